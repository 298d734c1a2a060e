/*
 * Drives the app's Android side under Robolectric: channel calls into MainActivity that store
 * schedules and arm alarms, the reminder and dhikr receivers fed intents directly, the dhikr
 * bubble, and the home-screen widgets. The class is its own MethodChannel.Result, so call()
 * returns the string the last callback stored. alarm() checks the armed request code and keeps the
 * armed intent in fired. widget() stores preferences and renders into v, which texts, shown,
 * color, click and inHalfHour then read, so widget() has to run before them.
 */
package com.bradarix.awab;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.appwidget.*;
import android.content.*;
import android.graphics.drawable.ColorDrawable;
import android.os.*;
import android.view.*;
import android.widget.*;
import io.flutter.plugin.common.*;
import java.util.*;
import java.util.concurrent.TimeUnit;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import unnamed.DhikrBubble;

@RunWith(RobolectricTestRunner.class)
public class AppJobsTest implements MethodChannel.Result {
    Application app = RuntimeEnvironment.getApplication();
    ShadowNotificationManager notes = shadowOf(app.getSystemService(NotificationManager.class));
    /**
     * Taken once per instance; every time fed in is an offset from it, and checks against the
     * app's own clock allow a tolerance.
     */
    long now = System.currentTimeMillis();
    MainActivity act;
    String answer;
    Intent fired;
    View v;

    public void success(Object r) { answer = "ok" + r; }
    public void error(String c, String m, Object d) { answer = c; }
    public void notImplemented() { answer = "none"; }

    /**
     * Reads answer right after invokeMethod, so it relies on the reply arriving synchronously.
     */
    String call(String method, Object a) {
        if (act == null) act = Robolectric.buildActivity(MainActivity.class).setup().get();
        act.getFlutterEngine().getDartExecutor().getBinaryMessenger().invokeMethod(MainActivity.CHANNEL, new MethodCall(method, a), this);
        return answer;
    }

