package com.syrotia.prayertimes;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.widget.RemoteViews;

import app.prayer.alarms.PrayerTimeCalculator;
import app.prayer.alarms.WidgetNotificationBuilder;
import androidx.core.app.NotificationCompat;

/**
 * Home-screen widget with the night banner's views: the Islamic midnight and the start of the last
 * third of the night. A tap opens the app as the banner does.
 */
public class NightWidget extends AppWidgetProvider {

    @Override
    public final void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        NotificationCompat.Builder banner = new WidgetNotificationBuilder(context, new PrayerTimeCalculator(context)).createNightViews();
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_night_prayers);
        views.addView(R.id.widget_layout, banner.contentView);
        views.setOnClickPendingIntent(R.id.widget_layout, banner.contentIntent);
        appWidgetManager.updateAppWidget(appWidgetIds, views);
    }
}
