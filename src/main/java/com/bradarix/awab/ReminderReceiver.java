/*
 * Handles user reminder alarms. Boot and package-replaced broadcasts only re-arm reminders. An
 * alarm broadcast re-arms them from its own time and drops itself if more than twenty minutes
 * late. Otherwise it either plays its sound through AdhanService under the reminder kind or posts
 * a plain reminder notification.
 */
package com.bradarix.awab;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import unnamed.ArtworkLoader;
import unnamed.MediaPrayerNotifier;
import unnamed.ReminderReceiverCompanion;
import unnamed.StringUtils;

public final class ReminderReceiver
extends BroadcastReceiver {
    /**
     * 1,200,000 ms is 20 minutes; an older alarm shows nothing.
     */
    private static final long STALE_MILLIS = 1200000L;
    public static final ReminderReceiverCompanion Companion = new ReminderReceiverCompanion();

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // A null action falls through to the alarm path; each listed action passes null as the
        // time.
        if (action != null) {
            switch (action) {
                case "android.intent.action.QUICKBOOT_POWERON": {
                    ArtworkLoader.rescheduleReminders(context, null);
                    return;
                }
                case "android.intent.action.LOCKED_BOOT_COMPLETED": {
                    ArtworkLoader.rescheduleReminders(context, null);
                    return;
                }
                case "android.intent.action.BOOT_COMPLETED": {
                    ArtworkLoader.rescheduleReminders(context, null);
                    return;
                }
                case "android.intent.action.MY_PACKAGE_REPLACED": {
                    ArtworkLoader.rescheduleReminders(context, null);
                    return;
                }
                default:
                    break;
            }
        }
        String title = intent.getStringExtra("title");
        if (title == null) {
            title = "\u062a\u0630\u0643\u064a\u0631";
        }
        String body = intent.getStringExtra("body");
        String soundUri = intent.getStringExtra("sound_uri");
        long timeMillis = intent.getLongExtra("time_millis", System.currentTimeMillis());
        // Rescheduling comes before the age check so a late alarm still keeps later reminders
        // armed; a missing time_millis defaults to now and is never stale.
        ArtworkLoader.rescheduleReminders(context, timeMillis);
        if (System.currentTimeMillis() - timeMillis > STALE_MILLIS) {
            return;
        }
        // A null sound_uri, or one StringUtils.isBlank reports as blank, skips the service and
        // goes straight to the notification at the end.
        boolean noSound = soundUri == null || StringUtils.isBlank(soundUri);
        if (!noSound) {
            Intent serviceIntent = new Intent(context, AdhanService.class);
            serviceIntent.putExtra("prayer_name", title);
            // The sound URI travels in the sound_name extra, with kind set to reminder, so the
            // service gets it under the same keys AdhanReceiver uses.
            serviceIntent.putExtra("sound_name", soundUri);
            serviceIntent.putExtra("kind", "reminder");
            serviceIntent.putExtra("body", body);
            try {
                // API 26 and above uses a foreground start; if the start throws, the same
                // notification as the no-sound path is posted.
                if (Build.VERSION.SDK_INT >= 26) {
                    context.startForegroundService(serviceIntent);
                    return;
                }
                context.startService(serviceIntent);
                return;
            }
            catch (Exception exception) {
                MediaPrayerNotifier.notifyWithDefaults(context, title, "reminder", body, null, 208);
                return;
            }
        }
        MediaPrayerNotifier.notifyWithDefaults(context, title, "reminder", body, null, 208);
    }
}
