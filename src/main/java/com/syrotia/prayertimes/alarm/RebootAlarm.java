/*
 * Rebuilds the app's scheduled alarms after the device finishes booting, because alarms held by
 * the system alarm service do not survive a restart. One PrayerTimeCalculator supplies the current
 * prayer, the extended prayer and the night-third index, and each goes to an AlarmScheduler with a
 * different mode number, followed by the tahajjud schedule.
 */
package com.syrotia.prayertimes.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import app.prayer.alarms.AlarmScheduler;
import app.prayer.alarms.PrayerTimeCalculator;

public class RebootAlarm extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {

        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            PrayerTimeCalculator calculator = new PrayerTimeCalculator(context);
            new AlarmScheduler(context, calculator.getCurrentPrayer(), calculator, 0);
            new AlarmScheduler(context);
            new AlarmScheduler(context, calculator.getCurrentPrayer(), calculator, 4);
            new AlarmScheduler(context, calculator.getCurrentPrayerExtended(), calculator, 3);
            new AlarmScheduler(context, calculator.getNightThirdIndex(), calculator, 3);
            SharedPreferences preferences = context.getSharedPreferences("myData", Context.MODE_PRIVATE);
            // The flag is false when tahajjud_alarm is "none" or absent, and the minutes before
            // fajr default to 10.
            new AlarmScheduler(context, calculator, preferences.getInt("minutes_before_fajr", 10), !preferences.getString("tahajjud_alarm", "none").equals("none"));
        }
    }
}
