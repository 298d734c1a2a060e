/*
 * Robolectric tests for the adhan flow. They drive AdhanReceiver, ScheduleUtils.scheduleNext,
 * AdhanService, MediaPrayerNotifier and PrayerActionReceiver against shadowed alarm, notification,
 * media, sensor and audio services. Helpers write the JSON schedule and the volume into
 * SharedPreferences, build receiver intents and started services, and read the service's private
 * player by reflection. The tests pin the values the code shares: notification id 8888 for the
 * foreground adhan, ids 8889 to 8891 and 8894 per kind, alarm request codes 7001 and 7004, and the
 * channel chosen for each kind, mode and sound.
 */
package com.bradarix.awab;

import static android.app.Notification.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.hardware.*;
import android.media.*;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.FrameLayout;
import java.io.IOException;
import java.time.Duration;
import java.util.List;
import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.*;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import unnamed.ArtworkLoader;
import unnamed.MediaPrayerNotifier;
import unnamed.ScheduleUtils;

@RunWith(RobolectricTestRunner.class)
public class AdhanJobsTest {
    Application ctx = RuntimeEnvironment.getApplication();
    ShadowNotificationManager nm = shadowOf(ctx.getSystemService(NotificationManager.class));
    /**
     * JUnit makes a new instance for each test, so each test reads its own base time here.
     */
    long now = System.currentTimeMillis();

    @Before
    public void setUp() {
        // Every media source reports a 1,000 ms duration with no preparation delay, unless a test
        // replaces this provider.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Exact alarms are allowed by default; one test turns this off to check the inexact
        // fallback.
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
    }

    /**
     * Builds the intent AdhanReceiver gets, with prayer Asr, body b and credit c fixed; time is
     * the alarm's scheduled moment, which the staleness test moves into the past.
     */
    Intent alarm(String kind, String mode, String sound, long time) {
        return new Intent(ctx, AdhanReceiver.class).putExtra("prayer_name", "Asr").putExtra("kind", kind)
                .putExtra("mode", mode).putExtra("sound_name", sound).putExtra("time_millis", time)
                .putExtra("body", "b").putExtra("credit", "c");
    }

    List<ScheduledAlarm> alarms() {
        return shadowOf(ctx.getSystemService(AlarmManager.class)).getScheduledAlarms();
    }

    NotificationChannel channel(String id) {
        return ctx.getSystemService(NotificationManager.class).getNotificationChannel(id);
    }

    /**
     * commit() writes synchronously, so the code under test sees the new schedule at once; a null
     * json leaves whatever is already stored.
     */
    SharedPreferences schedule(String json) {
        SharedPreferences p = ctx.getSharedPreferences("adhan_schedule_prefs", 0);
        if (json != null) p.edit().putString("schedule", json).commit();
        return p;
    }

    static String entry(long t, String name) {
        return "{\"timeMillis\":" + t + ",\"prayerName\":\"" + name + "\"}";
    }

    /**
     * Each extra is followed by a bar, and a missing extra prints as null; for example, an absent
     * credit shows as "|null|".
     */
    static String extras(Intent i, String... keys) {
        StringBuilder b = new StringBuilder();
        for (String k : keys) b.append(i.getExtras().get(k)).append('|');
        return b.toString();
    }

    /**
     * Creates the service and delivers one start command with flags 0 and startId 1. A null sound
     * leaves sound_name out, so the service picks its default.
     */
    ServiceController<AdhanService> service(String sound) {
        Intent i = new Intent(ctx, AdhanService.class).putExtra("prayer_name", "Asr");
        if (sound != null) i.putExtra("sound_name", sound);
        return Robolectric.buildService(AdhanService.class, i).create().startCommand(0, 1);
    }

    /**
     * Reads the service's private mediaPlayer field; the result is null when the service never
     * made a player.
     */
    static ShadowMediaPlayer player(AdhanService s) {
        MediaPlayer p = ReflectionHelpers.getField(s, "mediaPlayer");
        return p == null ? null : shadowOf(p);
    }

    static boolean stopped(Service s) {
        return shadowOf(s).isStoppedBySelf();
    }

    /**
     * Stores the volume as a long under the Flutter preference key; a later test shows that 50
     * plays at 0.5.
     */
    void volume(long v) {
        ctx.getSharedPreferences("FlutterSharedPreferences", 0).edit().putLong("flutter.adhan_volume", v).commit();
    }

