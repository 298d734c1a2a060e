/*
 * Builds the app's notification channels: a high-importance prayer channel, a low-importance
 * silent one, and a high-importance one with a caller-given id and name. Setters then describe
 * each channel and switch lights and vibration.
 */
package unnamed;

import android.app.NotificationChannel;
import android.app.NotificationManager;

/**
 * The prayer notification channels; callers check for API 26 first.
 */
public final class ChannelFactory {
    private ChannelFactory() {
    }

    public static NotificationChannel createPrayerChannel() {
        return new NotificationChannel("prayer_notification_channel", "تنبيهات الصلاة", NotificationManager.IMPORTANCE_HIGH);
    }

    /**
     * Low importance means the system plays no sound for this channel.
     */
    public static NotificationChannel createSilentChannel() {
        return new NotificationChannel("prayer_silent_channel", "تنبيهات الصلاة الصامتة", NotificationManager.IMPORTANCE_LOW);
    }

    /**
     * The system keeps a channel's importance and sound once it is created, so changing them needs
     * a new id.
     */
    public static NotificationChannel createChannel(String id, String name) {
        return new NotificationChannel(id, name, NotificationManager.IMPORTANCE_HIGH);
    }

    public static void configurePrayerChannel(NotificationChannel channel) {
        channel.setDescription("تنبيهات مواقيت الصلاة والإقامة والتذكيرات");
        channel.enableLights(true);
        channel.enableVibration(true);
    }

    public static void configureSilentChannel(NotificationChannel channel) {
        channel.setDescription("تنبيهات الصلاة دون صوت أو اهتزاز");
        channel.enableLights(false);
    }

    public static void configureSoundChannel(NotificationChannel channel) {
        channel.setDescription("تنبيهات الصلاة بالصوت المختار");
        channel.enableLights(true);
        channel.enableVibration(true);
    }
}
