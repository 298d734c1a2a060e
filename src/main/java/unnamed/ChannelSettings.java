/*
 * Holds per-channel tweaks applied after a channel is built: lock-screen visibility, and switches
 * that remove sound or vibration.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;

public final class ChannelSettings {
    private ChannelSettings() {
    }

    /**
     * Prayer notifications show in full on the lock screen.
     */
    public static void applyCommon(NotificationChannel channel) {
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
    }

    public static void muteSound(NotificationChannel channel) {
        // A null sound URI with null attributes leaves the channel silent.
        channel.setSound(null, null);
    }

    public static void muteVibration(NotificationChannel channel) {
        channel.enableVibration(false);
    }
}
