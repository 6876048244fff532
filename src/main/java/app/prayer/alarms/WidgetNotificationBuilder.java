/*
 * Builds the lock-screen banner notifications for prayer times and night prayers. Each create
 * method fills a RemoteViews layout with titles and formatted times from the shared
 * PrayerTimeCalculator, then passes it to buildNotification. That method wraps the layout in a
 * silent, ongoing, maximum-priority notification on channel "CHANNEL_BANNER_B" that opens
 * MainActivity when tapped.
 */
package app.prayer.alarms;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import com.syrotia.prayertimes.R;
import com.syrotia.prayertimes.main.MainActivity;

import java.util.stream.IntStream;

import androidx.core.app.NotificationCompat;

public final class WidgetNotificationBuilder extends ContextWrapper {
    public final Context context;
    public final PrayerTimeCalculator times;

    public WidgetNotificationBuilder(Context context, PrayerTimeCalculator times) {
        super(context);
        this.context = context;
        this.times = times;
    }

    public final NotificationCompat.Builder buildNotification(RemoteViews view) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "CHANNEL_BANNER_B");
        // transparent small icon below Android 12
        builder.notification.icon = Build.VERSION.SDK_INT < Build.VERSION_CODES.S ? android.R.color.transparent : R.drawable.app_logo;
        Intent openActivity = new Intent(context, MainActivity.class).putExtra("widgetclick", true);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addNextIntentWithParentStack(openActivity);
        // Tapping opens MainActivity with the extra "widgetclick" set to true and its parent
        // activities stacked beneath it.
        builder.contentIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_IMMUTABLE);
        builder.contentView = view;
        builder.color = getColor(R.color.lightBlue);
        builder.priority = Notification.PRIORITY_MAX;
        builder.silent = true;
        // The ongoing flag keeps the banner from being swiped away, and silent posts it without
        // sound or vibration.
        builder.addFlag(Notification.FLAG_ONGOING_EVENT);

        return builder;
    }

    public final NotificationCompat.Builder createNightViews() {
        // Night Prayers
        RemoteViews nightPrayers = new RemoteViews(getPackageName(), R.layout.lockscreen_widget_nightprayers);
        // titles
        nightPrayers.setTextViewText(R.id.islamic_midnight, getString(R.string.islamic_midnight));
        nightPrayers.setTextViewText(R.id.last_third_of_the_night, getString(R.string.last_third_of_the_night));
        // calculate islamic midnight time
        nightPrayers.setTextViewText(R.id.islamic_midnight_time, times.formatTime((int) times.getMidnight()));
        // calculate last third of the night
        long fajr = times.times[0], maghrib = times.times[4];
        // Two thirds of the night from Maghrib to the next Fajr, the same formula the alarm
        // scheduler uses but without subtracting a day: Maghrib 18:00 and Fajr 05:00 pass 91200
        // seconds to formatTime.
        nightPrayers.setTextViewText(R.id.ldn_time, times.formatTime((int) (maghrib + (((fajr + 24L * 60L * 60L) - maghrib) * 2 / 3))));
        return buildNotification(nightPrayers);
    }

    public final NotificationCompat.Builder createPrayerTimesViews(int number) { // 0-5: Fajr, Shuruk, Dhuhr, Asr, Maghrib, Isha
        RemoteViews prayerTimes = new RemoteViews(getPackageName(), R.layout.lockscreen_widget_prayer_times);
        // names
        int[] id = {R.id.fajr, R.id.shuruk, R.id.dhuhr, R.id.asr, R.id.maghrib, R.id.isha};
        int[] id2 = {R.id.fajr_time, R.id.shuruk_time, R.id.dhuhr_time, R.id.asr_time, R.id.maghrib_time, R.id.isha_time};
        // Formats times[0] to times[5] with kind 0, giving clock strings in the device's
        // 12/24-hour style; the String array generator is what lets the cast succeed.
        String[] prayerTimesFormatted = (String[]) IntStream.range(0, 6).mapToObj(new TimeFormatter(times, 0)).toArray(new StringArrayFactory(0));
        String[] prayerTitle = new String[]{getString(R.string.fajr), getString(R.string.shuruk), getString(R.string.dhuhr), getString(R.string.asr), getString(R.string.maghrib), getString(R.string.isha), getString(R.string.duha), getString(R.string.islamic_midnight), getString(R.string.last_third_of_the_night)};
        for (int i = 0; i < 6; i++) {
            prayerTimes.setTextViewText(id[i], prayerTitle[i]);
            prayerTimes.setTextViewText(id2[i], prayerTimesFormatted[i]);
        }
        // The row at number is tinted light blue; number must be 0 to 5 (Fajr to Isha) or indexing
        // throws ArrayIndexOutOfBoundsException.
        prayerTimes.setTextColor(id[number], context.getColor(R.color.lightBlue));
        prayerTimes.setTextColor(id2[number], context.getColor(R.color.lightBlue));

        // From Android 12 on, the same layout also serves as the expanded view and the
        // notification gets a title.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            return buildNotification(prayerTimes);
        } else {
            NotificationCompat.Builder builder = buildNotification(prayerTimes);
            builder.bigContentView = prayerTimes;
            builder.contentTitle = NotificationCompat.Builder.limitLength(getString(R.string.prayertimes));
            return builder;
        }
    }
}