    @Test
    public void prayerAlarmStartsAdhanServiceAndArmsNext() {
        schedule("[" + entry(now + 3_600_000, "Maghrib") + "]");
        new AdhanReceiver().onReceive(ctx, alarm("adhan", "adhan", "adhan_full", now));
        // getNextStartedService pops the recorded start, showing that the alarm went to
        // AdhanService with the alarm's extras passed through.
        Intent s = shadowOf(ctx).getNextStartedService();
        assertEquals(AdhanService.class.getName(), s.getComponent().getClassName());
        assertEquals("Asr|adhan_full|b|c|", extras(s, "prayer_name", "sound_name", "body", "credit"));
        // The receiver also arms the next alarm from the one-entry schedule and posts no
        // notification of its own.
        assertEquals(1, alarms().size());
        assertEquals(0, nm.size());
    }

    @Test
    public void prayerAlarmStalenessBootKindsAndFallback() {
        schedule("[" + entry(now + 3_600_000, "Maghrib") + "]");
        // An alarm 16 minutes late still arms the next alarm, but it starts no service and posts
        // nothing, as the counts below and the null started service later confirm.
        new AdhanReceiver().onReceive(ctx, alarm("adhan", "adhan", "adhan_full", now - 16 * 60_000));
        // Each pass first confirms one alarm is armed and cancels it, then delivers a boot or
        // package-replaced broadcast that must arm it again; the first pass checks the alarm left
        // by the stale delivery.
        for (String a : new String[]{Intent.ACTION_BOOT_COMPLETED, Intent.ACTION_LOCKED_BOOT_COMPLETED,
                "android.intent.action.QUICKBOOT_POWERON", Intent.ACTION_MY_PACKAGE_REPLACED}) {
            assertEquals(1, alarms().size());
            ctx.getSystemService(AlarmManager.class).cancel(alarms().get(0).operation);
            new AdhanReceiver().onReceive(ctx, alarm("adhan", "adhan", "adhan_full", now).setAction(a));
        }
        assertEquals(1, alarms().size());
        assertEquals(0, nm.size());
        // Non-adhan kinds and silent mode post a notification directly. pre uses the channel named
        // after its sound. iqama uses the default channel, or the silent one when the sound is
        // none. Silent mode uses the silent channel on id 8889.
        Object[][] cases = {{"pre", "adhan", "adhan_full", 8890, "prayer_sound_adhan_full"},
                {"iqama", "adhan", "adhan_full", 8891, "prayer_notification_channel"},
                {"iqama", "adhan", "none", 8891, "prayer_silent_channel"},
                {"adhan", "silent", "adhan_full", 8889, "prayer_silent_channel"}};
        for (Object[] c : cases) {
            new AdhanReceiver().onReceive(ctx, alarm((String) c[0], (String) c[1], (String) c[2], now));
            assertEquals(c[0] + "/" + c[2], c[4], nm.getNotification((Integer) c[3]).getChannelId());
        }
        // None of the deliveries above started a service.
        assertNull(shadowOf(ctx).getNextStartedService());
        // When starting the foreground service throws, the receiver falls back to posting the
        // adhan notification on the default channel.
        Context failing = new ContextWrapper(ctx) {
            @Override public ComponentName startForegroundService(Intent i) { throw new IllegalStateException(); }
        };
        new AdhanReceiver().onReceive(failing, alarm("adhan", "adhan", "adhan_full", now));
        Notification n = nm.getNotification(8889);
        assertEquals("حان وقت Asr|prayer_notification_channel", n.extras.getString(EXTRA_TITLE) + "|" + n.getChannelId());
    }

    @Test
    public void adhanScheduleArmsFirstFutureEntry() throws Exception {
        // Fajr is already past, Asr is a 5-minute pre alert in silent mode, and Maghrib is a plain
        // adhan entry.
        long t1 = now + 3_600_000, t2 = now + 7_200_000;
        SharedPreferences p = schedule("[" + entry(now - 60_000, "Fajr") + ",{\"timeMillis\":" + t1
                + ",\"prayerName\":\"Asr\",\"soundName\":\"s\",\"mode\":\"silent\",\"kind\":\"pre\",\"minutes\":5,"
                + "\"body\":\"b\",\"credit\":\"\"}," + entry(t2, "Maghrib") + "]");
        ScheduleUtils.scheduleNext(ctx, null);
        // scheduleNext drops the past Fajr entry and keeps the two future ones.
        assertEquals(2, new JSONArray(p.getString("schedule", null)).length());
        SharedPreferences w = ctx.getSharedPreferences("HomeWidgetPreferences", 0);
        // The widget's next prayer is Maghrib rather than the earlier Asr, because the Asr entry's
        // kind is pre and only adhan entries count for the widget.
        assertEquals("Maghrib", w.getString("next_prayer_name", null));
        assertEquals(t2, w.getLong("next_prayer_millis", 0));
        assertEquals(1, alarms().size());
        ScheduledAlarm a = alarms().get(0);
        // The alarm is still armed for the first future entry of any kind, as an exact alarm with
        // request code 7001.
        assertEquals(t1, a.getTriggerAtMs());
        assertEquals(ShadowAlarmManager.WINDOW_EXACT, a.getWindowLengthMs());
        assertEquals(7001, shadowOf(a.operation).getRequestCode());
        Intent i = shadowOf(a.operation).getSavedIntent();
        assertEquals(AdhanReceiver.class.getName(), i.getComponent().getClassName());
        // Every schedule field is carried as an extra except credit: its empty value is left out,
        // so it reads as null.
        assertEquals("Asr|s|silent|pre|5|b|" + t1 + "|null|", extras(i, "prayer_name", "sound_name", "mode",
                "kind", "minutes", "body", "time_millis", "credit"));
    }

