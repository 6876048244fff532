/*
 * Shows the tahajjud notification on the fajr azan channel, then decides whether to schedule
 * itself again. A one-time setting, or no setting at all, is switched to "none" and nothing more
 * is scheduled. Otherwise the next alarm goes through setAlarmClock with request code 111 for
 * tomorrow, the configured minutes before fajr, so each firing schedules the next one.
 */
package com.syrotia.prayertimes.alarm;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import com.syrotia.prayertimes.R;
import com.syrotia.prayertimes.main.SplashScreen;

import java.util.Calendar;

import app.prayer.alarms.PrayerTimeCalculator;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

public class TahajjudAlarm extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "CHANNEL_ID_AZAN_FAJR_1_C");
        builder.notification.icon = R.drawable.app_logo;
        builder.contentIntent = PendingIntent.getActivity(context, 1, new Intent(context, SplashScreen.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK), PendingIntent.FLAG_IMMUTABLE);
        builder.applyDefaults();
        builder.visibility = Notification.VISIBILITY_PUBLIC;
        builder.setTitle(context.getString(R.string.tahajjud));
        builder.contentText = NotificationCompat.Builder.limitLength(context.getString(R.string.prayer_time));
        builder.color = context.getColor(R.color.lightBlue);
        builder.setFlag(Notification.FLAG_AUTO_CANCEL);
        Notification notification = builder.build();

        new NotificationManagerCompat(context).notify(111, notification);

        // a one-time alarm is switched off after it fired
        SharedPreferences preferences = context.getSharedPreferences("myData", Context.MODE_PRIVATE);
        // The default "onetime" means a missing setting also ends the chain after this single
        // firing.
        if (preferences.getString("tahajjud_alarm", "onetime").equals("onetime")) {
            preferences.edit().putString("tahajjud_alarm", "none").apply();
            return;
        }

        // The fajr value is used as seconds after midnight and the minutes are converted to
        // seconds; for example 18000 (05:00) minus 10 × 60 gives 17400.
        int minuteOfDay = (int) new PrayerTimeCalculator(context).times[0] - preferences.getInt("minutes_before_fajr", 10) * 60;
        Calendar calendar = Calendar.getInstance();
        // The seconds go into the seconds field with hours and minutes at zero, and the lenient
        // Calendar carries them over, so 17400 seconds becomes 04:50:00.
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 0, 0, minuteOfDay);
        // Tomorrow's date is paired with today's fajr time, so the next alarm lands about one day
        // after this one.
        calendar.add(Calendar.DATE, 1);

        Intent tahajjudIntent = new Intent(context, TahajjudAlarm.class);
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 111, tahajjudIntent, PendingIntent.FLAG_IMMUTABLE);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        AlarmManager.AlarmClockInfo alarmClockInfo;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // On Android 12 and later, without exact-alarm permission the chain stops here and no
            // next alarm is set.
            if (!alarmManager.canScheduleExactAlarms()) return;
            alarmClockInfo = new AlarmManager.AlarmClockInfo(calendar.getTimeInMillis(), null);
        } else {
            alarmClockInfo = new AlarmManager.AlarmClockInfo(calendar.getTimeInMillis(), null);
        }

        alarmManager.setAlarmClock(alarmClockInfo, alarmIntent);
    }
}
