package unnamed

import android.content.Context
import org.json.JSONArray
import org.json.JSONObject
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.intercepted

object DD {
    private val JOB_KEY = object : CoroutineContext.Key<CoroutineContext.Element> {}

    @JvmStatic
    fun <T> z(continuation: Continuation<T>): Continuation<T> = continuation.intercepted()

    // A new job on each call, so each scope has its own.
    @JvmStatic
    fun b(): CoroutineContext = object : AbstractCoroutineContextElement(JOB_KEY) {}

    // Writes the first "adhan" entry of the stored adhan schedule as the widgets' next prayer, or
    // removes it when there is none.
    @JvmStatic
    fun K(context: Context) {
        val schedule = context.getSharedPreferences("adhan_schedule_prefs", Context.MODE_PRIVATE)
            .getString("schedule", null)
        val array = JSONArray(schedule ?: "[]")
        var next: JSONObject? = null
        for (i in 0 until array.length()) {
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
            editor.putString("next_prayer_name", next.optString("prayerName", "صلاة"))
                .putLong("next_prayer_millis", next.optLong("timeMillis"))
        }
        editor.apply()
    }
}
