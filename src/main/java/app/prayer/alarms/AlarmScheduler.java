/*
 * Turns prayer times from PrayerTimeCalculator into Android alarms and lock-screen banners. Each
 * constructor does its work at once and keeps no state beyond the wrapped Context. One schedules a
 * prayer alarm, a pre-prayer reminder, or a banner and widget refresh, chosen by a request code.
 * Another sets a daily evening reminder, and the last sets or cancels an alarm clock before Fajr.
 * The static helpers read reminder settings from the "myData" preferences and turn seconds-of-day
 * values from the calculator's times array into the next future Calendar moment.
 */
package app.prayer.alarms;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;

import com.syrotia.prayertimes.NightWidget;
import com.syrotia.prayertimes.PrayerWidget;
import com.syrotia.prayertimes.alarm.AlhamdulilahAlarm2;
import com.syrotia.prayertimes.alarm.TahajjudAlarm;
import com.syrotia.prayertimes.prayeralarm.AsrAlarm2;
import com.syrotia.prayertimes.prayeralarm.DhuhrAlarm2;
import com.syrotia.prayertimes.prayeralarm.DuhaAlarm2;
import com.syrotia.prayertimes.prayeralarm.FajrAlarm2;
import com.syrotia.prayertimes.prayeralarm.ImnAlarm2;
import com.syrotia.prayertimes.prayeralarm.IshaAlarm2;
import com.syrotia.prayertimes.prayeralarm.LdnAlarm2;
import com.syrotia.prayertimes.prayeralarm.MaghribAlarm2;
import com.syrotia.prayertimes.prayeralarm.ShurukAlarm2;
import com.syrotia.prayertimes.prealarm.AsrPreAlarm2;
import com.syrotia.prayertimes.prealarm.DhuhrPreAlarm2;
import com.syrotia.prayertimes.prealarm.FajrPreAlarm2;
import com.syrotia.prayertimes.prealarm.IshaPreAlarm2;
import com.syrotia.prayertimes.prealarm.MaghribPreAlarm2;

import android.preference.PreferenceManager;

import java.util.Calendar;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

public final class AlarmScheduler extends ContextWrapper {