    @Test
    public void adhanScheduleMissingUnparseableInexactAndEmpty() {
        // With no stored schedule, scheduleNext writes none.
        SharedPreferences p = schedule(null);
        ScheduleUtils.scheduleNext(ctx, null);
        assertFalse(p.contains("schedule"));
        // Unparseable JSON is left untouched, and no alarm is armed.
        schedule("not json");
        ScheduleUtils.scheduleNext(ctx, null);
        assertEquals("not json", p.getString("schedule", null));
        assertTrue(alarms().isEmpty());
        // Without exact-alarm permission, the alarm falls back to an inexact, heuristic window.
        ShadowAlarmManager.setCanScheduleExactAlarms(false);
        schedule("[" + entry(now + 60_000, "Asr") + "]");
        ScheduleUtils.scheduleNext(ctx, null);
        assertEquals(ShadowAlarmManager.WINDOW_HEURISTIC, alarms().get(0).getWindowLengthMs());
        // Passing the only entry's time as the second argument removes that entry. This leaves an
        // empty array and clears the widget's next prayer.
        ScheduleUtils.scheduleNext(ctx, now + 60_000);
        assertEquals("[]", p.getString("schedule", null));
        assertFalse(ctx.getSharedPreferences("HomeWidgetPreferences", 0).contains("next_prayer_name"));
    }

