/*
 * Posts a reminder notification with id 30 when a broadcast arrives, unless the "alhamdulillah"
 * flag in the "myData" preferences is off; a missing flag counts as on. Tapping the body opens the
 * splash screen in a fresh task. One action broadcasts to DismissNotification, which cancels the
 * same id 30, and the other opens the main activity with a "dhikr" extra.
 */
package com.syrotia.prayertimes.alarm;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.syrotia.prayertimes.R;
import com.syrotia.prayertimes.main.MainActivity;
import com.syrotia.prayertimes.main.SplashScreen;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

public class AlhamdulilahAlarm2 extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {

        SharedPreferences preferences = context.getSharedPreferences("myData", Context.MODE_PRIVATE);
        // Returning before the builder is made means a disabled reminder posts nothing at all, not
        // even a silent notification.
        if (!preferences.getBoolean("alhamdulillah", true)) return;

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "CHANNEL_ID_DEFAULT_C");
        builder.notification.icon = R.drawable.app_logo;
        builder.contentIntent = PendingIntent.getActivity(context, 1, new Intent(context, SplashScreen.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK), PendingIntent.FLAG_IMMUTABLE);
        builder.applyDefaults();
        builder.visibility = Notification.VISIBILITY_PUBLIC;
        builder.setTitle(context.getString(R.string.alhamdulilah_reminder));
        builder.color = context.getColor(R.color.lightBlue);
        // "Yes" only dismisses the reminder, "No" opens the dhikr screen
        builder.actions.add(new NotificationCompat.Action(0, context.getString(R.string.yes), PendingIntent.getBroadcast(context, 500, new Intent(context, DismissNotification.class), PendingIntent.FLAG_IMMUTABLE)));
        builder.actions.add(new NotificationCompat.Action(0, context.getString(R.string.no), PendingIntent.getActivity(context, 2, new Intent(context, MainActivity.class).putExtra("dhikr", true), PendingIntent.FLAG_IMMUTABLE)));
        builder.setFlag(Notification.FLAG_AUTO_CANCEL);

        // Id 30 must match the id DismissNotification cancels, and a new reminder replaces an
        // older one still showing.
        new NotificationManagerCompat(context).notify(30, builder.build());
    }
}
