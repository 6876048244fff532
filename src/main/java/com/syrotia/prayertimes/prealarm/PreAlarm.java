package com.syrotia.prayertimes.prealarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.syrotia.prayertimes.R;
import com.syrotia.prayertimes.prayeralarm.PrayerAlarm;

/**
 * Shared body of the reminders that AlarmScheduler books with request code 4: posts "<prayer> in N
 * minutes" as notification ID 4 on the sound "pre_notification_<prayer>_sound" picks.
 */
public abstract class PreAlarm extends BroadcastReceiver {

    // the prayer's name and the key part of its settings, e.g. "asr"
    public final int nameRes;
    public final String prayer;

    public PreAlarm(int nameRes, String prayer) {
        this.nameRes = nameRes;
        this.prayer = prayer;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        SharedPreferences preferences = context.getSharedPreferences("myData", Context.MODE_PRIVATE);
        // "pre_15" means 15 minutes; a reminder switched off after it was booked posts nothing
        String reminder = preferences.getString("pre_notification_" + prayer, "none");
        if (reminder.equals("none")) return;

        PrayerAlarm.post(context, 4, preferences.getString("pre_notification_" + prayer + "_sound", "silent"), nameRes == R.string.fajr,
                context.getString(R.string.prayer_in_minutes, context.getString(nameRes), reminder.substring(4)),
                preferences.getString("cityKey", ""));
    }
}
