package com.syrotia.prayertimes;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.widget.RemoteViews;

import app.prayer.alarms.PrayerTimeCalculator;

/**
 * Home-screen widget with the Islamic midnight and the start of the last third of the night.
 */
public class NightWidget extends AppWidgetProvider {

    @Override
    public final void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        PrayerTimeCalculator times = new PrayerTimeCalculator(context);
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_night_prayers);
        views.setTextViewText(R.id.islamic_midnight_time, times.formatTime((int) times.getMidnight()));
        // two thirds of the way from maghrib to the next fajr, as in the night banner
        long fajr = times.times[0], maghrib = times.times[4];
        views.setTextViewText(R.id.ldn_time, times.formatTime((int) (maghrib + (((fajr + 24L * 60L * 60L) - maghrib) * 2 / 3))));
        views.setOnClickPendingIntent(R.id.widget_layout, PrayerWidget.openApp(context));
        appWidgetManager.updateAppWidget(appWidgetIds, views);
    }
}
