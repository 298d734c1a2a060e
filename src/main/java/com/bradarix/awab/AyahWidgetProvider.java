/*
 * Renders the ayah home-screen widget from the HomeWidgetPreferences store: the ayah text and its
 * source are read once per update and written into every requested widget instance, each of which
 * gets a click intent with no route.
 */
package com.bradarix.awab;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.RemoteViews;

import unnamed.ArtworkLoader;
import unnamed.StringPrefixes;
import unnamed.StringUtils;

public final class AyahWidgetProvider
extends AppWidgetProvider {
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("HomeWidgetPreferences", Context.MODE_PRIVATE);
        String ayah = ArtworkLoader.readWidgetText(sharedPreferences, "ayah");
        String ayahSource = ArtworkLoader.readWidgetText(sharedPreferences, "ayah_source");
        for (int appWidgetId : appWidgetIds) {
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.ayah_widget);
            // Each view is set only when its value exists, so a missing key leaves the layout's
            // own text in place; the ayah has its double quotes removed and is trimmed before
            // display.
            if (ayah != null) {
                remoteViews.setTextViewText(R.id.ayah_text, StringUtils.trim(StringPrefixes.replace(ayah, "\"", "")).toString());
            }
            if (ayahSource != null) {
                remoteViews.setTextViewText(R.id.ayah_source, ayahSource);
            }
            ArtworkLoader.setClickIntent(context, remoteViews, R.id.ayah_text, null);
            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
        }
    }
}