    // prayer index: 0 Shuruk, 1 Duha, 2 Asr, 3 Maghrib, 4 Isha, 5 Fajr,
    // 6 last third of the night, 7 Islamic midnight, any other Dhuhr
    public AlarmScheduler(Context context, int nextPrayerIndex, PrayerTimeCalculator prayerTimeCalculator, int requestCodePrayer) {
        super(context);

        // The request code picks the job: 3 schedules the alarm for the prayer at nextPrayerIndex,
        // 4 schedules the reminder before it, and any other value posts the banners and refreshes
        // the home-screen widgets.
        switch (requestCodePrayer) {
            case 3: { // prayer alarm
                Class<?> receiver;
                switch (nextPrayerIndex) {
                    case 0:
                        receiver = ShurukAlarm2.class;
                        break;
                    case 1:
                        receiver = DuhaAlarm2.class;
                        break;
                    case 2:
                        receiver = AsrAlarm2.class;
                        break;
                    case 3:
                        receiver = MaghribAlarm2.class;
                        break;
                    case 4:
                        receiver = IshaAlarm2.class;
                        break;
                    case 5:
                        receiver = FajrAlarm2.class;
                        break;
                    case 6:
                        receiver = LdnAlarm2.class;
                        break;
                    case 7:
                        receiver = ImnAlarm2.class;
                        break;
                    default:
                        receiver = DhuhrAlarm2.class;
                        break;
                }
                AlarmManager alarmManager;
                boolean isLdnOrImn = nextPrayerIndex == 6 || nextPrayerIndex == 7;
                // Request code 1 is used for the night times and 0 otherwise. Each receiver class
                // makes a different Intent, so every prayer has its own PendingIntent, and
                // scheduling it again replaces its earlier alarm instead of adding a second one.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                        isLdnOrImn ? 1 : 0,
                        new Intent(context, receiver),
                        PendingIntent.FLAG_IMMUTABLE);
                alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                // From Android 12 on, without the exact-alarm permission, only the system settings
                // screen is opened and no alarm is set in this call, so scheduling has to run
                // again once the user grants it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !alarmManager.canScheduleExactAlarms()) {
                    startActivity(new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM));
                } else {
                    // RTC_WAKEUP with setExactAndAllowWhileIdle fires at the wall-clock time even
                    // while the device is idle; the moment comes from getAlarmTime, which moves
                    // past times to the next day.
                    alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, getAlarmTime(prayerTimeCalculator, nextPrayerIndex).getTimeInMillis(), pendingIntent);
                }
                break;
            }
            case 4: { // pre prayer alarm
                // The reminder is skipped when its setting is "none", which is also what
                // getPreNotificationSetting returns when nothing is stored.
                if (!getPreNotificationSetting(context, nextPrayerIndex).equals("none")) {
                    SharedPreferences azanSetting = context.getSharedPreferences("myData", MODE_PRIVATE);
                    boolean isSilentAzan;
                    // A prayer whose azan setting is "none" gets no reminder either; a missing key
                    // reads as "azan", so by default the reminder goes ahead. Indices other than 2
                    // to 5 use the Dhuhr key, matching getPreNotificationSetting and
                    // getPreAlarmTime.
                    switch (nextPrayerIndex) {
                        case 2:
                            isSilentAzan = azanSetting.getString("notification_asr", "azan").equals("none");
                            break;
                        case 3:
                            isSilentAzan = azanSetting.getString("notification_maghrib", "azan").equals("none");
                            break;
                        case 4:
                            isSilentAzan = azanSetting.getString("notification_isha", "azan").equals("none");
                            break;
                        case 5:
                            isSilentAzan = azanSetting.getString("notification_fajr", "azan").equals("none");
                            break;
                        default:
                            isSilentAzan = azanSetting.getString("notification_dhuhr", "azan").equals("none");
                            break;
                    }
                    if (!isSilentAzan) {
                        Class<?> receiver;
                        switch (nextPrayerIndex) {
                            case 2:
                                receiver = AsrPreAlarm2.class;
                                break;
                            case 3:
                                receiver = MaghribPreAlarm2.class;
                                break;
                            case 4:
                                receiver = IshaPreAlarm2.class;
                                break;
                            case 5:
                                receiver = FajrPreAlarm2.class;
                                break;
                            default:
                                receiver = DhuhrPreAlarm2.class;
                                break;
                        }
                        AlarmManager alarmManager;
                        // All reminders share request code 10; the differing receiver classes
                        // still keep their PendingIntents apart.
                        PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                                10,
                                new Intent(context, receiver),
                                PendingIntent.FLAG_IMMUTABLE);
                        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !alarmManager.canScheduleExactAlarms()) {
                            startActivity(new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM));
                        } else {
                            // The time is the prayer time moved earlier by the chosen reminder
                            // minutes.
                            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, getPreAlarmTime(context, nextPrayerIndex, prayerTimeCalculator).getTimeInMillis(), pendingIntent);
                        }
                    }
                }
                break;
            }
            default: { // alarm banner
                // Both switches live in the default preferences file: the night banner is off and
                // the prayer-times banner is on unless the user changed them.
                SharedPreferences sharedPreferences = context.getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(context), MODE_PRIVATE);
                boolean showNightWidget = sharedPreferences.getBoolean("widgetNightPrayers", false);
                boolean showWidget = sharedPreferences.getBoolean("widgetPrayerTimes", true);
                // Create Widget (LockBanner) & Notification
                WidgetNotificationBuilder widgetNotificationBuilder = new WidgetNotificationBuilder(context, prayerTimeCalculator);
                if (showNightWidget) {
                    NotificationCompat.Builder nightBanner = widgetNotificationBuilder.createNightViews();
                    NotificationManagerCompat nightBannerScheduler = new NotificationManagerCompat(context);
                    nightBannerScheduler.notify(2, nightBanner.build());
                }
                if (showWidget) {
                    NotificationCompat.Builder prayerBanner = widgetNotificationBuilder.createPrayerTimesViews(nextPrayerIndex);
                    // Any prayer banner under id 1 is removed before the new one is posted under
                    // the same id.
                    new NotificationManagerCompat(context).cancel(1);
                    NotificationManagerCompat banner = new NotificationManagerCompat(context);
                    banner.notify(1, prayerBanner.build());
                }
                // update widget
                requestWidgetUpdate(context, PrayerWidget.class);
                requestWidgetUpdate(context, NightWidget.class);
                break;
            }
        }
    }

    // Daily Reminder Alarm
    public AlarmScheduler(Context context) {
        super(context);
        // Targets 19:00 today, or 19:00 tomorrow once that has passed, and setInexactRepeating
        // repeats it daily under request code 200, letting the system shift delivery; inexact
        // alarms need no exact-alarm permission, so none is checked.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY, 19);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        if (calendar.before(Calendar.getInstance())) {
            calendar.add(Calendar.DATE, 1);
        }
        // Request code 200 identifies this repeating alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                200,
                new Intent(context, AlhamdulilahAlarm2.class),
                PendingIntent.FLAG_IMMUTABLE);
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
    }

    /**
     * Sets an alarm-clock alarm beforeMinutes before Fajr when enabled, otherwise cancels it. With
     * Fajr at 05:00 (18000 seconds) and 30 minutes, 18000 − 1800 = 16200 seconds gives 04:30.
     */
    public AlarmScheduler(Context context, PrayerTimeCalculator prayerTimeCalculator, int beforeMinutes, boolean enabled) {
        super(context);
        // get fajr time to set the alarm
        Calendar calendar = Calendar.getInstance();
        // Calendar is lenient, so the seconds field carries the whole seconds-of-day value into
        // hours and minutes; a negative result rolls back into the previous day, and the check
        // below brings it forward again.
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), 0, 0, (int) (prayerTimeCalculator.times[0] - (beforeMinutes * 60L)));
        // check if the alarm time has already passed then set the alarm for the next day.
        if (calendar.before(Calendar.getInstance())) {
            calendar.add(Calendar.DATE, 1);
        }
        // discarding seconds
        calendar.add(Calendar.SECOND, -calendar.get(Calendar.SECOND));
        // build pending intent
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                111,
                new Intent(context, TahajjudAlarm.class),
                PendingIntent.FLAG_IMMUTABLE);
        // create Alarm
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Cancel matches the earlier alarm because both branches build the PendingIntent from the
        // same receiver and request code 111.
        if (enabled) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (!alarmManager.canScheduleExactAlarms()) { // return true if no restriction by the user.
                    startActivity(new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM));
                } else {
                    // setAlarmClock sets an exact alarm the system treats as a user alarm clock;
                    // the null intent links no screen for showing the alarm's details.
                    alarmManager.setAlarmClock(new AlarmManager.AlarmClockInfo(calendar.getTimeInMillis(), null), pendingIntent);
                }
            } else {
                alarmManager.setAlarmClock(new AlarmManager.AlarmClockInfo(calendar.getTimeInMillis(), null), pendingIntent);
            }
        } else {
            // cancel
            alarmManager.cancel(pendingIntent);
        }
    }

    /**
     * Sends the provider an explicit update broadcast listing the ids of all its placed widgets,
     * as if the system had asked it to refresh; with none placed the id array is empty and the
     * broadcast still goes out.
     */
    public static void requestWidgetUpdate(Context context, Class<?> widgetClass) {
        Intent intent = new Intent(context, widgetClass);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        int[] ids = AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, widgetClass));
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
        context.sendBroadcast(intent);
    }

    // ========================= Settings ===========================

    public static String getPreNotificationSetting(Context context, int number) {
        // Looks up the reminder choice for a prayer index in the scheduler's scheme; any index
        // other than 2 to 5 reads the Dhuhr key, and "none" is returned when nothing is stored.
        return context.getSharedPreferences("myData", MODE_PRIVATE).getString(
                switch (number) {
                    case 2 -> "pre_notification_asr";
                    case 3 -> "pre_notification_maghrib";
                    case 4 -> "pre_notification_isha";
                    case 5 -> "pre_notification_fajr";
                    default -> "pre_notification_dhuhr";
                }, "none");
    }

    // ================ Alarm Times ======================

    public static Calendar getPreAlarmTime(Context context, int number, PrayerTimeCalculator prayerTimeCalculator) {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int date = calendar.get(Calendar.DATE);
        // Maps scheduler indices onto the calculator's array, which runs Fajr, Shuruk, Dhuhr, Asr,
        // Maghrib, Isha: index 2 (Asr) reads times[3], 5 (Fajr) reads times[0], and any other
        // reads times[2], Dhuhr.
        long time = switch (number) {
            case 2 -> prayerTimeCalculator.times[3];
            case 3 -> prayerTimeCalculator.times[4];
            case 4 -> prayerTimeCalculator.times[5];
            case 5 -> prayerTimeCalculator.times[0];
            default -> prayerTimeCalculator.times[2];
        };
        // Known settings move the alarm 5 to 30 minutes earlier; any other value, including
        // "none", gives 0. Asr at 15:30 (55800 seconds) with "pre_15" becomes 55800 − 900 = 54900,
        // that is 15:15.
        int voluntary = switch (getPreNotificationSetting(context, number)) {
            case "pre_5" -> 5;
            case "pre_10" -> 10;
            case "pre_15" -> 15;
            case "pre_20" -> 20;
            case "pre_25" -> 25;
            case "pre_30" -> 30;
            default -> 0;
        };
        // prayer time in seconds of the day, moved earlier by the reminder minutes
        calendar.set(year, month, date, 0, 0, (int) (time - (voluntary * 60L)));
        // check if the alarm time has already passed then set the alarm for the next day.
        if (calendar.before(Calendar.getInstance())) {
            // A reminder time already behind the current moment is scheduled for the same clock
            // time tomorrow.
            calendar.add(Calendar.DATE, 1);
        }
        // discard seconds
        calendar.add(Calendar.SECOND, -calendar.get(Calendar.SECOND));

        // Seconds are now zero, but milliseconds keep the value they had when the Calendar was
        // created.
        return calendar;
    }

    /**
     * Returns the next moment of the given prayer: the seconds-of-day value picked below is set on
     * today's date and moved a day ahead if it has passed.
     */
    public static Calendar getAlarmTime(PrayerTimeCalculator prayerTimeCalculator, int number) {
        // set alarm according to the next prayerTime
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int date = calendar.get(Calendar.DATE);
        long[] pt = prayerTimeCalculator.times;
        int time;
        switch (number) {
            case 1: {
                // Duha is Shuruk plus 30 minutes: Shuruk at 06:10 (22200 seconds) gives 24000,
                // that is 06:40.
                time = (int) pt[1] + (30 * 60);
                break;
            }
            case 2: {
                time = (int) pt[3];
                break;
            }
            case 3: {
                time = (int) pt[4];
                break;
            }
            case 4: {
                time = (int) pt[5];
                break;
            }
            case 5: {
                time = (int) pt[0];
                break;
            }
            case 0: {
                time = (int) pt[1];
                break;
            }
            case 6: {
                long fajr = pt[0];
                long maghrib = pt[4];
                // The night runs from Maghrib to the next day's Fajr, hence Fajr plus 86400, and
                // two thirds into it marks the last third. Maghrib 18:00 (64800) and Fajr 05:00
                // (18000) give 64800 + (104400 − 64800) × 2 / 3 = 91200.
                time = (int) (maghrib + (((fajr + 24L * 60L * 60L) - maghrib) * 2 / 3));
                // Subtracting a day brings the value back onto today's clock, here 91200 − 86400 =
                // 4800, that is 01:20; a result below zero rolls back a day and the check below
                // moves it forward.
                time -= (24L * 60L * 60L);
                break;
            }
            case 7: {
                // Brought back into today's seconds, as case 6 does.
                time = (int) (prayerTimeCalculator.getMidnight() % (24L * 60L * 60L));
                break;
            }
            default: {
                time = (int) pt[2];
                break;
            }
        }
        calendar.set(year, month, date, 0, 0, time);
        // check if the alarm time has already passed then set the alarm for the next day.
        if (calendar.before(Calendar.getInstance())) {
            calendar.add(Calendar.DATE, 1);
        }
        // discarding seconds
        calendar.add(Calendar.SECOND, -calendar.get(Calendar.SECOND));

        return calendar;
    }
}