    /**
     * With no pending alarm it returns -1 before the code is checked, so any code may be passed
     * when expecting none.
     */
    long alarm(Context c, int code) {
        ShadowAlarmManager.ScheduledAlarm a = shadowOf(c.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        if (a == null) return -1;
        assertEquals(code, shadowOf(a.operation).getRequestCode());
        fired = shadowOf(a.operation).getSavedIntent();
        return a.getTriggerAtMs();
    }

    SharedPreferences prefs(String name) {
        return app.getSharedPreferences(name, 0);
    }

    /**
     * Each item is comma-prefixed and substring(1) drops the first comma, so at least one time is
     * needed; with none, substring(1) on an empty string throws.
     */
    String reminders(long... times) {
        String s = "";
        for (long t : times) s += ",{\"timeMillis\":" + t + ",\"title\":\"T\",\"body\":\"B\",\"soundUri\":\"content://s\"}";
        return "[" + s.substring(1) + "]";
    }

    void remind(Intent in) {
        new ReminderReceiver().onReceive(app, in);
    }

    void dhikr(long millis) {
        new DhikrBubbleReceiver().onReceive(app, new Intent().putExtra("time_millis", millis));
    }

    /**
     * Text plus window gravity, so a top-left bubble showing b reads "b 51" (TOP is 48, LEFT is
     * 3); null when no bubble is shown.
     */
    String bubble() {
        View b = DhikrBubble.INSTANCE.getBubbleView();
        return b == null ? null : ((TextView) b.findViewById(R.id.db_text)).getText() + " " + ((WindowManager.LayoutParams) b.getLayoutParams()).gravity;
    }

    /**
     * Long values go through putLong and anything else is cast to String; stored values persist,
     * so a later widget() call in the same test still sees them.
     */
    void widget(Class<? extends AppWidgetProvider> provider, int layout, Object... kv) {
        SharedPreferences.Editor e = prefs("HomeWidgetPreferences").edit();
        for (int i = 0; i < kv.length; i += 2)
            if (kv[i + 1] instanceof Long) e.putLong((String) kv[i], (Long) kv[i + 1]);
            else e.putString((String) kv[i], (String) kv[i + 1]);
        e.commit();
        ShadowAppWidgetManager m = shadowOf(AppWidgetManager.getInstance(app));
        v = m.getViewFor(m.createWidget(provider, layout));
    }

    String texts(int... ids) {
        String s = "";
        for (int id : ids) s += ((TextView) v.findViewById(id)).getText() + " ";
        return s.trim();
    }

    /**
     * + for VISIBLE, - for INVISIBLE or GONE.
     */
    String shown(int... ids) {
        String s = "";
        for (int id : ids) s += v.findViewById(id).getVisibility() == View.VISIBLE ? "+" : "-";
        return s;
    }

    /**
     * The widget must turn the wall-clock target into an elapsed-realtime countdown base about 30
     * minutes ahead.
     */
    void inHalfHour(int id) {
        Chronometer c = v.findViewById(id);
        assertTrue(c.isCountDown());
        assertEquals(SystemClock.elapsedRealtime() + 1_800_000, c.getBase(), 60_000);
    }

    /**
     * Returns the started activity's short class name and data, e.g. ".MainActivity null"; throws
     * if the click started nothing.
     */
    String click(int id) {
        v.findViewById(id).performClick();
        Intent i = shadowOf(app).getNextStartedActivity();
        return i.getComponent().getShortClassName() + " " + i.getData();
    }

    /**
     * Views other than TextView must have a ColorDrawable background, or the cast fails.
     */
    int color(int id) {
        View t = v.findViewById(id);
        return t instanceof TextView ? ((TextView) t).getCurrentTextColor() : ((ColorDrawable) t.getBackground()).getColor();
    }

    @Test
    public void channelCallsStoreArmAndAnswer() throws Exception {
        // One entry two minutes past, one a minute ahead: the future one is the one armed, under
        // code 7001.
        assertEquals("oknull", call("scheduleAdhan", "[{\"timeMillis\":" + (now - 120_000) + "},{\"timeMillis\":" + (now + 60_000) + "}]"));
        assertEquals(now + 60_000, alarm(act, 7001));

        // The past reminder is dropped from the stored schedule; both sides go through JSONArray
        // so their formatting matches.
        assertEquals("oknull", call("scheduleReminders", reminders(now - 120_000, now + 60_000, now + 90_000)));
        assertEquals(new JSONArray(reminders(now + 60_000, now + 90_000)).toString(), prefs("reminder_schedule_prefs").getString("schedule", ""));
        assertEquals(now + 60_000, alarm(act, 7002));
        // The JSON key soundUri arrives at the receiver as the extra sound_uri.
        assertEquals(".ReminderReceiver T B content://s " + (now + 60_000), fired.getComponent().getShortClassName() + " "
                + fired.getStringExtra("title") + " " + fired.getStringExtra("body") + " " + fired.getStringExtra("sound_uri") + " " + fired.getLongExtra("time_millis", 0));

        // Copied into a HashMap because Map.of is immutable and enabled is changed below.
        Map<String, Object> args = new HashMap<>(Map.of("enabled", true, "intervalMinutes", 30, "side", "left"));
        assertEquals("oknull", call("setDhikrBubble", args));
        // The 5-second delta covers time passed since now was taken.
        assertEquals(now + 1_800_000, alarm(act, 7003), 5_000.0);
        args.put("enabled", false);
        assertEquals("oknull", call("setDhikrBubble", args));
        assertEquals(-1, alarm(act, 0));
        assertEquals("left", prefs("dhikr_bubble_prefs").getString("side", null));

        assertEquals("none", call("nope", null));
    }

    @Test
    public void reminderPlaysItsSoundOrNotifies() {
        // This intent is mutated and reused, so title and time carry into the second delivery.
        Intent in = new Intent().putExtra("title", "T").putExtra("sound_uri", "content://s").putExtra("time_millis", now);
        remind(in);
        Intent s = shadowOf(app).getNextStartedService();
        assertEquals(".AdhanService reminder content://s", s.getComponent().getShortClassName() + " " + s.getStringExtra("kind") + " " + s.getStringExtra("sound_name"));
        assertEquals(0, notes.size());

        // A blank URI starts no service and posts notification 8889 instead.
        remind(in.putExtra("sound_uri", " "));
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals("T", notes.getNotification(8889).extras.getCharSequence("android.title").toString());
    }

    @Test
    public void staleOrBootReminderOnlyRearms() {
        prefs("reminder_schedule_prefs").edit().putString("schedule", reminders(now - 600_000, now + 60_000)).commit();
        // Stamped 21 minutes ago: no notification, and the entry ten minutes past is armed even
        // though it is already past.
        remind(new Intent().putExtra("time_millis", now - 1_260_000));
        assertEquals(now - 600_000, alarm(app, 7002));
        // A boot broadcast carries no time_millis and arms the entry a minute ahead.
        remind(new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(now + 60_000, alarm(app, 7002));
        assertEquals(0, notes.size());
    }

    @Test
    public void bubbleShowsNextPhraseOnSavedSideUntilTapOr20s() {
        ShadowSettings.setCanDrawOverlays(true);
        prefs("dhikr_bubble_prefs").edit().putBoolean("enabled", true).putString("side", "left").commit();
        // Three entries separated by U+001F, the middle one blank; the two deliveries below show b
        // and then a.
        prefs("HomeWidgetPreferences").edit().putString("dhikr_pool", "a\u001F \u001Fb").commit();
        // One minute old still shows; the next alarm is 60 minutes after the stamp: now - 60_000 +
        // 3_600_000 = now + 3_540_000.
        dhikr(now - 60_000);
        assertEquals(now + 3_540_000, alarm(app, 7003));
        assertEquals("b " + (Gravity.TOP | Gravity.LEFT), bubble());
        View b = DhikrBubble.INSTANCE.getBubbleView();
        ShadowLooper.idleMainLooper();
        assertTrue(b.isAttachedToWindow());
        // Twenty seconds of looper time remove the bubble without a tap.
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        assertFalse(b.isAttachedToWindow());

        dhikr(now);
        assertTrue(bubble().startsWith("a "));
        DhikrBubble.INSTANCE.getBubbleView().performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(bubble());
    }

    @Test
    public void dhikrNotifiesWithoutOverlayNothingIfOffOrStale() {
        // Overlays stay ungranted in this test, so a shown phrase becomes a notification.
        prefs("dhikr_bubble_prefs").edit().putBoolean("enabled", true).commit();
        ShadowPowerManager power = shadowOf(app.getSystemService(PowerManager.class));
        // Screen off: this delivery posts nothing.
        power.setIsInteractive(false);
        dhikr(now);
        power.setIsInteractive(true);
        // Eleven minutes old counts as stale and is only re-armed, at now - 660_000 + 3_600_000 =
        // now + 2_940_000.
        dhikr(now - 660_000);
        assertEquals(now + 2_940_000, alarm(app, 7003));
        assertEquals(0, notes.size());
        dhikr(now);
        assertNotNull(notes.getNotification(8894));
        assertNull(bubble());
    }

    @Test
    public void ayahAndDuaWidgetsShowTextAndOpenApp() {
        // Quote marks and outer spaces are dropped from the ayah; the dua value stored here feeds
        // the second widget.
        widget(AyahWidgetProvider.class, R.layout.ayah_widget, "ayah", " \"a\" \"b ", "ayah_source", "src", "dua", "d");
        assertEquals("a b src", texts(R.id.ayah_text, R.id.ayah_source));
        assertEquals(".MainActivity null", click(R.id.ayah_text));
        widget(DuaWidgetProvider.class, R.layout.dua_widget);
        assertEquals("d", texts(R.id.dua_text));
        assertEquals(".MainActivity null", click(R.id.dua_text));
    }

    @Test
    public void prayerWidgetsShowTimesThemeAndCountdown() {
        widget(PrayerWidgetProvider.class, R.layout.prayer_widget, "fajr", "1", "dhuhr", "2", "asr", "3", "maghrib", "4", "isha", "5",
                "next_name", "Asr", "next_time", "3", "next_prayer_name", "Asr", "next_prayer_millis", now + 1_800_000,
                "theme_background", 0xFF101010L, "theme_primary", 0xFF202020L, "theme_secondary", 0xFF303030L,
                "theme_accent", 0xFF404040L, "theme_rule", 0xFF336699L);
        assertEquals("1 2 3 4 5 Asr 3", texts(R.id.widget_fajr, R.id.widget_dhuhr, R.id.widget_asr, R.id.widget_maghrib,
                R.id.widget_isha, R.id.widget_next_name, R.id.widget_next_time));
        // The rule colour keeps its RGB but takes alpha 0x22; the other colours are used as given.
        assertArrayEquals(new int[] {0xFF101010, 0x22336699, 0xFF202020, 0xFF303030, 0xFF404040}, new int[] {color(R.id.widget_background),
                color(R.id.widget_rule), color(R.id.widget_isha), color(R.id.widget_isha_label), color(R.id.widget_next_name)});
        assertEquals("+-", shown(R.id.widget_countdown_clock, R.id.widget_countdown_hint));
        inHalfHour(R.id.widget_countdown_clock);
        String opens = ".MainActivity awab://route/prayer-times";
        assertEquals(opens, click(R.id.widget_root));

        // Reuses the stored values; the next prayer's name takes the accent colour.
        widget(PrayerCountdownWidgetProvider.class, R.layout.prayer_countdown_widget);
        assertEquals("Asr+-", texts(R.id.countdown_name) + shown(R.id.countdown_clock, R.id.countdown_hint));
        assertArrayEquals(new int[] {0xFF101010, 0xFF404040}, new int[] {color(R.id.widget_background), color(R.id.countdown_name)});
        inHalfHour(R.id.countdown_clock);
        assertEquals(opens, click(R.id.countdown_root));
    }

    @Test
    public void prayerWidgetsWithNothingShowPlaceholdersAndHint() {
        // A fresh test has no stored values, so each field shows the dash and the hint replaces
        // the clock.
        widget(PrayerWidgetProvider.class, R.layout.prayer_widget);
        assertEquals("— — — — — — —", texts(R.id.widget_fajr, R.id.widget_dhuhr, R.id.widget_asr, R.id.widget_maghrib,
                R.id.widget_isha, R.id.widget_next_name, R.id.widget_next_time));
        assertEquals("-+", shown(R.id.widget_countdown_clock, R.id.widget_countdown_hint));
        widget(PrayerCountdownWidgetProvider.class, R.layout.prayer_countdown_widget);
        assertEquals("—-+", texts(R.id.countdown_name) + shown(R.id.countdown_clock, R.id.countdown_hint));
    }
}
