/*
 * Drives the alarm receivers as the system would and checks what each one leaves behind. Each test
 * first sets the clock and city with placeAt, which rebuilds the shared calc. It usually books
 * alarms through an AlarmScheduler constructor, then hands one receiver its booked intent with
 * fire. Finally it inspects the returned notification and the alarms still in the shadow
 * AlarmManager. The fields share one application, notification manager, alarm manager and the
 * "myData" preferences. Because placeAt changes the JVM-wide default time zone, the saved zone is
 * put back after each test.
 */
package com.syrotia.prayertimes;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.syrotia.prayertimes.alarm.*;
import com.syrotia.prayertimes.main.*;
import com.syrotia.prayertimes.prayeralarm.*;
import com.syrotia.prayertimes.prealarm.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.*;

import app.prayer.alarms.AlarmScheduler;
import app.prayer.alarms.PrayerTimeCalculator;

/** Jobs 2-8 and 10: channels, the receivers' notifications and the alarms they set again. */
@RunWith(RobolectricTestRunner.class)
public class AlarmsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager nm = app.getSystemService(NotificationManager.class);
    private final AlarmManager am = app.getSystemService(AlarmManager.class);
    /**
     * The "myData" store holds the per-prayer keys the receivers read, such as notification_asr,
     * pre_notification_asr and tahajjud_alarm. Edits use commit so the value is written before the
     * receiver runs.
     */
    private final SharedPreferences data = app.getSharedPreferences("myData", Context.MODE_PRIVATE);
    /**
     * Taken before any placeAt call, so restoreZone can put back the zone the JVM started with.
     */
    private final TimeZone zone = TimeZone.getDefault();
    /**
     * Its times array is read as seconds since local midnight: divided by 3600.0 it gives an hour
     * for placeAt, and divided by 60 it gives the minute compared with minuteOfDay. Index 0 is
     * used as fajr, 2 as dhuhr, 3 as asr and 4 as maghrib.
     */
    private PrayerTimeCalculator calc;

    @Before
    public void allowExactAlarms() {
        // With exact alarms allowed in the shadow, every booking the scheduler makes shows up in
        // getScheduledAlarms.
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        // Places the clock at noon, with the sun in step, so calc exists before each test body
        // runs; tests that need another hour call placeAt again.
        placeAt(12, 0);
    }

    @After
    public void restoreZone() {
        // TimeZone.setDefault is global to the JVM, so without this the next test would run in
        // whatever offset the last placeAt chose.
        TimeZone.setDefault(zone);
    }

    @Test
    public void appCreatesTheChannelsWithTheirSoundsAndDeletesOldOnes() {
        // A channel under the bare id is created before onCreate; the exact set asserted below
        // leaves it out, so the start must delete it.
        nm.createNotificationChannel(new NotificationChannel("CHANNEL_ID_AZAN", "old", NotificationManager.IMPORTANCE_HIGH));
        ((App) app).onCreate(); // the next start of the process
        Set<String> ids = new HashSet<>();
        for (NotificationChannel c : nm.getNotificationChannels()) ids.add(c.getId());
        // Exactly eight ids: any leftover old channel or any extra new one fails the comparison.
        assertEquals(Set.of("CHANNEL_BANNER_B", "CHANNEL_ID_ALARM_C", "CHANNEL_ID_AZAN_1_C", "CHANNEL_ID_AZAN_FAJR_1_C",
                "CHANNEL_ID_DEFAULT_C", "CHANNEL_ID_SILENT_C", "CHANNEL_ID_AZAN_2_C", "CHANNEL_ID_AZAN_3_C"), ids);
        String res = "android.resource://" + app.getPackageName() + "/";
        assertEquals(Uri.parse(res + R.raw.azan), nm.getNotificationChannel("CHANNEL_ID_AZAN_1_C").getSound());
        assertEquals(Uri.parse(res + R.raw.azan2), nm.getNotificationChannel("CHANNEL_ID_AZAN_2_C").getSound());
        assertEquals(Uri.parse(res + R.raw.azan3), nm.getNotificationChannel("CHANNEL_ID_AZAN_3_C").getSound());
        assertEquals(Uri.parse(res + R.raw.azan_fajr), nm.getNotificationChannel("CHANNEL_ID_AZAN_FAJR_1_C").getSound());
        assertEquals(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM), nm.getNotificationChannel("CHANNEL_ID_ALARM_C").getSound());
        // The silent channel is the only one expected to carry no sound at all.
        assertNull(nm.getNotificationChannel("CHANNEL_ID_SILENT_C").getSound());
    }

    @Test
    public void prayerAlarmPostsTheNotificationAndSetsTheNextAlarm() throws Exception {
        // Fifteen minutes after asr. For example, asr at 55800 s gives 15.5 h, plus 0.25 is 15.75,
        // a clock of 15:45, which is still before maghrib.
        placeAt(calc.times[3] / 3600.0 + 0.25, 0); // after asr, before maghrib
        data.edit().putString("notification_asr", "alarm").commit();
        new AlarmScheduler(app, 2, calc, 3); // booked earlier in the day
        // The prayer receivers post under notification id 3.
        Notification n = fire(AsrAlarm2.class, 3);
        assertEquals("Asr", title(n));
        // The text ends with the city name "Solar" that placeAt stored.
        assertEquals("It is time for prayer \u2022 Solar", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("CHANNEL_ID_ALARM_C", n.getChannelId());
        ScheduledAlarm next = alarmFor(MaghribAlarm2.class);
        // The receiver books the next prayer, maghrib, at its own minute of the day.
        assertEquals(calc.times[4] / 60, minuteOfDay(next.triggerAtTime));
        assertNotNull("night alarm", alarmFor(ImnAlarm2.class));
        // Id 1 is the times banner, which the receiver posts again after it fires.
        assertNotNull("banner refreshed", shadowOf(nm).getNotification(1));
    }

    @Test
    public void theSettingPicksTheChannelAndNonePostsNothing() throws Exception {
        // Each setting value is paired with the channel it must select; null means no notification
        // may be posted.
        String[][] cases = {{"azan", "CHANNEL_ID_AZAN_1_C"}, {"alarm", "CHANNEL_ID_ALARM_C"}, {"silent", "CHANNEL_ID_DEFAULT_C"},
                {"silent_no_sound", "CHANNEL_ID_SILENT_C"}, {"none", null}};
        for (String[] c : cases) {
            data.edit().putString("notification_dhuhr", c[0]).commit();
            Notification n = fire(DhuhrAlarm2.class, 3);
            // The setting value is the assertion message, so a failure names the case.
            assertEquals(c[0], c[1], n == null ? null : n.getChannelId());
        }
        // No notification_fajr is stored here, so fajr takes its default and the fajr azan
        // channel.
        assertEquals("CHANNEL_ID_AZAN_FAJR_1_C", fire(FajrAlarm2.class, 3).getChannelId()); // unset: azan
        // The "azan" key in the default preferences chooses the azan sound. With "azan3" set,
        // isha, which has no setting of its own, lands on the third azan channel.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("azan", "azan3").commit();
        assertEquals("CHANNEL_ID_AZAN_3_C", fire(IshaAlarm2.class, 3).getChannelId());
        // Shuruk with no setting posts nothing, while duha with no setting posts on the default
        // channel.
        assertNull(fire(ShurukAlarm2.class, 3));
        assertEquals("CHANNEL_ID_DEFAULT_C", fire(DuhaAlarm2.class, 3).getChannelId()); // unset: silent
    }

    @Test
    public void reminderSaysThePrayerInTheChosenMinutesOnItsSound() throws Exception {
        // Fifteen minutes after dhuhr, so getCurrentPrayer reports a prayer whose next one is asr.
        placeAt(calc.times[2] / 3600.0 + 0.25, 0); // after dhuhr: asr is next
        // "pre_20" asks for a reminder 20 minutes ahead, and the _sound key picks its channel
        // separately from the prayer's own setting.
        data.edit().putString("pre_notification_asr", "pre_20").putString("pre_notification_asr_sound", "alarm").commit();
        new AlarmScheduler(app, calc.getCurrentPrayer(), calc, 4);
        // With asr at 15:30 (minute 930), the reminder must be booked at minute 910, that is
        // 15:10.
        assertEquals(calc.times[3] / 60 - 20, minuteOfDay(alarmFor(AsrPreAlarm2.class).triggerAtTime));
        Notification n = fire(AsrPreAlarm2.class, 4);
        assertEquals("Asr in 20 minutes", title(n));
        assertEquals("CHANNEL_ID_ALARM_C", n.getChannelId());
    }

    @Test
    public void reminderRules() throws Exception {
        data.edit().putString("pre_notification_fajr", "pre_5").putString("pre_notification_fajr_sound", "azan").commit();
        // Reminders post under id 4, the last argument given to fire.
        Notification n = fire(FajrPreAlarm2.class, 4);
        assertEquals("Fajr in 5 minutes", title(n));
        assertEquals("CHANNEL_ID_AZAN_FAJR_1_C", n.getChannelId());
        // no reminder without minutes, nor for a prayer whose own notification is off
        new AlarmScheduler(app, 3, calc, 4);
        // No pre_notification_maghrib is stored, so nothing is booked. The fire below then sends a
        // bare intent, and nothing is posted.
        assertNull(alarmFor(MaghribPreAlarm2.class));
        assertNull(fire(MaghribPreAlarm2.class, 4));
        // Now minutes are set, but the prayer's own notification is "none", which must still
        // suppress the booking.
        data.edit().putString("pre_notification_maghrib", "pre_15").putString("notification_maghrib", "none").commit();
        new AlarmScheduler(app, 3, calc, 4);
        assertNull(alarmFor(MaghribPreAlarm2.class));
    }

    @Test
    public void nightAlarmNotifiesAndSetsTheNextUnlessSwitchedOff() throws Exception {
        // a clock an hour ahead of the sun (as in summer in western Europe) puts midnight after 00:00
        placeAt(12, 60);
        // Start of the last third of the night: maghrib plus two thirds of the span to the next
        // fajr. With maghrib 64800 and fajr 18000, the span is 18000 + 86400 - 64800 = 39600 and
        // two thirds is 26400, giving 91200, which mod 86400 is 4800, that is 01:20.
        long lastThird = calc.times[4] + (calc.times[0] + 86400 - calc.times[4]) * 2 / 3;
        // getMidnight can exceed 86400 when it falls after 00:00. The modulo turns it into a clock
        // time, and 0.1 h puts the device six minutes past it.
        placeAt(calc.getMidnight() % 86400 / 3600.0 + 0.1, 60);
        new AlarmScheduler(app, 7, calc, 3);
        Notification n = fire(ImnAlarm2.class, 3);
        assertEquals(app.getString(R.string.islamic_midnight), title(n));
        assertEquals("CHANNEL_ID_DEFAULT_C", n.getChannelId());
        // Firing the midnight alarm books the last-third alarm next.
        assertNotNull(alarmFor(LdnAlarm2.class));
        placeAt(lastThird % 86400 / 3600.0 + 0.1, 60);
        // With the last-third setting "none" nothing is posted, yet the receiver still books the
        // midnight alarm for the next night.
        data.edit().putString("notification_ldn_2", "none").commit();
        assertNull(fire(LdnAlarm2.class, 3));
        assertNotNull(alarmFor(ImnAlarm2.class));
    }

    @Test
    public void tahajjudOneTimeSwitchesOffAndDailyBooksTomorrow() throws Exception {
        // At 22:00 the next fajr lies tomorrow morning, so the alarm comes before it.
        placeAt(22, 0);
        data.edit().putString("tahajjud_alarm", "onetime").putInt("minutes_before_fajr", 10).commit();
        new AlarmScheduler(app, calc, 10, true);
        // For fajr at 05:00 (minute 300) and 10 minutes before, the alarm is expected at minute
        // 290, that is 04:50.
        assertEquals(calc.times[0] / 60 - 10, minuteOfDay(alarmFor(TahajjudAlarm.class).triggerAtTime));
        Notification n = fire(TahajjudAlarm.class, 111);
        assertEquals(app.getString(R.string.tahajjud), title(n));
        // A one-time alarm switches its own setting to "none" when it fires and books nothing
        // further.
        assertEquals("none", data.getString("tahajjud_alarm", null));
        assertNull(alarmFor(TahajjudAlarm.class));

        data.edit().putString("tahajjud_alarm", "daily").commit();
        assertNotNull(fire(TahajjudAlarm.class, 111));
        long next = alarmFor(TahajjudAlarm.class).triggerAtTime;
        assertEquals(calc.times[0] / 60 - 10, minuteOfDay(next));
        // A day is taken off the next trigger. If that lands on today's date, the alarm was booked
        // for tomorrow at the same minute.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.setTimeInMillis(next - 86400_000L);
        assertEquals(Calendar.getInstance().get(Calendar.DATE), tomorrow.get(Calendar.DATE));
    }

    @Test
    public void alhamdulillahReminderWithYesAndNo() throws Exception {
        new AlarmScheduler(app);
        ScheduledAlarm daily = alarmFor(AlhamdulilahAlarm2.class);
        // A repeating daily alarm at 19:00, minute 1140 in the local zone.
        assertEquals(19 * 60, minuteOfDay(daily.triggerAtTime));
        assertEquals(AlarmManager.INTERVAL_DAY, daily.interval);
        Notification n = fire(AlhamdulilahAlarm2.class, 30);
        assertEquals(app.getString(R.string.alhamdulilah_reminder), title(n));
        // Action 0 is Yes and action 1 is No.
        assertEquals("Yes No", n.actions[0].title + " " + n.actions[1].title);
        Intent no = shadowOf(n.actions[1].actionIntent).getSavedIntent();
        // No opens MainActivity with the "dhikr" extra set.
        assertEquals(MainActivity.class.getName(), no.getComponent().getClassName());
        assertTrue(no.getBooleanExtra("dhikr", false));
        n.actions[0].actionIntent.send();
        // Sending the Yes intent only queues its work, so the main looper is run before checking
        // that notification 30 is gone.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("Yes dismisses", shadowOf(nm).getNotification(30));

        // When the "alhamdulillah" flag is false, firing posts nothing.
        data.edit().putBoolean("alhamdulillah", false).commit(); // unticked in the night dialog
        assertNull(fire(AlhamdulilahAlarm2.class, 30));
    }

    @Test
    public void bannersListTheTimesWithTheCurrentOneInLightBlue() throws Exception {
        placeAt(calc.times[3] / 3600.0 + 0.25, 0);
        // With night prayers on, a second banner (id 2) carries the night times, including
        // midnight.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("widgetNightPrayers", true).commit();
        new AlarmScheduler(app, calc.getCurrentPrayer(), calc, 0);
        // The banner's RemoteViews are inflated into a throwaway parent so their texts and colours
        // can be read.
        View prayers = shadowOf(nm).getNotification(1).contentView.apply(app, new FrameLayout(app));
        int blue = app.getColor(R.color.lightBlue);
        assertEquals(calc.formatTime((int) calc.times[3]), text(prayers, R.id.asr_time));
        // Only the current prayer, asr, is coloured light blue; maghrib's time must differ.
        assertEquals(blue, ((TextView) prayers.findViewById(R.id.asr)).getCurrentTextColor());
        assertTrue(blue != ((TextView) prayers.findViewById(R.id.maghrib_time)).getCurrentTextColor());
        View night = shadowOf(nm).getNotification(2).contentView.apply(app, new FrameLayout(app));
        assertEquals(calc.formatTime((int) calc.getMidnight()), text(night, R.id.islamic_midnight_time));
        // The tap intent is the first saved intent of the content PendingIntent: MainActivity with
        // "widgetclick".
        Intent tap = shadowOf(shadowOf(nm).getNotification(1).contentIntent).getSavedIntents()[0];
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertTrue(tap.getBooleanExtra("widgetclick", false));
    }

    @Test
    public void rebootSetsEveryAlarmAgain() {
        placeAt(calc.times[3] / 3600.0 + 0.25, 0);
        // Daily tahajjud and a maghrib reminder are set so their alarms must come back after the
        // boot.
        data.edit().putString("tahajjud_alarm", "daily").putString("pre_notification_maghrib", "pre_10").commit();
        new RebootAlarm().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        Set<String> receivers = new HashSet<>();
        // Short class names are relative to the package, which gives names such as
        // ".prayeralarm.MaghribAlarm2".
        for (ScheduledAlarm a : shadowOf(am).getScheduledAlarms()) receivers.add(receiver(a).getShortClassName());
        // Exactly five receivers at 15 minutes past asr: the next prayer, its reminder, midnight,
        // the daily reminder and tahajjud. Nothing for prayers already past.
        assertEquals(Set.of(".prayeralarm.MaghribAlarm2", ".prealarm.MaghribPreAlarm2", ".prayeralarm.ImnAlarm2",
                ".alarm.AlhamdulilahAlarm2", ".alarm.TahajjudAlarm"), receivers);
        assertNotNull("banner", shadowOf(nm).getNotification(1));
    }

    /** Device and city on a clock `ahead` minutes ahead of the sun, showing `hour` now; the city's prayer times hardly move with it. */
    private void placeAt(double hour, int ahead) {
        // currentTimeMillis counts from the UTC epoch, so this is the UTC minute of the day, 0 to
        // 1439.
        long utcMinute = System.currentTimeMillis() / 60000 % 1440;
        // The offset in minutes that makes the local clock show the requested hour, folded into
        // -720 to 719. For example, noon (720) at UTC 10:00 (600) gives 720 - 600 + 720 = 840, and
        // 840 - 720 = 120, so GMT+02:00.
        int offset = (int) (Math.floorMod(Math.round(hour * 60) - utcMinute + 720, 1440) - 720);
        // Builds an id such as "GMT+02:00" or "GMT-05:30" from the sign and the absolute hours and
        // minutes.
        TimeZone local = TimeZone.getTimeZone(String.format("GMT%s%02d:%02d", offset < 0 ? "-" : "+", Math.abs(offset) / 60, Math.abs(offset) % 60));
        TimeZone.setDefault(local);
        // The sun moves one degree of longitude per four minutes. So (offset - ahead) / 4 degrees
        // puts the city's solar time `ahead` minutes behind the clock: offset 120 with ahead 60
        // gives 15. The city is stored with the zone just set.
        TestSupport.storeCity(app, "Solar", 21.4f, (offset - ahead) / 4f, "ZZ", local.getID());
        // The calculator is built after the city is stored, so its times belong to the new place.
        calc = new PrayerTimeCalculator(app);
    }

    /**
     * Returns the first scheduled alarm whose saved intent targets the receiver class, or null
     * when none does.
     */
    private ScheduledAlarm alarmFor(Class<?> receiver) {
        for (ScheduledAlarm a : shadowOf(am).getScheduledAlarms()) {
            if (receiver.getName().equals(receiver(a).getClassName())) return a;
        }
        return null;
    }

    /** Delivers the receiver's alarm as the system does (booked intent, alarm gone); gives notification id. */
    private Notification fire(Class<? extends BroadcastReceiver> receiver, int id) throws Exception {
        ScheduledAlarm alarm = alarmFor(receiver);
        // A booked alarm supplies the intent the scheduler built, extras included; with no alarm,
        // the receiver gets a bare explicit intent.
        Intent intent = alarm == null ? new Intent(app, receiver) : shadowOf(alarm.operation).getSavedIntent();
        // The delivered alarm is removed as the system would remove it, so alarmFor afterwards
        // only finds what the receiver books itself.
        if (alarm != null) am.cancel(alarm.operation);
        // Clearing all notifications first means the notification returned was posted by this
        // delivery, or is null if the receiver posted nothing under that id.
        nm.cancelAll();
        receiver.getDeclaredConstructor().newInstance().onReceive(app, intent);
        return shadowOf(nm).getNotification(id);
    }

    private static ComponentName receiver(ScheduledAlarm alarm) {
        return shadowOf(alarm.operation).getSavedIntent().getComponent();
    }

    private static String title(Notification n) {
        return n.extras.getCharSequence(Notification.EXTRA_TITLE).toString();
    }

    /**
     * Reads hour and minute in the default zone, which placeAt set, so the results compare with
     * calc times divided by 60.
     */
    private static long minuteOfDay(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        return c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
    }

    private static String text(View root, int id) { // the banner puts AM/PM on a second line
        return ((TextView) root.findViewById(id)).getText().toString().replace('\n', ' ');
    }
}
