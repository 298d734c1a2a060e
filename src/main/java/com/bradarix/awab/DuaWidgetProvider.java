/*
 * Fills every requested dua widget instance with the dua text from HomeWidgetPreferences and
 * attaches a click intent with no route; when the read yields null, the layout's own text is left
 * in place.
 */
package com.bradarix.awab;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.RemoteViews;

import unnamed.ArtworkLoader;

public final class DuaWidgetProvider
extends AppWidgetProvider {
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("HomeWidgetPreferences", Context.MODE_PRIVATE);
        // Read once outside the loop, so all instances show the same text.
        String dua = ArtworkLoader.readWidgetText(sharedPreferences, "dua");
        for (int appWidgetId : appWidgetIds) {
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.dua_widget);
            if (dua != null) {
                remoteViews.setTextViewText(R.id.dua_text, dua);
            }
            ArtworkLoader.setClickIntent(context, remoteViews, R.id.dua_text, null);
            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
        }
    }
}
