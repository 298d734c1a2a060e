package com.bradarix.awab;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Intent;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * The start: plays the host's part. It launches MainActivity under Robolectric, delivers the call
 * that the Flutter UI would make through the host stand-in, and prints the alarm the app armed.
 * Not part of the test run (the name matches no test pattern); see the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        long now = System.currentTimeMillis();
        String schedule = "[{\"timeMillis\":" + (now + 3_600_000L) + ",\"prayerName\":\"الظهر\",\"kind\":\"adhan\",\"mode\":\"adhan\"},"
                + "{\"timeMillis\":" + (now + 7_200_000L) + ",\"prayerName\":\"العصر\",\"kind\":\"adhan\",\"mode\":\"adhan\"}]";
        activity.getFlutterEngine().getDartExecutor().getBinaryMessenger().invokeMethod(MainActivity.CHANNEL,
                new MethodCall("scheduleAdhan", schedule), new MethodChannel.Result() {
                    @Override public void success(Object result) { System.out.println("scheduleAdhan: success"); }
                    @Override public void error(String code, String message, Object details) { System.out.println("scheduleAdhan: error " + code); }
                    @Override public void notImplemented() { System.out.println("scheduleAdhan: not implemented"); }
                });
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(activity.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        Intent intent = shadowOf(alarm.operation).getSavedIntent();
        System.out.println("Armed alarm: " + new Date(alarm.getTriggerAtMs()) + " (" + alarm.getTriggerAtMs() + " ms) for "
                + intent.getStringExtra("prayer_name") + " -> " + intent.getComponent().getClassName());
    }
}
