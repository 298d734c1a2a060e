/*
 * Drives the recurring dhikr bubble alarm. Boot and package-replaced broadcasts only re-arm
 * DhikrBubbleScheduler. Each alarm broadcast re-arms the next one from its own time, then shows a
 * random dhikr unless the alarm is more than ten minutes late.
 */
package com.bradarix.awab;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.DhikrBubble;
import unnamed.DhikrBubbleScheduler;

public final class DhikrBubbleReceiver
extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // A null action is not a boot event and falls through to the alarm path below.
        if (action != null) {
            switch (action) {
                case "android.intent.action.QUICKBOOT_POWERON": {
                    DhikrBubbleScheduler.scheduleNext(context, null);
                    return;
                }
                case "android.intent.action.LOCKED_BOOT_COMPLETED": {
                    DhikrBubbleScheduler.scheduleNext(context, null);
                    return;
                }
                case "android.intent.action.BOOT_COMPLETED": {
                    DhikrBubbleScheduler.scheduleNext(context, null);
                    return;
                }
                case "android.intent.action.MY_PACKAGE_REPLACED": {
                    DhikrBubbleScheduler.scheduleNext(context, null);
                    return;
                }
                default:
                    break;
            }
        }
        long timeMillis = intent.getLongExtra("time_millis", System.currentTimeMillis());
        // Scheduling precedes the age check so a late alarm still keeps the chain going; 600000 ms
        // is 10 minutes, and a missing time_millis defaults to now, so such an intent is never
        // skipped.
        DhikrBubbleScheduler.scheduleNext(context, timeMillis);
        if (System.currentTimeMillis() - timeMillis > 600000L) {
            return;
        }
        DhikrBubble.showRandomDhikr(context);
    }
}
