/*
 * Keeps the home-screen prayer widgets in step with the stored adhan schedule. saveNextPrayer
 * copies the first adhan entry of the JSON schedule into the widget preferences. refresh then
 * sends an update broadcast to each widget provider. Calling saveNextPrayer first puts the new
 * values in place before the widgets are asked to redraw.
 */
package unnamed

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import com.bradarix.awab.PrayerCountdownWidgetProvider
import com.bradarix.awab.PrayerWidgetProvider
import org.json.JSONArray
import org.json.JSONObject

object PrayerWidgetUpdates {
    // Writes the first "adhan" entry of the stored adhan schedule as the widgets' next prayer, or
    // removes it when there is none.
    @JvmStatic
    fun saveNextPrayer(context: Context) {
        val schedule = context.getSharedPreferences("adhan_schedule_prefs", Context.MODE_PRIVATE)
            .getString("schedule", null)
        // A missing schedule parses as an empty array and clears the next prayer; a stored value
        // that is not a JSON array makes this constructor throw JSONException.
        val array = JSONArray(schedule ?: "[]")
        var next: JSONObject? = null
        for (i in 0 until array.length()) {
            // Elements that are not objects are skipped, and an entry with no kind counts as an
            // adhan, so plain {timeMillis, prayerName} entries qualify.
            val entry = array.optJSONObject(i) ?: continue
            if (entry.optString("kind", "adhan") == "adhan") {
                next = entry
                break
            }
        }
        val editor = context.getSharedPreferences("HomeWidgetPreferences", Context.MODE_PRIVATE).edit()
        if (next == null) {
            editor.remove("next_prayer_name").remove("next_prayer_millis")
        } else {
            // A missing prayerName falls back to a fixed Arabic label, and a missing timeMillis
            // falls back to 0.
            editor.putString("next_prayer_name", next.optString("prayerName", "صلاة"))
                .putLong("next_prayer_millis", next.optLong("timeMillis"))
        }
        // apply() changes the in-memory preferences at once and writes them to disk in the
        // background.
        editor.apply()
    }

    // Asks the two prayer widgets to redraw, each only when it has instances.
    @JvmStatic
    fun refresh(context: Context) {
        // A null manager ends the refresh with no broadcasts sent.
        val manager = AppWidgetManager.getInstance(context) ?: return
        for (provider in arrayOf(PrayerWidgetProvider::class.java, PrayerCountdownWidgetProvider::class.java)) {
            val ids = manager.getAppWidgetIds(ComponentName(context, provider))
            if (ids == null || ids.isEmpty()) continue
            // The explicit intent names the provider class, so each provider receives an update
            // only for its own widget ids.
            context.sendBroadcast(
                Intent(context, provider)
                    .setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                    .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids)
            )
        }
    }
}
