/*
 * Draws the full prayer-times widget from HomeWidgetPreferences: theme, next prayer name and time,
 * a live countdown to the next prayer, and the five daily times. The theme is read once, but the
 * text values and the next prayer are re-read inside the loop for each widget instance. Every
 * missing string shows a dash placeholder, and tapping the root opens the prayer-times route.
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

public final class PrayerWidgetProvider
extends AppWidgetProvider {
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("HomeWidgetPreferences", Context.MODE_PRIVATE);
        WidgetTheme theme = AlarmHelper.readTheme(sharedPreferences);
        for (int appWidgetId : appWidgetIds) {
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.prayer_widget);
            // The divider colour below keeps the rule colour's RGB through mask 0xFFFFFF
            // (16777215) and ORs in alpha 0x22 (570425344), about 13% opacity; e.g. 0xFF336699
            // becomes 0x22336699.
            AlarmHelper.applyBackground(remoteViews, theme);
            // Divider uses the rule color at low alpha
            remoteViews.setInt(R.id.widget_rule, "setBackgroundColor", theme.ruleColor & 16777215 | 570425344);
            // The next-prayer label, countdown, hint and five prayer labels are secondary; the
            // next name is accent; the next time and the five prayer times are primary.
            AlarmHelper.applyTextColors(remoteViews, theme, new PrayerViews[]{new PrayerViews(R.id.widget_next_label, TextRole.SECONDARY), new PrayerViews(R.id.widget_next_name, TextRole.ACCENT), new PrayerViews(R.id.widget_next_time, TextRole.PRIMARY), new PrayerViews(R.id.widget_countdown_clock, TextRole.SECONDARY), new PrayerViews(R.id.widget_countdown_hint, TextRole.SECONDARY), new PrayerViews(R.id.widget_fajr_label, TextRole.SECONDARY), new PrayerViews(R.id.widget_dhuhr_label, TextRole.SECONDARY), new PrayerViews(R.id.widget_asr_label, TextRole.SECONDARY), new PrayerViews(R.id.widget_maghrib_label, TextRole.SECONDARY), new PrayerViews(R.id.widget_isha_label, TextRole.SECONDARY), new PrayerViews(R.id.widget_fajr, TextRole.PRIMARY), new PrayerViews(R.id.widget_dhuhr, TextRole.PRIMARY), new PrayerViews(R.id.widget_asr, TextRole.PRIMARY), new PrayerViews(R.id.widget_maghrib, TextRole.PRIMARY), new PrayerViews(R.id.widget_isha, TextRole.PRIMARY)});
            // The next name and time are plain stored strings shown as they are; they are
            // independent of the NextPrayer read below, so the text can show while the countdown
            // is hidden.
            String nextName = sharedPreferences.getString("next_name", null);
            if (nextName == null) {
                nextName = "\u2014";
            }
            remoteViews.setTextViewText(R.id.widget_next_name, nextName);
            String nextTime = sharedPreferences.getString("next_time", null);
            if (nextTime == null) {
                nextTime = "\u2014";
            }
            remoteViews.setTextViewText(R.id.widget_next_time, nextTime);
            NextPrayer nextPrayer = ArtworkLoader.readNextPrayer(sharedPreferences);
            // Without a NextPrayer, the clock is hidden and the hint is shown.
            if (nextPrayer == null) {
                remoteViews.setViewVisibility(R.id.widget_countdown_clock, View.GONE);
                remoteViews.setViewVisibility(R.id.widget_countdown_hint, View.VISIBLE);
            } else {
                remoteViews.setViewVisibility(R.id.widget_countdown_clock, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.widget_countdown_hint, View.GONE);
                long timeMillis = nextPrayer.timeMillis;
                long elapsedRealtime = SystemClock.elapsedRealtime();
                // The wall-clock target is shifted onto the elapsedRealtime base the chronometer
                // uses; e.g. 2,700,000 ms (45 minutes) ahead with elapsedRealtime 10,000,000 gives
                // base 12,700,000, counting down from 45:00.
                remoteViews.setChronometer(R.id.widget_countdown_clock, timeMillis - System.currentTimeMillis() + elapsedRealtime, null, true);
                remoteViews.setChronometerCountDown(R.id.widget_countdown_clock, true);
            }
            // Each of the five daily times is read under its own key and falls back to the dash
            // when absent, so a partly written store still renders the rest.
            String fajr = sharedPreferences.getString("fajr", null);
            if (fajr == null) {
                fajr = "\u2014";
            }
            remoteViews.setTextViewText(R.id.widget_fajr, fajr);
            String dhuhr = sharedPreferences.getString("dhuhr", null);
            if (dhuhr == null) {
                dhuhr = "\u2014";
            }
            remoteViews.setTextViewText(R.id.widget_dhuhr, dhuhr);
            String asr = sharedPreferences.getString("asr", null);
            if (asr == null) {
                asr = "\u2014";
            }
            remoteViews.setTextViewText(R.id.widget_asr, asr);
            String maghrib = sharedPreferences.getString("maghrib", null);
            if (maghrib == null) {
                maghrib = "\u2014";
            }
            remoteViews.setTextViewText(R.id.widget_maghrib, maghrib);
            String isha = sharedPreferences.getString("isha", null);
            if (isha == null) {
                isha = "\u2014";
            }
            remoteViews.setTextViewText(R.id.widget_isha, isha);
            // The whole widget root opens the prayer-times route; updateAppWidget then pushes the
            // finished views for this id.
            ArtworkLoader.setClickIntent(context, remoteViews, R.id.widget_root, "prayer-times");
            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
        }
    }
}
