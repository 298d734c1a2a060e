/*
 * Handles alarm broadcasts for prayer times. The four boot and package-replaced actions only
 * re-arm the schedule. Any other intent has its extras read, re-arms the next alarm from its own
 * time, then either starts AdhanService for full adhan playback or posts a notification through
 * MediaPrayerNotifier. An alarm more than fifteen minutes late is dropped after the next one is
 * armed.
 */
package com.bradarix.awab;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import unnamed.AdhanReceiverCompanion;
import unnamed.MediaPrayerNotifier;
import unnamed.ScheduleUtils;

public final class AdhanReceiver
extends BroadcastReceiver {
    /**
     * 900000 ms is 15 minutes; an alarm older than this plays and shows nothing.
     */
    private static final long STALE_MILLIS = 900000L;
    public static final AdhanReceiverCompanion Companion = new AdhanReceiverCompanion();

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // A null action is not a boot event and falls through to the alarm path below; each listed
        // action re-arms from the current time (null) and returns without notifying.
        if (action != null) {
            switch (action) {
                case "android.intent.action.QUICKBOOT_POWERON": {
                    ScheduleUtils.scheduleNext(context, null);
                    return;
                }
                case "android.intent.action.LOCKED_BOOT_COMPLETED": {
                    ScheduleUtils.scheduleNext(context, null);
                    return;
                }
                case "android.intent.action.BOOT_COMPLETED": {
                    ScheduleUtils.scheduleNext(context, null);
                    return;
                }
                case "android.intent.action.MY_PACKAGE_REPLACED": {
                    ScheduleUtils.scheduleNext(context, null);
                    return;
                }
                default:
                    break;
            }
        }
        String prayerName = intent.getStringExtra("prayer_name");
        if (prayerName == null) {
            prayerName = "\u0635\u0644\u0627\u0629";
        }
        String soundName = intent.getStringExtra("sound_name");
        if (soundName == null) {
            soundName = "adhan_full";
        }
        String modeExtra = intent.getStringExtra("mode");
        String mode = modeExtra != null ? modeExtra : "adhan";
        // A missing time_millis defaults to now, so such an intent is never treated as stale.
        long timeMillis = intent.getLongExtra("time_millis", System.currentTimeMillis());
        String kindExtra = intent.getStringExtra("kind");
        String kind = kindExtra != null ? kindExtra : "adhan";
        int minutes = intent.getIntExtra("minutes", 0);
        String body = intent.getStringExtra("body");
        String credit = intent.getStringExtra("credit");
        // Rescheduling comes before the staleness check so the chain of alarms continues even when
        // this one is skipped; e.g. firing 20 minutes late gives 1,200,000 > 900,000, so it
        // returns here with the next alarm already armed.
        ScheduleUtils.scheduleNext(context, timeMillis);
        if (System.currentTimeMillis() - timeMillis > STALE_MILLIS) {
            return;
        }
        // Only mode and kind both equal to adhan play through the service; any other combination,
        // such as a pre kind, takes the notification path below.
        if (mode.equals("adhan") && kind.equals("adhan")) {
            Intent serviceIntent = new Intent(context, AdhanService.class);
            serviceIntent.putExtra("prayer_name", prayerName);
            serviceIntent.putExtra("sound_name", soundName);
            serviceIntent.putExtra("body", body);
            serviceIntent.putExtra("credit", credit);
            try {
                // API 26 and above needs startForegroundService for this start; if either start
                // throws, the same prayer is posted as a notification instead.
                if (Build.VERSION.SDK_INT >= 26) {
                    context.startForegroundService(serviceIntent);
                    return;
                }
                context.startService(serviceIntent);
                return;
            }
            catch (Exception exception) {
                MediaPrayerNotifier.notifyWithDefaults(context, prayerName, null, body, credit, 152);
                return;
            }
        }
        // Since soundName defaults to adhan_full, silence comes only from mode silent or an
        // explicit none sound; the sound is passed on only for the pre kind.
        boolean silent = mode.equals("silent") || soundName.equals("none");
        String preSound = kind.equals("pre") ? soundName : null;
        MediaPrayerNotifier.showPrayerNotification(context, prayerName, silent, kind, minutes, body, credit, preSound);
    }
}
