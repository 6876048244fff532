package com.syrotia.prayertimes.prayeralarm;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.syrotia.prayertimes.R;
import com.syrotia.prayertimes.main.App;
import com.syrotia.prayertimes.main.SplashScreen;

import java.util.Arrays;

import app.prayer.alarms.AlarmScheduler;
import app.prayer.alarms.PrayerTimeCalculator;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

/**
 * Shared body of the prayer alarms that AlarmScheduler books with request code 3. At the prayer's
 * time it posts notification ID 3 on the channel the prayer's "myData" setting picks, then books
 * the next alarms and refreshes the banners, as RebootAlarm does.
 */
public abstract class PrayerAlarm extends BroadcastReceiver {

    // the prayer's name, its setting key in "myData" (null posts nothing) and the key's default
    public final int nameRes;
    public final String settingKey;
    public final String defaultSetting;

    public PrayerAlarm(int nameRes, String settingKey, String defaultSetting) {
        this.nameRes = nameRes;
        this.settingKey = settingKey;
        this.defaultSetting = defaultSetting;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        SharedPreferences preferences = context.getSharedPreferences("myData", Context.MODE_PRIVATE);
        if (settingKey != null) {
            post(context, 3, preferences.getString(settingKey, defaultSetting), nameRes == R.string.fajr, context.getString(nameRes),
                    context.getString(R.string.prayer_time) + " \u2022 " + preferences.getString("cityKey", ""));
        }

        // the chain goes on from the prayer that is current now
        PrayerTimeCalculator calculator = new PrayerTimeCalculator(context);
        new AlarmScheduler(context, calculator.getCurrentPrayer(), calculator, 0);
        new AlarmScheduler(context, calculator.getCurrentPrayer(), calculator, 4);
        new AlarmScheduler(context, calculator.getCurrentPrayerExtended(), calculator, 3);
        new AlarmScheduler(context, calculator.getNightThirdIndex(), calculator, 3);
    }

    /**
     * Posts a notification on the channel of the given sound setting: "azan" (and any unknown
     * value) the channel of the chosen azan, or the fajr azan channel; "none" posts nothing.
     */
    public static void post(Context context, int id, String sound, boolean fajr, String title, String text) {
        String channelId;
        switch (sound) {
            case "none":
                return;
            case "alarm":
                channelId = "CHANNEL_ID_ALARM_C";
                break;
            case "silent":
                channelId = "CHANNEL_ID_DEFAULT_C";
                break;
            case "silent_no_sound":
                channelId = "CHANNEL_ID_SILENT_C";
                break;
            default:
                // Entry i of R.array.azan_values pairs with azanChannelIds[i], as in TestAlarm.
                int azan = Arrays.asList(context.getResources().getStringArray(R.array.azan_values))
                        .indexOf(PreferenceManager.getDefaultSharedPreferences(context).getString("azan", "azan1"));
                channelId = fajr ? "CHANNEL_ID_AZAN_FAJR_1_C" : App.azanChannelIds[Math.max(azan, 0)];
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
        builder.notification.icon = R.drawable.app_logo;
        builder.contentIntent = PendingIntent.getActivity(context, 1, new Intent(context, SplashScreen.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK), PendingIntent.FLAG_IMMUTABLE);
        builder.applyDefaults();
        builder.visibility = Notification.VISIBILITY_PUBLIC;
        builder.setTitle(title);
        builder.contentText = NotificationCompat.Builder.limitLength(text);
        builder.color = context.getColor(R.color.lightBlue);
        builder.setFlag(Notification.FLAG_AUTO_CANCEL);

        new NotificationManagerCompat(context).notify(id, builder.build());
    }
}
