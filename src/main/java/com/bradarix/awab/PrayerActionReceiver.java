package com.bradarix.awab;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationManagerCompat;

/**
 * Handles the snooze button of the prayer notifications: dismisses them, stops the adhan and
 * brings the prayer back as a "snooze" notification 10 minutes later.
 */
public final class PrayerActionReceiver
extends BroadcastReceiver {
    public static final int ALARM_TYPE = AlarmManager.RTC_WAKEUP;
    /**
     * 600,000 ms is 10 minutes.
     */
    private static final long SNOOZE_MILLIS = 600000L;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!"com.bradarix.awab.SNOOZE".equals(intent.getAction())) {
            return;
        }
        String prayerName = intent.getStringExtra("prayer_name");
        // The adhan service's notification and the plain prayer notification (8889) are both
        // removed.
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        notificationManager.cancel(AdhanService.NOTIFICATION_ID);
        notificationManager.cancel(8889);
        context.stopService(new Intent(context, AdhanService.class));
        long timeMillis = System.currentTimeMillis() + SNOOZE_MILLIS;
        Intent alarmIntent = new Intent(context, AdhanReceiver.class);
        alarmIntent.setAction("com.bradarix.awab.ADHAN");
        alarmIntent.putExtra("prayer_name", prayerName);
        alarmIntent.putExtra("kind", "snooze");
        alarmIntent.putExtra("time_millis", timeMillis);
        // One PendingIntent, so a second snooze replaces the first.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 7004, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setAndAllowWhileIdle(ALARM_TYPE, timeMillis, pendingIntent);
    }
}
