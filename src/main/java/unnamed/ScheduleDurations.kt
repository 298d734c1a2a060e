package unnamed

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import com.bradarix.awab.PrayerCountdownWidgetProvider
import com.bradarix.awab.PrayerWidgetProvider
import java.util.concurrent.TimeUnit
import kotlin.time.DurationUnit
import kotlin.time.toTimeUnit

// Raw durations are value shl 1; a low bit of 0 means nanoseconds and 1 milliseconds.
private const val MAX_NANOS = 4_611_686_018_426_999_999L
private const val MAX_MILLIS = 4_611_686_018_427_387_903L
private const val MAX_NANOS_IN_MILLIS = 4_611_686_018_426L

object rE {
    @JvmStatic
    fun e(millis: Long): Long = (millis shl 1) + 1

    // value in unit as a raw duration
    @JvmStatic
    fun D(value: Long, unit: DurationUnit): Long {
        val maxNsInUnit = unit.toTimeUnit().convert(MAX_NANOS, TimeUnit.NANOSECONDS)
        return if (value in -maxNsInUnit..maxNsInUnit) {
            TimeUnit.NANOSECONDS.convert(value, unit.toTimeUnit()) shl 1
        } else {
            e(TimeUnit.MILLISECONDS.convert(value, unit.toTimeUnit()).coerceIn(-MAX_MILLIS, MAX_MILLIS))
        }
    }

    // Asks the two prayer widgets to redraw, each only when it has instances.
    @JvmStatic
    fun t(context: Context) {
        val manager = AppWidgetManager.getInstance(context) ?: return
        for (provider in arrayOf(PrayerWidgetProvider::class.java, PrayerCountdownWidgetProvider::class.java)) {
            val ids = manager.getAppWidgetIds(ComponentName(context, provider))
            if (ids == null || ids.isEmpty()) continue
            context.sendBroadcast(
                Intent(context, provider)
                    .setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                    .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids)
            )
        }
    }
}

object Vb {
    const val c = Long.MAX_VALUE // +infinite
    const val d = -9_223_372_036_854_775_805L // -infinite

    @JvmStatic
    fun b(raw: Long): Boolean = raw == c || raw == d

    // adds a millisecond part to a nanosecond part
    @JvmStatic
    fun a(millis: Long, nanos: Long): Long {
        val otherMs = nanos / 1_000_000
        val resMs = millis + otherMs
        return if (resMs in -MAX_NANOS_IN_MILLIS..MAX_NANOS_IN_MILLIS) {
            (resMs * 1_000_000 + (nanos - otherMs * 1_000_000)) shl 1
        } else {
            rE.e(resMs.coerceIn(-MAX_MILLIS, MAX_MILLIS))
        }
    }
}
