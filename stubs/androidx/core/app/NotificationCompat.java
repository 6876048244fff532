// Stand-in for androidx.core.app.NotificationCompat (not served): callers fill the Builder's public
// fields (notification.icon is the small icon); build() hands them all, with the Actions, to
// android.app.Notification.Builder on the builder's channel.
package androidx.core.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.widget.RemoteViews;

import java.util.ArrayList;

public final class NotificationCompat {

    public static class Builder {
        private static final int MAX_CHARSEQUENCE_LENGTH = 5 * 1024;

        public final Context context;
        public final String channelId;
        /** Holds the small icon, the flags and the defaults. */
        public final Notification notification = new Notification();
        public CharSequence contentTitle;
        public CharSequence contentText;
        public PendingIntent contentIntent;
        public RemoteViews contentView;
        public RemoteViews bigContentView;
        public int color;
        public int priority;
        public int visibility;
        /** No sound or vibration for this notification. */
        public boolean silent;
        public final ArrayList<Action> actions = new ArrayList<>();

        public Builder(Context context, String channelId) {
            this.context = context;
            this.channelId = channelId;
        }

        /** Cuts overlong text to 5120 characters. */
        public static CharSequence limitLength(CharSequence text) {
            return text != null && text.length() > MAX_CHARSEQUENCE_LENGTH ? text.subSequence(0, MAX_CHARSEQUENCE_LENGTH) : text;
        }

        public void setTitle(CharSequence title) {
            contentTitle = limitLength(title);
        }

        /** The system's default sound, vibration and lights. */
        public void applyDefaults() {
            notification.defaults = Notification.DEFAULT_ALL;
        }

        /** Sets a Notification.FLAG_* bit. */
        public void setFlag(int flag) {
            notification.flags |= flag;
        }

        /** Sets a Notification.FLAG_* bit. */
        public void addFlag(int flag) {
            notification.flags |= flag;
        }

        public Notification build() {
            Notification.Builder builder = new Notification.Builder(context, channelId)
                    .setSmallIcon(notification.icon)
                    .setContentTitle(contentTitle)
                    .setContentText(contentText)
                    .setContentIntent(contentIntent)
                    .setCustomContentView(contentView)
                    .setCustomBigContentView(bigContentView)
                    .setColor(color)
                    .setPriority(priority)
                    .setVisibility(visibility)
                    .setDefaults(silent ? notification.defaults & ~(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE) : notification.defaults);
            if (silent) {
                builder.setGroup("silent").setGroupAlertBehavior(Notification.GROUP_ALERT_SUMMARY);
            }
            for (Action action : actions) {
                builder.addAction(new Notification.Action.Builder(action.icon, action.title, action.actionIntent).build());
            }
            Notification built = builder.build();
            built.flags |= notification.flags;
            return built;
        }
    }

    /** A button on a notification. */
    public static class Action {
        public final int icon;
        public final CharSequence title;
        public final PendingIntent actionIntent;

        public Action(int icon, CharSequence title, PendingIntent actionIntent) {
            this.icon = icon;
            this.title = Builder.limitLength(title);
            this.actionIntent = actionIntent;
        }
    }
}
