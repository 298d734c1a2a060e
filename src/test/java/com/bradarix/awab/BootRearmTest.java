package com.bradarix.awab;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class BootRearmTest {
    @Test
    public void bootArmsTheFirstStoredPrayer() {
        Context context = RuntimeEnvironment.getApplication();
        long first = System.currentTimeMillis() + 3_600_000L;
        context.getSharedPreferences("adhan_schedule_prefs", Context.MODE_PRIVATE).edit().putString("schedule",
                "[{\"timeMillis\":" + first + ",\"prayerName\":\"الظهر\"},"
                        + "{\"timeMillis\":" + (first + 3_600_000L) + ",\"prayerName\":\"العصر\"}]").commit();

        new AdhanReceiver().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));

        ShadowAlarmManager alarms = shadowOf(context.getSystemService(AlarmManager.class));
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(first, alarm.getTriggerAtMs());
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals("الظهر", fired.getStringExtra("prayer_name"));
        assertEquals(first, fired.getLongExtra("time_millis", 0));
    }
}
