package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.RemoteViews;

import com.bradarix.awab.MainActivity;
import com.bradarix.awab.PrayerActionReceiver;
import com.bradarix.awab.ReminderReceiver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Widget reads and clicks, the reminder schedule and the snooze intent.
 */
public final class ArtworkLoader {
    private ArtworkLoader() {
    }

    public static String readWidgetText(SharedPreferences prefs, String key) {
        return prefs.getString(key, null);
    }

    /**
     * A null route opens the app without a deep link.
     */
    public static void setClickIntent(Context context, RemoteViews views, int viewId, String route) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        if (route != null) {
            intent.setData(Uri.parse("awab://route/" + route));
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The request code depends on the route, as for the notifications.
        int requestCode = 20992 + (route != null ? route.hashCode() & 255 : 0);
        views.setOnClickPendingIntent(viewId, PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
    }

    /**
     * Null unless both the name and the time are stored.
     */
    public static NextPrayer readNextPrayer(SharedPreferences prefs) {
        String name = prefs.getString("next_prayer_name", null);
        if (name == null || !prefs.contains("next_prayer_millis")) {
            return null;
        }
        return new NextPrayer(name, prefs.getLong("next_prayer_millis", 0L));
    }

    /**
     * Prunes the stored reminders to future entries and arms one alarm for the first of them. A
     * missing or unparseable schedule returns before anything is rewritten.
     */
    public static void rescheduleReminders(Context context, Long nowMillis) {
        SharedPreferences prefs = context.getSharedPreferences("reminder_schedule_prefs", Context.MODE_PRIVATE);
        String scheduleJson = prefs.getString("schedule", null);
        if (scheduleJson == null) {
            return;
        }
        JSONArray array;
        try {
            array = new JSONArray(scheduleJson);
        } catch (JSONException e) {
            return;
        }
        // Without an explicit time the cutoff is one minute in the past.
        long now = nowMillis != null ? nowMillis : System.currentTimeMillis() - 60000L;
        JSONObject next = null;
        JSONArray futureArray = new JSONArray();
        for (int i = 0; i < array.length(); i++) {
            JSONObject entry = array.optJSONObject(i);
            if (entry == null) {
                continue;
            }
            if (entry.optLong("timeMillis") > now) {
                futureArray.put(entry);
                if (next == null) {
                    next = entry;
                }
            }
        }
        prefs.edit().putString("schedule", futureArray.toString()).apply();
        if (next == null) {
            return;
        }
        long timeMillis = next.optLong("timeMillis");
        Intent intent = new Intent(context, ReminderReceiver.class);
        intent.setAction("com.bradarix.awab.REMINDER");
        putIfNotEmpty(intent, "title", next.optString("title"));
        putIfNotEmpty(intent, "body", next.optString("body"));
        putIfNotEmpty(intent, "sound_uri", next.optString("soundUri"));
        intent.putExtra("time_millis", timeMillis);
        // One PendingIntent, so the new alarm replaces the previous one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 7002, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        ScheduleUtils.armAlarm((AlarmManager) context.getSystemService(Context.ALARM_SERVICE), timeMillis, pendingIntent);
    }

    private static void putIfNotEmpty(Intent intent, String key, String value) {
        if (!value.isEmpty()) {
            intent.putExtra(key, value);
        }
    }

    /**
     * The snooze button's broadcast to PrayerActionReceiver.
     */
    public static PendingIntent createSnoozeIntent(Context context, String prayerName) {
        Intent intent = new Intent(context, PrayerActionReceiver.class);
        intent.setAction("com.bradarix.awab.SNOOZE");
        intent.putExtra("prayer_name", prayerName);
        // One PendingIntent, so the latest prayer name wins.
        return PendingIntent.getBroadcast(context, 7004, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
