/*
 * Robolectric tests run MainActivity and open its Qibla and Tahajjud tabs from the bottom bar, as
 * a user would. The Qibla tests cover the bearing text, the compass turning and its colour on
 * alignment, the calibration dialog and the no-compass alert. The Tahajjud tests cover the night
 * window text, the reminder buttons and slider (which store preferences and schedule an alarm),
 * and the cards' modals including the night calculator. start() builds the activity and can add a
 * rotation-vector sensor, tab() clicks and lets frames run, and heading() sends a synthetic sensor
 * reading. setUp fixes the zone, allows exact alarms and declares a compass before each test;
 * restoreZone puts the zone back.
 */
package com.syrotia.prayertimes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.PorterDuffColorFilter;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.syrotia.prayertimes.alarm.TahajjudAlarm;
import com.syrotia.prayertimes.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowVideoView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/** The Qibla and Tahajjud tabs as MainActivity hosts them, opened from the bottom bar. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class QiblaTahajjudTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final TimeZone zone = TimeZone.getDefault();
    /**
     * The same preferences file the app keeps its saved city and Tahajjud choices in; clearing it
     * in test 4 removes the city.
     */
    private final SharedPreferences data = app.getSharedPreferences("myData", Context.MODE_PRIVATE);
    private MainActivity main;

    @Before
    public void setUp() {
        TestSupport.pauseFrames();
        // A fixed zone makes the hour and minute of the scheduled alarm, read through Calendar in
        // assertAlarmBeforeFajr, comparable with the computed fajr.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
        // Lets the app's exact-alarm permission check pass, so the reminder tests can find a
        // scheduled alarm.
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        // The compass feature is always declared, so tests differ only in whether a
        // rotation-vector sensor is added.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_COMPASS, true);
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    private void start(boolean withSensor) {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The sensor is added after setup but before the qibla tab is opened, so it exists when
        // the tab looks for it.
        if (withSensor) shadowOf(sensors()).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR));
    }

    private SensorManager sensors() {
        return (SensorManager) main.getSystemService(Context.SENSOR_SERVICE);
    }

    /** Taps the bottom bar's button for the tab (0 times, 1 qibla, 2 tahajjud, 3 settings). */
    private void tab(int index) {
        ((View) main.navView.getChildAt(index)).performClick();
        // 100 ms of frames lets the tab switch and any dialog it opens settle before assertions.
        idle(100);
    }

    /** Lets time pass frame by frame, so animations run. */
    private void idle(long millis) {
        // Steps of 16 ms, about one frame each, with the total rounded up. For example, idle(100)
        // runs 7 steps, which is 112 ms.
        for (long t = 0; t < millis; t += 16) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
    }

    private <T extends View> T view(int id) {
        return main.findViewById(id);
    }

    /** Heading in degrees as a rotation-vector reading (a turn about the vertical axis). */
    private void heading(double degrees) {
        // A rotation vector is a unit quaternion (x, y, z, w), and a turn by angle a about the
        // vertical axis is (0, 0, sin(a/2), cos(a/2)). The sign is flipped so a compass heading,
        // which grows clockwise, becomes that turn. For heading 90, half is -pi/4, giving z =
        // -0.707 and w = 0.707.
        double half = Math.toRadians(-degrees) / 2;
        Sensor sensor = sensors().getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        shadowOf(sensors()).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor,
                new float[]{0, 0, (float) Math.sin(half), (float) Math.cos(half)}).build());
        // Half a second lets the compass rotation animation reach its end value before it is read.
        idle(500);
    }

    /** The scheduled tahajjud alarm's trigger time, or null. */
    private Long tahajjudAlarm() {
        AlarmManager am = (AlarmManager) main.getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms()) {
            // Only PendingIntent alarms aimed at TahajjudAlarm count, so the app's other alarms
            // are skipped. Alarms without an operation are skipped too, since they have no saved
            // intent.
            if (alarm.operation != null && TahajjudAlarm.class.getName().equals(
                    shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())) {
                return alarm.triggerAtTime;
            }
        }
        return null;
    }

    /** The alarm is the next moment that is fajr minus the minutes. */
    private void assertAlarmBeforeFajr(int minutes) {
        Long at = tahajjudAlarm();
        assertNotNull("no tahajjud alarm", at);
        // times[0] is handled as seconds after midnight. For example, fajr 19800 (05:30) minus 20
        // minutes is 18600, and 18600/3600*60 + 18600%3600/60 = 300 + 10 = 310, which is 05:10.
        long wanted = main.prayerCalculator.times[0] - minutes * 60L;
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(at);
        assertEquals(wanted / 3600 * 60 + wanted % 3600 / 60, c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE));
        // The alarm must fall in the coming 24 hours, so tomorrow's fajr is accepted when today's
        // has passed.
        assertTrue(at > System.currentTimeMillis() && at <= System.currentTimeMillis() + 86_400_000L);
    }

    private static int tint(ImageView image) {
        // Assumes the tint was set as a PorterDuffColorFilter; any other filter type makes this
        // cast throw.
        return ((PorterDuffColorFilter) image.getColorFilter()).getColor();
    }

    /**
     * Walks the view tree depth first and collects every TextView's text, so a modal's title can
     * be found without knowing its id.
     */
    private static void texts(View v, List<String> out) {
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                texts(((android.view.ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    // 1
    @Test
    public void qiblaShowsTheBearingOfTheSavedCityAndNothingWithoutOne() {
        start(false);
        tab(1);
        // With no saved city there is nothing to take a bearing from, so the field stays empty.
        assertEquals("", ((TextView) view(R.id.qibla)).getText().toString());

        TestSupport.storeBerlin(app);
        // A new activity is built after saving Berlin, so the stored city is read afresh.
        start(false);
        tab(1);
        assertEquals("137°", ((TextView) view(R.id.qibla)).getText().toString());
    }

    // 2
    @Test
    public void headingTurnsTheCompassAndAlignmentChangesColourAndSize() {
        TestSupport.storeBerlin(app);
        start(true);
        tab(1);
        ImageView compass = view(R.id.kaaba_compass);
        ImageView check = view(R.id.check);
        int white = app.getColor(R.color.white), green = app.getColor(R.color.green);

        heading(100);
        // Berlin's bearing is 137, so at heading 100 the compass turns by 137 - 100 = 37 degrees.
        // Being that far off sets no tint at all.
        assertEquals(37f, compass.getRotation(), 0.1f);
        assertNull(compass.getColorFilter());

        heading(136);
        // At 1 degree off it counts as aligned: both images turn green and the check grows to 1.25
        // times its size.
        assertEquals(1f, compass.getRotation(), 0.1f);
        assertEquals(green, tint(compass));
        assertEquals(green, tint(check));
        assertEquals(1.25f, check.getScaleX(), 0.001f);
        assertEquals(1.25f, check.getScaleY(), 0.001f);

        heading(140);
        // At 3 degrees off the other way it is no longer aligned. Leaving alignment sets an
        // explicit white tint rather than clearing the filter, and the check shrinks back.
        assertEquals(white, tint(compass));
        assertEquals(white, tint(check));
        assertEquals(1f, check.getScaleX(), 0.001f);
    }

    // 3
    @Test
    public void calibrationDialogOpensOnceAndFromItsButtonAndNoCompassGetsTheAlert() {
        TestSupport.storeBerlin(app);
        start(true);
        tab(1);
        // Opening the qibla tab with a sensor shows the calibration dialog by itself.
        Dialog calibrate = ShadowDialog.getLatestDialog();
        assertTrue(calibrate.isShowing());
        VideoView video = calibrate.findViewById(R.id.compass_video);
        ShadowVideoView shadowVideo = shadowOf(video);
        assertEquals("android.resource://" + app.getPackageName() + "/" + R.raw.compass_calibration,
                shadowVideo.getVideoURIString());
        assertEquals(ShadowVideoView.START, shadowVideo.getCurrentVideoState());
        MediaPlayer player = new MediaPlayer();
        // The prepared callback is fired by hand with a fresh MediaPlayer, since the shadow video
        // view never prepares; the app must set looping there.
        shadowVideo.getOnPreparedListener().onPrepared(player);
        assertTrue(player.isLooping());

        calibrate.findViewById(R.id.finish_button).performClick();
        assertFalse(calibrate.isShowing());

        tab(2);
        tab(1);
        // The latest dialog is still the closed one, so reopening the tab did not show calibration
        // a second time.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        view(R.id.calibrate_alert).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again.isShowing());
        again.findViewById(R.id.finish_button).performClick();
        assertFalse(again.isShowing());

        // The rotation sensor is removed before the new activity is built, so that activity finds
        // no compass and shows the alert instead.
        shadowOf(sensors()).removeSensor(sensors().getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR));
        start(false);
        tab(1);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        assertEquals(app.getText(R.string.no_compass_support_alert).toString(),
                shadowOf(alert).getMessage().toString());
    }

    // 4
    @Test
    public void nightWindowShowsAndWithoutCityOnlyTheCardsWork() {
        TestSupport.storeBerlin(app);
        start(false);
        tab(2);
        // The window text is the begin and end values from prayerTimes joined by " - ".
        assertEquals(main.prayerTimes.get("ldn_begin") + " - " + main.prayerTimes.get("ldn_end"),
                ((TextView) view(R.id.ldn_begin)).getText().toString());

        // Clearing the preferences removes the saved city, so the new activity has no night window
        // to show.
        data.edit().clear().commit();
        start(false);
        tab(2);
        assertEquals("", ((TextView) view(R.id.ldn_begin)).getText().toString());
        view(R.id.tahajjud_onetime).performClick();
        // Without a city a reminder choice stores nothing.
        assertNull(data.getString("tahajjud_alarm", null));
        Dialog before = ShadowDialog.getLatestDialog();
        view(R.id.info).performClick();
        idle(500);
        Dialog modal = ShadowDialog.getLatestDialog();
        // Compares against the dialog shown before the click, so an older dialog still showing
        // cannot pass for the info modal.
        assertTrue(modal != before && modal.isShowing());
        List<String> shown = new ArrayList<>();
        texts(modal.getWindow().getDecorView(), shown);
        assertTrue(shown.toString(), shown.contains(app.getString(R.string.info)));
    }

    // 5
    @Test
    public void reminderChoiceTintsButtonsSetsTheAlarmAndComesBack() {
        TestSupport.storeBerlin(app);
        // Stored before start so the activity reads 20 minutes when it loads.
        data.edit().putInt("minutes_before_fajr", 20).commit();
        start(false);
        tab(2);
        ImageButton none = view(R.id.tahajjud_none), once = view(R.id.tahajjud_onetime), daily = view(R.id.tahajjud_daily);
        TextView hint = view(R.id.tahajjud_reminder_hint);
        int black = app.getColor(R.color.black), grey = app.getColor(R.color.grey);
        // The selected button is tinted black and the others grey; with no reminder the slider is
        // disabled.
        assertEquals(black, none.getImageTintList().getDefaultColor());
        assertFalse(view(R.id.slider).isEnabled());

        once.performClick();
        assertEquals(grey, none.getImageTintList().getDefaultColor());
        assertEquals(black, once.getImageTintList().getDefaultColor());
        assertEquals(grey, daily.getImageTintList().getDefaultColor());
        assertEquals(app.getString(R.string.tahajjud_onetime_reminder_hint), hint.getText().toString());
        assertTrue(view(R.id.slider).isEnabled());
        assertTrue(view(R.id.tahajjud_alarm_minutes).isEnabled());
        assertEquals("onetime", data.getString("tahajjud_alarm", null));
        // Choosing once stores "onetime" and schedules the alarm 20 minutes before fajr.
        assertAlarmBeforeFajr(20);

        none.performClick();
        assertEquals(black, none.getImageTintList().getDefaultColor());
        assertEquals(grey, once.getImageTintList().getDefaultColor());
        assertEquals(app.getString(R.string.tahajjud_none_reminder_hint), hint.getText().toString());
        assertFalse(view(R.id.before_fajr).isEnabled());
        assertEquals("none", data.getString("tahajjud_alarm", null));
        // Choosing none cancels the Tahajjud alarm, so the shadow finds none scheduled.
        assertNull(tahajjudAlarm());

        daily.performClick();
        assertEquals(grey, none.getImageTintList().getDefaultColor());
        assertEquals(grey, once.getImageTintList().getDefaultColor());
        assertEquals(black, daily.getImageTintList().getDefaultColor());
        assertEquals(app.getString(R.string.tahajjud_daily_reminder_hint), hint.getText().toString());
        assertEquals("daily", data.getString("tahajjud_alarm", null));
        assertAlarmBeforeFajr(20);

        // Leaving the tab and coming back rebuilds it from the stored choice and minutes.
        tab(0);
        tab(2);
        assertEquals(black, ((ImageButton) view(R.id.tahajjud_daily)).getImageTintList().getDefaultColor());
        assertEquals(grey, ((ImageButton) view(R.id.tahajjud_none)).getImageTintList().getDefaultColor());
        assertEquals(app.getString(R.string.tahajjud_daily_reminder_hint),
                ((TextView) view(R.id.tahajjud_reminder_hint)).getText().toString());
        assertEquals(20, ((SeekBar) view(R.id.slider)).getProgress());
        assertEquals("20 " + app.getString(R.string.minutes),
                ((TextView) view(R.id.tahajjud_alarm_minutes)).getText().toString());
    }

    // 6
    @Test
    public void sliderShowsMinutesAndWithReminderOnStoresThemAndSetsTheAlarm() {
        TestSupport.storeBerlin(app);
        start(false);
        tab(2);
        SeekBar slider = view(R.id.slider);
        slider.setProgress(35);
        assertEquals("35 " + app.getString(R.string.minutes),
                ((TextView) view(R.id.tahajjud_alarm_minutes)).getText().toString());
        // With no reminder chosen the slider only changes the label; the minutes stay unstored, so
        // the default 10 is read back.
        assertEquals(10, data.getInt("minutes_before_fajr", 10));
        assertNull(tahajjudAlarm());

        view(R.id.tahajjud_daily).performClick();
        slider.setProgress(25);
        assertEquals("25 " + app.getString(R.string.minutes),
                ((TextView) view(R.id.tahajjud_alarm_minutes)).getText().toString());
        // With a daily reminder the new value is stored and the alarm is moved to 25 minutes
        // before fajr.
        assertEquals(25, data.getInt("minutes_before_fajr", 10));
        assertAlarmBeforeFajr(25);
    }

    // 7
    @Test
    public void cardsOpenTheirModalsAndNightCalculatorSplitsTheNight() {
        // A zone with a half-hour offset; the calculator's expected texts are wall-clock values
        // that must not shift with it.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        // The 24-hour clock setting makes the calculator's texts HH:mm.
        Settings.System.putString(app.getContentResolver(), Settings.System.TIME_12_24, "24");
        TestSupport.storeBerlin(app);
        start(false);
        tab(2);
        // The cards and titles are matched by index, so both arrays must stay in the same order.
        int[] cards = {R.id.dua, R.id.howto, R.id.hadith, R.id.info, R.id.quran, R.id.nightcalculator};
        int[] titles = {R.string.dua, R.string.howto, R.string.hadith, R.string.info, R.string.quran, R.string.nightcalculator};
        Dialog modal = null;
        for (int i = 0; i < cards.length; i++) {
            Dialog before = ShadowDialog.getLatestDialog();
            view(cards[i]).performClick();
            idle(500);
            modal = ShadowDialog.getLatestDialog();
            assertTrue("card " + i, modal != before && modal.isShowing());
            // Each modal's window is stretched to full width.
            assertEquals("full width", android.view.ViewGroup.LayoutParams.MATCH_PARENT, modal.getWindow().getAttributes().width);
            List<String> shown = new ArrayList<>();
            texts(modal.getWindow().getDecorView(), shown);
            assertTrue(shown.toString(), shown.contains(app.getString(titles[i])));
        }

        modal.findViewById(R.id.edit_maghrib_time).performClick();
        pick(22, 0);
        modal.findViewById(R.id.edit_fajr_time).performClick();
        // Maghrib 22:00 to fajr 05:00 is 420 minutes. Half is 22:00 + 210 = 01:30 and two-thirds
        // is 22:00 + 280 = 02:40, both after midnight.
        pick(5, 0);
        assertEquals("22:00", ((TextView) modal.findViewById(R.id.edit_maghrib_time)).getText().toString());
        assertEquals("01:30", ((TextView) modal.findViewById(R.id.imn_time)).getText().toString());
        assertEquals("02:40", ((TextView) modal.findViewById(R.id.ldn_time)).getText().toString());
        assertEquals("05:00", ((TextView) modal.findViewById(R.id.end_time)).getText().toString());
    }

    /** Sets the open time picker to the time and confirms it, as the user would. */
    private void pick(int hour, int minute) {
        // The click before this call must have opened a time picker as the latest dialog, or the
        // cast fails.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the confirmed time reach the listener and the views update.
        idle(100);
    }
}
