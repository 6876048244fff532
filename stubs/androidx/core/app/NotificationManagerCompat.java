// Stand-in for androidx.core.app.NotificationManagerCompat (not served): posts and cancels the app's
// notifications through android.app.NotificationManager.
package androidx.core.app;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

public class NotificationManagerCompat {
    private final NotificationManager notificationManager;

    /**
     * Public in this stub, while the library keeps its constructor private and hands out instances
     * through NotificationManagerCompat.from(context).
     */
    public NotificationManagerCompat(Context context) {
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public void notify(int id, Notification notification) {
        notificationManager.notify(id, notification);
    }

    public void cancel(int id) {
        notificationManager.cancel(id);
    }
}