    @Test
    public void adhanServicePlaysInForegroundAtStoredVolume() {
        volume(50);
        AdhanService s = service(null).get();
        // The service runs in the foreground on id 8888 and channel adhan_channel_v2, and its
        // expanded view wires up the stop and snooze buttons.
        assertEquals(8888, shadowOf(s).getLastForegroundNotificationId());
        Notification n = shadowOf(s).getLastForegroundNotification();
        assertEquals("adhan_channel_v2", n.getChannelId());
        assertEquals("حان وقت Asr", n.extras.getString(EXTRA_TITLE));
        View big = n.bigContentView.apply(ctx, new FrameLayout(ctx));
        assertTrue(big.findViewById(R.id.np_stop).hasOnClickListeners());
        assertTrue(big.findViewById(R.id.np_snooze).hasOnClickListeners());
        // With no sound name, the service plays R.raw.adhan_full, and the stored 50 becomes a
        // player volume of 0.5.
        ShadowMediaPlayer p = player(s);
        assertEquals(R.raw.adhan_full, p.getSourceResId());
        assertTrue(p.isReallyPlaying());
        assertEquals(0.5f, p.getLeftVolume(), 1e-3);
        ShadowMediaPlayer[] made = new ShadowMediaPlayer[1];
        AudioAttributes[] atSource = new AudioAttributes[1];
        // The create listener keeps the newest player's shadow. The info provider runs when a data
        // source is set, so it records the audio attributes in force at that moment.
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> made[0] = shadow);
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            atSource[0] = made[0].getAudioAttributes();
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
        assertTrue(player(service("content://media/adhan").get()).isReallyPlaying());
        // A content URI also plays, and its usage is already ALARM before the source is set.
        assertEquals(AudioAttributes.USAGE_ALARM, atSource[0].getUsage());
    }

    @Test
    public void adhanServiceFallbackUnknownSoundAndVolumeClamp() {
        String custom = "content://media/none";
        // This URI fails with IOException when set as the data source, so the service falls back
        // to the bundled adhan.
        ShadowMediaPlayer.addException(DataSource.toDataSource(ctx, Uri.parse(custom)), new IOException("gone"));
        volume(150);
        AdhanService s = service(custom).get();
        assertEquals(R.raw.adhan_full, player(s).getSourceResId());
        // A stored 150 is clamped to full volume, 1.0.
        assertEquals(1f, player(s).getLeftVolume(), 1e-3);
        volume(5);
        // A stored 5 plays at 0.1, not at 0.05.
        assertEquals(0.1f, player(service("adhan_full").get()).getLeftVolume(), 1e-3);
        // An unknown sound name produces no player, and the service stops itself.
        s = service("no_such_sound").get();
        assertNull(player(s));
        assertTrue(stopped(s));
    }

    @Test
    public void adhanServiceStopPaths() {
        // An accelerometer is registered so that the service can listen for the device being
        // turned over.
        SensorManager sm = ctx.getSystemService(SensorManager.class);
        Sensor acc = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sm).addSensor(acc);
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        AudioManager am = ctx.getSystemService(AudioManager.class);
        ServiceController<AdhanService> c = service(null);
        ShadowMediaPlayer p = player(c.get());
        // Destroying the service releases the player, leaving it in END. It also unregisters the
        // sensor listener and the settings observer, and abandons audio focus.
        c.destroy();
        assertEquals(ShadowMediaPlayer.State.END, p.getState());
        assertTrue(shadowOf(sm).getListeners().isEmpty());
        assertTrue(shadowOf(ctx.getContentResolver()).getContentObservers(Settings.System.CONTENT_URI).isEmpty());
        assertNotNull(shadowOf(am).getLastAbandonedAudioFocusRequest());
        Intent stop = new Intent("STOP_ADHAN");
        // A STOP_ADHAN start command makes the service stop itself.
        assertTrue(stopped(Robolectric.buildService(AdhanService.class, stop).create().startCommand(0, 1).get()));
        AdhanService s = service(null).get();
        // Playback completion and a player error each stop the service.
        player(s).invokeCompletionListener();
        assertTrue(stopped(s));
        s = service(null).get();
        player(s).invokeErrorListener(1, 0);
        assertTrue(stopped(s));
        s = service(null).get();
        AudioManager.OnAudioFocusChangeListener focus = shadowOf(am).getLastAudioFocusRequest().listener;
        // A transient, duckable loss of focus keeps playback going, while a permanent loss stops
        // it.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        assertFalse(stopped(s));
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertTrue(stopped(s));
        s = service(null).get();
        // A face-up reading (z = 9.8) alone does not stop the service; the face-down reading that
        // follows (z = -9.8) does.
        for (float z : new float[]{9.8f, -9.8f}) {
            assertFalse(stopped(s));
            shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(acc, new float[]{0, 0, z}).build());
        }
        assertTrue(stopped(s));
        // The alarm stream is at 3 when the service starts, so 3 is the volume it compares
        // against.
        am.setStreamVolume(AudioManager.STREAM_ALARM, 3, 0);
        s = service(null).get();
        // Setting the volume to 3 again leaves the service running, and changing it to 5 stops it.
        // idle() runs the observer callback that was posted to the main looper.
        for (int v : new int[]{3, 5}) {
            assertFalse(stopped(s));
            am.setStreamVolume(AudioManager.STREAM_ALARM, v, 0);
            s.getContentResolver().notifyChange(Settings.System.CONTENT_URI, null);
            main.idle();
        }
        assertTrue(stopped(s));
        // With a one-hour track, the service is still running after 9 minutes and has stopped
        // itself by 10.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
        s = service(null).get();
        main.idleFor(Duration.ofMinutes(9));
        assertFalse(stopped(s));
        main.idleFor(Duration.ofMinutes(1));
        assertTrue(stopped(s));
    }

    @Test
    public void prayerNotificationPerKind() {
        // Each kind maps to a notification id, a title, a body and a route. reminder and dhikr are
        // given no text, so their body is null.
        Object[][] cases = {{"iqama", 8891, "إقامة Dhuhr", "أُقيمت الصلاة أو تكاد — بادر إلى الصف", "prayer-times"},
                {"pre", 8890, "بعد 5 دقيقة: Dhuhr", "استعدّ لصلاة Dhuhr — توضّأ وتهيّأ", "prayer-times"},
                {"adhan", 8889, "حان وقت Dhuhr", "حان الآن موعد Dhuhr", "prayer-times"},
                {"snooze", 8889, "ما زال وقت Dhuhr", "مرّت 10 دقائق — لا تنسَ صلاتك", "prayer-times"},
                {"reminder", 8889, "Dhuhr", null, "reminders"},
                {"dhikr", 8894, "Dhuhr", null, "azkar"}};
        for (Object[] c : cases) {
            // The 5 here is the minute count shown in the pre title; the remaining texts and the
            // sound are null.
            MediaPrayerNotifier.showPrayerNotification(ctx, "Dhuhr", false, (String) c[0], 5, null, null, null);
            Notification n = nm.getNotification((Integer) c[1]);
            assertEquals(c[2], n.extras.getString(EXTRA_TITLE));
            assertEquals(c[3], n.extras.getString(EXTRA_TEXT));
            // The content intent's data is the deep-link route for the kind's section of the app.
            assertEquals("awab://route/" + c[4], shadowOf(n.contentIntent).getSavedIntent().getDataString());
            // Only adhan and snooze notifications carry an expanded custom view.
            assertEquals(c[0].equals("adhan") || c[0].equals("snooze"), n.bigContentView != null);
        }
    }

    @Test
    public void prayerNotificationChannelsBigTextAndDefaults() {
        // Silent pre alerts use the silent channel, which has no sound.
        MediaPrayerNotifier.showPrayerNotification(ctx, "X", true, "pre", 5, null, null, "adhan_full");
        assertEquals("prayer_silent_channel", nm.getNotification(8890).getChannelId());
        assertNull(channel("prayer_silent_channel").getSound());
        // When not silent, a known sound gets its own channel, whose sound is the raw resource
        // given as an android.resource URI.
        MediaPrayerNotifier.showPrayerNotification(ctx, "X", false, "pre", 5, null, null, "adhan_full");
        assertEquals("prayer_sound_adhan_full", nm.getNotification(8890).getChannelId());
        assertEquals(Uri.parse("android.resource://" + ctx.getPackageName() + "/" + R.raw.adhan_full),
                channel("prayer_sound_adhan_full").getSound());
        // Both unknown names fall back to the default channel.
        for (String unknown : new String[]{"no_such_sound", "Bad-Name"}) {
            MediaPrayerNotifier.showPrayerNotification(ctx, "X", false, "pre", 5, null, null, unknown);
            assertEquals("prayer_notification_channel", nm.getNotification(8890).getChannelId());
        }
        // Reminder text becomes both the body and the big text, and the source becomes the
        // summary.
        MediaPrayerNotifier.showPrayerNotification(ctx, "X", false, "reminder", 0, "t", "src", null);
        Bundle e = nm.getNotification(8889).extras;
        assertEquals("t|t|src", e.getCharSequence(EXTRA_TEXT) + "|" + e.getCharSequence(EXTRA_BIG_TEXT)
                + "|" + e.getCharSequence(EXTRA_SUMMARY_TEXT));
        // Here notifyWithDefaults does not use the reminder text: the title and body are the adhan
        // defaults for X, and no big text is set.
        MediaPrayerNotifier.notifyWithDefaults(ctx, "X", "reminder", "t", "src", 40);
        e = nm.getNotification(8889).extras;
        assertEquals("حان وقت X|حان الآن موعد X|null", e.getString(EXTRA_TITLE) + "|" + e.getString(EXTRA_TEXT)
                + "|" + e.getCharSequence(EXTRA_BIG_TEXT));
    }

    @Test
    public void snoozeDismissesStopsAndRealertsTenMinutesLater() {
        MediaPrayerNotifier.showPrayerNotification(ctx, "Asr", false, "adhan", 0, null, null, null);
        Intent snooze = shadowOf(ArtworkLoader.createSnoozeIntent(ctx, "Asr")).getSavedIntent();
        // Snoozing an adhan clears every notification and stops AdhanService. It also arms an
        // RTC_WAKEUP alarm about 10 minutes out, within 2 seconds, with request code 7004.
        new PrayerActionReceiver().onReceive(ctx, snooze);
        assertEquals(0, nm.size());
        assertEquals(AdhanService.class.getName(), shadowOf(ctx).getNextStoppedService().getComponent().getClassName());
        ScheduledAlarm a = alarms().get(0);
        assertEquals(AlarmManager.RTC_WAKEUP, a.getType());
        assertEquals(600_000, a.getTriggerAtMs() - now, 2000);
        assertEquals(7004, shadowOf(a.operation).getRequestCode());
        // Delivering the snooze alarm to AdhanReceiver posts the snooze title on the adhan id
        // 8889.
        new AdhanReceiver().onReceive(ctx, shadowOf(a.operation).getSavedIntent());
        assertEquals("ما زال وقت Asr", nm.getNotification(8889).extras.getString(EXTRA_TITLE));
    }
}
