// Stand-in for androidx.core.app.NotificationCompat.Action (not served): a button on a notification;
// compat.NotificationBuilder.build() hands it to android.app.Notification.Action.
package compat;

import android.app.PendingIntent;

public class NotificationAction {
    public final int icon;
    public final CharSequence title;
    public final PendingIntent actionIntent;

    public NotificationAction(int icon, CharSequence title, PendingIntent actionIntent) {
        this.icon = icon;
        this.title = NotificationBuilder.limitLength(title);
        this.actionIntent = actionIntent;
    }
}
