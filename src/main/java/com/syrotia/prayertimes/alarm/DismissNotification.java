/*
 * Cancels the notification with id 30, the one AlhamdulilahAlarm2 posts, when its "Yes" action
 * broadcast arrives.
 */
package com.syrotia.prayertimes.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationManagerCompat;

public class DismissNotification extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        new NotificationManagerCompat(context).cancel(30);
    }
}
