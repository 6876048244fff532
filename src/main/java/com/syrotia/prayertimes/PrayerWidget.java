package com.syrotia.prayertimes;

import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;

import com.syrotia.prayertimes.main.MainActivity;

import java.time.chrono.HijrahDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DecimalStyle;
import java.time.temporal.ChronoUnit;

import app.prayer.alarms.PrayerTimeCalculator;

/**
 * Home-screen widget with today's six prayer times, the current one marked, and the Hijri date.
 * AlarmScheduler sends it APPWIDGET_UPDATE whenever the banners are refreshed.
 */
public class PrayerWidget extends AppWidgetProvider {

    @Override
    public final void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        PrayerTimeCalculator times = new PrayerTimeCalculator(context);
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_prayer_times);
        // names and times, 0-5: Fajr, Shuruk, Dhuhr, Asr, Maghrib, Isha
        int[] id = {R.id.fajr, R.id.shuruk, R.id.dhuhr, R.id.asr, R.id.maghrib, R.id.isha};
        int[] id2 = {R.id.fajr_time, R.id.shuruk_time, R.id.dhuhr_time, R.id.asr_time, R.id.maghrib_time, R.id.isha_time};
        for (int i = 0; i < 6; i++) {
            views.setTextViewText(id2[i], times.formatTime((int) times.times[i]));
        }
        int current = times.getCurrentPrayer();
        views.setTextColor(id[current], context.getColor(R.color.lightBlue));
        views.setTextColor(id2[current], context.getColor(R.color.lightBlue));

        // The "hijrah" preference holds a whole-day offset, as on the prayer-times screen.
        int dayOffset = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context).getString("hijrah", "0"));
        views.setTextViewText(R.id.islamic_date, DateTimeFormatter.ofPattern("d MMMM y").withDecimalStyle(DecimalStyle.ofDefaultLocale())
                .format(HijrahDate.now().plus(dayOffset, ChronoUnit.DAYS)));

        views.setOnClickPendingIntent(R.id.widget_layout, openApp(context));
        appWidgetManager.updateAppWidget(appWidgetIds, views);
    }

    /**
     * A tap opens MainActivity with the extra "widgetclick", as the banner does.
     */
    private static PendingIntent openApp(Context context) {
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addNextIntentWithParentStack(new Intent(context, MainActivity.class).putExtra("widgetclick", true));
        return stackBuilder.getPendingIntent(0, PendingIntent.FLAG_IMMUTABLE);
    }
}
