package unnamed

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import com.bradarix.awab.DhikrBubbleReceiver

object DhikrBubbleScheduler {
    // Arms the next dhikr bubble one interval after the anchor, or after now when there is no
    // anchor or that time has passed. When the bubble is disabled the pending alarm is cancelled.
    @JvmStatic
    fun scheduleNext(context: Context, anchorMillis: Long?) {
        val prefs = context.getSharedPreferences("dhikr_bubble_prefs", Context.MODE_PRIVATE)
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val intent = Intent(context, DhikrBubbleReceiver::class.java).apply {
            action = "com.bradarix.awab.DHIKR_BUBBLE"
        }
        if (!prefs.getBoolean("enabled", false)) {
            val pending = PendingIntent.getBroadcast(
                context, 7003, intent,
                PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_IMMUTABLE
            )
            if (pending != null) {
                alarmManager.cancel(pending)
                pending.cancel()
            }
            return
        }
        val intervalMillis = prefs.getInt("interval_minutes", 60) * 60_000L
        val now = System.currentTimeMillis()
        var timeMillis = (anchorMillis ?: now) + intervalMillis
        if (timeMillis <= now) timeMillis = now + intervalMillis
        intent.putExtra("time_millis", timeMillis)
        val pendingIntent = PendingIntent.getBroadcast(
            context, 7003, intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        // Inexact: a bubble a little late does no harm and needs no exact-alarm permission.
        alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, timeMillis, pendingIntent)
    }
}
