/*
 * Posts a sample Asr notification with id 100 on the channel that matches the azan chosen in the
 * default preferences, so the chosen sound can be heard. The text joins the prayer-time label and
 * the city stored under "cityKey" in "myData", which is empty when unset.
 */
package com.syrotia.prayertimes.alarm;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.syrotia.prayertimes.R;
import com.syrotia.prayertimes.main.App;

import android.preference.PreferenceManager;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

public class TestAlarm extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        String[] array = context.getResources().getStringArray(R.array.azan_values);
        SharedPreferences sharedPreferences = context.getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(context), Context.MODE_PRIVATE);
        String selectedAzan = sharedPreferences.getString("azan", "azan1");

        // Channel index 0 is the fallback when the stored value matches no entry of azan_values.
        String channelId = App.azanChannelIds[0];

        // The position of the stored value in azan_values picks the channel at the same position
        // in App.azanChannelIds, so a value equal to the second entry picks "CHANNEL_ID_AZAN_2_C".
        for (int i = 0; i < array.length; i++) {
            if (selectedAzan.equals(array[i])) {
                channelId = App.azanChannelIds[i];
                break;
            }
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
        builder.notification.icon = R.drawable.app_logo;
        builder.applyDefaults();
        builder.visibility = Notification.VISIBILITY_PUBLIC;
        builder.setTitle(context.getString(R.string.asr));
        builder.contentText = NotificationCompat.Builder.limitLength(context.getString(R.string.prayer_time) + " \u2022 " + context.getSharedPreferences("myData", Context.MODE_PRIVATE).getString("cityKey", ""));
        builder.color = context.getColor(R.color.lightBlue);
        builder.contentIntent = PendingIntent.getActivity(context, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);
        builder.setFlag(Notification.FLAG_AUTO_CANCEL);

        new NotificationManagerCompat(context).notify(100, builder.build());
    }
}
