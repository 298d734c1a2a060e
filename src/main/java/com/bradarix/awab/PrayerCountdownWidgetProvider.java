/*
 * Draws the next-prayer countdown widget from HomeWidgetPreferences. The stored next prayer and
 * the theme are read once per update. Each widget instance then gets the themed background, text
 * colours by role, and either a live countdown chronometer or a placeholder with a hint. Tapping
 * the root opens the prayer-times route.
 */
package com.bradarix.awab;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.View;
import android.widget.RemoteViews;

import unnamed.AlarmHelper;
import unnamed.ArtworkLoader;
import unnamed.NextPrayer;
import unnamed.PrayerViews;
import unnamed.TextRole;
import unnamed.WidgetTheme;

public final class PrayerCountdownWidgetProvider
extends AppWidgetProvider {
    public static final int DEFAULT_VALUE;

    static {
        DEFAULT_VALUE = 0;
    }

    @Override
    public final void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("HomeWidgetPreferences", Context.MODE_PRIVATE);
        NextPrayer nextPrayer = ArtworkLoader.readNextPrayer(sharedPreferences);
        WidgetTheme theme = AlarmHelper.readTheme(sharedPreferences);
        for (int appWidgetId : appWidgetIds) {
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.prayer_countdown_widget);
            AlarmHelper.applyBackground(remoteViews, theme);
            // The label and hint take the secondary role, the prayer name the accent role and the
            // clock the primary role.
            AlarmHelper.applyTextColors(remoteViews, theme, new PrayerViews[]{new PrayerViews(R.id.countdown_label, TextRole.SECONDARY), new PrayerViews(R.id.countdown_name, TextRole.ACCENT), new PrayerViews(R.id.countdown_clock, TextRole.PRIMARY), new PrayerViews(R.id.countdown_hint, TextRole.SECONDARY)});
            // With no stored next prayer, the name shows a placeholder, the clock is hidden and the
            // hint is shown.
            if (nextPrayer == null) {
                remoteViews.setTextViewText(R.id.countdown_name, "\u2014");
                remoteViews.setViewVisibility(R.id.countdown_clock, View.GONE);
                remoteViews.setViewVisibility(R.id.countdown_hint, View.VISIBLE);
            } else {
                remoteViews.setTextViewText(R.id.countdown_name, nextPrayer.name);
                remoteViews.setViewVisibility(R.id.countdown_clock, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.countdown_hint, View.GONE);
                long timeMillis = nextPrayer.timeMillis;
                long elapsedRealtime = SystemClock.elapsedRealtime();
                // The chronometer runs on the elapsedRealtime clock, so the wall-clock target is
                // shifted onto it: base = target - now + elapsedRealtime. E.g. a prayer 90,000 ms
                // away with elapsedRealtime 5,000,000 gives base 5,090,000, which the countdown
                // shows as 1:30 and which keeps ticking without further widget updates.
                remoteViews.setChronometer(R.id.countdown_clock, timeMillis - System.currentTimeMillis() + elapsedRealtime, null, true);
                // Counting down makes the clock show the time left until the base rather than the
                // time since it.
                remoteViews.setChronometerCountDown(R.id.countdown_clock, true);
            }
            ArtworkLoader.setClickIntent(context, remoteViews, R.id.countdown_root, "prayer-times");
            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
        }
    }
}
