/*
 * Robolectric tests drive the settings tab of MainActivity with Berlin saved and use it as a user
 * does. They cover a geocoded city change, the automatic method switch, language restart, dark
 * mode, the Hijri offset, share, rate and contact intents, manual correction seek bars, the banner
 * screen's notifications and widget pins, and entry from a widget tap. ShadowGeocoder replaces the
 * device geocoder, returning the test's chosen answer and recording which thread asked. Rows are
 * found by their title text. Tapping, choosing and dragging each end by idling the main looper,
 * and idle() lets through the failure Robolectric's recreate throws while frames are paused. Night
 * mode is a process-wide default, so it is reset after each test.
 */
package com.syrotia.prayertimes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.material.snackbar.SnackbarContentLayout;
import com.syrotia.prayertimes.main.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import androidx.appcompat.app.AppCompatDelegate;

/** The settings tab, its manual correction and banner screens, used as the user does. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SettingsTest.ShadowGeocoder.class)
public class SettingsTest {

    /** The device's geocoding service, answering every name with answer. */
    @Implements(Geocoder.class)
    public static class ShadowGeocoder {
        /**
         * Static, so each test that types a city sets it first; the last value stays for later
         * tests.
         */
        static List<Address> answer = new ArrayList<>();
        /**
         * Written by the app's lookup thread and polled by the test thread, hence volatile.
         */
        static volatile Thread thread;

        @Implementation
        protected List<Address> getFromLocationName(String name, int maxResults) {
            // Records the calling thread so typeCity can wait for the lookup and check it did not
            // run on the main thread.
            thread = Thread.currentThread();
            return answer;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @After
    public void followTheSystemAgain() {
        // The night mode default outlives the test, so a dark mode set here would reach later
        // tests.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    private void openSettings() {
        TestSupport.pauseFrames();
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM); // other test classes may leave another mode
        // Lets any recreate started by the mode reset finish before a new activity is built.
        idleThroughRecreates();
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        TestSupport.storeBerlin(app);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // Selects the settings item directly instead of clicking its button.
        main.navView.setSelectedItemId(R.id.navigation_settings);
        idle();
    }

    /**
     * Robolectric's recreate stops part way while frames are paused (the new activity is made by
     * then): only what it throws is let pass.
     */
    private static void idle() {
        // Five steps of 10 ms, so each idle() advances the looper by 50 ms.
        for (int i = 0; i < 5; i++) {
            try {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            } catch (RuntimeException e) {
                // The exception is matched by a stack frame's text; anything not thrown from
                // within recreate is rethrown.
                if (Arrays.stream(e.getStackTrace()).noneMatch(f -> f.toString().contains("ActivityController.recreate"))) throw e;
            }
        }
    }

    /** The row titled title (category headers take no taps). */
    private View row(int title) {
        // Returns null when no row with that title is on screen, as
        // bannerTapOpensTheBannerSettingsOnce relies on.
        return TestSupport.findRow(main.getWindow().getDecorView(), main.getString(title));
    }

    private String summary(int title) {
        // Relies on the row layout: child 1 holds the title and summary, and the summary is that
        // group's child 1. A hidden summary reads as empty.
        TextView summary = (TextView) ((ViewGroup) ((ViewGroup) row(title)).getChildAt(1)).getChildAt(1);
        return summary.getVisibility() == View.VISIBLE ? summary.getText().toString() : "";
    }

    private void tap(int title) {
        row(title).performClick();
        idle();
    }

    /** Taps the list row and picks the entry in its dialog. */
    private void choose(int title, String entry) {
        tap(title);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListAdapter items = dialog.getListView().getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            // Entries are compared by their displayed text; if none match, nothing is clicked and
            // the dialog stays open.
            if (items.getItem(i).toString().equals(entry)) {
                dialog.getListView().performItemClick(null, i, i);
            }
        }
        idle();
    }

    /** Types the city and waits for the lookup, which the app runs off the main thread. */
    private void typeCity(String city) throws InterruptedException {
        // Cleared first so the wait below sees only this lookup, not one from an earlier call.
        ShadowGeocoder.thread = null;
        tap(R.string.location);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(city);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Polls up to 500 times at 10 ms each, about 5 seconds, for the lookup to start.
        for (int i = 0; i < 500 && ShadowGeocoder.thread == null; i++) Thread.sleep(10);
        assertNotSame("looked up off the main thread", Looper.getMainLooper().getThread(), ShadowGeocoder.thread);
        // Waits for the lookup thread to end, then idles so the result it posted to the main
        // thread is applied.
        ShadowGeocoder.thread.join();
        idle();
    }

    private List<Long> alarmTimes() {
        List<Long> times = new ArrayList<>();
        // Trigger times are kept in the shadow's order, and the tests compare whole lists to see
        // that alarms were rescheduled.
        shadowOf(main.getSystemService(AlarmManager.class)).getScheduledAlarms().forEach(a -> times.add(a.getTriggerAtMs()));
        return times;
    }

    /** The text of the bar shown last over the screen. */
    private String snackbarText() {
        ViewGroup content = main.findViewById(android.R.id.content);
        // The last child added to the content view is taken to be the latest snackbar.
        ViewGroup bar = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        return ((SnackbarContentLayout) bar.getChildAt(0)).getMessageView().getText().toString();
    }

    @Test
    public void typedCityIsGeocodedAndSaved() throws InterruptedException {
        openSettings();
        Address paris = new Address(Locale.FRANCE);
        paris.setLocality("Paris");
        paris.setCountryName("France");
        paris.setCountryCode("FR");
        paris.setLatitude(48.8566);
        paris.setLongitude(2.3522);
        ShadowGeocoder.answer = List.of(paris);
        // Berlin's fajr and alarms are saved first, to show that the Paris lookup replaced them.
        String berlinFajr = (String) main.prayerTimes.get("fajr");
        List<Long> alarms = alarmTimes();
        typeCity("Paris");
        assertEquals("Paris, France", summary(R.string.location));
        SharedPreferences data = app.getSharedPreferences("myData", 0);
        assertEquals("Paris", data.getString("cityKey", null));
        assertEquals("FR", data.getString("countryCode", null));
        // The time zone is stored for the country code FR, and the automatic method follows the
        // country.
        assertEquals("Europe/Paris", data.getString("myTimeZone", null));
        assertEquals("Union of Islamic Organisations of France", summary(R.string.automatic));
        assertEquals("Paris, France\n" + main.getString(R.string.successfully_added), snackbarText());
        assertFalse(berlinFajr.equals(main.prayerTimes.get("fajr")));
        assertFalse(alarmTimes().equals(alarms));
    }

    @Test
    public void unknownCityOrNoConnectionShowsTheAlert() throws InterruptedException {
        openSettings();
        ShadowGeocoder.answer = new ArrayList<>();
        typeCity("Nowhere");
        // An empty geocoder answer shows the not-found message.
        assertEquals(main.getString(R.string.city_not_found), snackbarText());
        shadowOf(main.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        typeCity("Nowhere");
        assertEquals(main.getString(R.string.internet_connection_alert), snackbarText());
        // Neither failure changes the saved city.
        assertEquals("Berlin", app.getSharedPreferences("myData", 0).getString("cityKey", null));
    }

    @Test
    public void automaticSwitchLocksTheMethodsAndAChosenMethodRecomputes() {
        openSettings();
        // Automatic is on from the start, showing the method it chose and disabling the method and
        // correction rows.
        assertEquals("Muslim World League", summary(R.string.automatic));
        assertFalse(row(R.string.calculation_method).isEnabled());
        assertFalse(row(R.string.manual_correction).isEnabled());

        tap(R.string.automatic);
        // Switching automatic off hides its summary and enables the rows it locked.
        assertEquals("", summary(R.string.automatic));
        assertTrue(row(R.string.calculation_method).isEnabled());
        assertTrue(row(R.string.manual_correction).isEnabled());

        String mwlFajr = (String) main.prayerTimes.get("fajr");
        List<Long> alarms = alarmTimes();
        choose(R.string.calculation_method, "Islamic Society of North America");
        // The method is stored under its short code, and the times and alarms are recomputed at
        // once.
        assertEquals("ISNA", PreferenceManager.getDefaultSharedPreferences(app).getString("calcmethods", null));
        assertFalse(mwlFajr.equals(main.prayerTimes.get("fajr")));
        assertFalse(alarmTimes().equals(alarms));

        tap(R.string.automatic);
        assertEquals("Muslim World League", summary(R.string.automatic));
        // Switching automatic back on restores its chosen method and disables the asr row as well.
        assertFalse(row(R.string.asr_method).isEnabled());
    }

    @Test
    public void languageChangeRestartsTheAppInIt() {
        openSettings();
        choose(R.string.language, "English");
        // Choosing the language already in use starts nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
        choose(R.string.language, "Deutsch");
        assertEquals("de", PreferenceManager.getDefaultSharedPreferences(app).getString("languages", null));
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        // A different language starts a fresh MainActivity and finishes the current one.
        assertTrue(main.isFinishing());
        // The test builds the new activity from the restart intent itself, since Robolectric does
        // not start it.
        main = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        assertEquals("Gebetszeiten", ((TextView) main.navView.getChildAt(0)).getText().toString());
        main.navView.setSelectedItemId(R.id.navigation_settings);
        idle();
        assertEquals("Islamische Weltliga", summary(R.string.automatic));
    }

    @Test
    public void darkModeAppliesAtOnce() {
        openSettings();
        choose(R.string.darkmode, "Dark");
        idleThroughRecreates();
        try {
            assertEquals("dark", PreferenceManager.getDefaultSharedPreferences(app).getString("darkmode", null));
            // Dark mode recreates the activity, so the controller now holds a new instance in
            // night configuration.
            assertTrue(controller.get() != main);
            assertEquals(Configuration.UI_MODE_NIGHT_YES,
                    controller.get().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);
        } finally {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
            idleThroughRecreates();
        }
    }

    /** Activities of earlier tests are recreated too. */
    private static void idleThroughRecreates() {
        // Twenty idle() calls advance the looper by 1 second in 100 steps, as recreates of earlier
        // tests' activities also run.
        for (int i = 0; i < 20; i++) idle();
    }

    @Test
    public void hijriOffsetShowsItsSignAndUpdatesTheWidgets() {
        openSettings();
        assertEquals("0", summary(R.string.hijri_correction));
        choose(R.string.hijri_correction, "+1 day");
        // Positive offsets show a plus sign, negative ones keep their minus, and zero shows bare.
        assertEquals("+1", summary(R.string.hijri_correction));
        choose(R.string.hijri_correction, "-1 day");
        assertEquals("-1", summary(R.string.hijri_correction));
        // Only the last broadcast is checked: after a change it is a widget update aimed at
        // PrayerWidget.
        Intent update = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_UPDATE, update.getAction());
        assertEquals(PrayerWidget.class.getName(), update.getComponent().getClassName());
    }

    @Test
    public void shareRateAndContactStartTheirIntentsAndVersionShows() throws Exception {
        openSettings();
        assertEquals(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName,
                summary(R.string.version));
        tap(R.string.share);
        // Share and contact go through a chooser, so the real intent is in EXTRA_INTENT.
        Intent share = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=" + app.getPackageName()));
        tap(R.string.rate_title);
        assertEquals("market://details?id=" + app.getPackageName(),
                shadowOf(app).getNextStartedActivity().getDataString());
        tap(R.string.contact);
        Intent mail = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", mail.getType());
    }

    @Test
    public void manualCorrectionSetsAndResetsOffsetsAndRecomputes() {
        openSettings();
        // Automatic is switched off first; otherwise the manual correction row is disabled.
        tap(R.string.automatic);
        tap(R.string.manual_correction);
        drag(R.string.fajr, 5);
        assertEquals("+5 minutes", summary(R.string.fajr));
        drag(R.string.dhuhr, -1);
        assertEquals("-1 minute", summary(R.string.dhuhr));
        // Tapping a correction row resets it to 0, which is also stored.
        tap(R.string.fajr);
        assertEquals("0 minute", summary(R.string.fajr));
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(app);
        // The default 9 is outside the slider range, so reading 0 proves a value was stored.
        assertEquals(0, settings.getInt("fajr_correction", 9));
        assertEquals(-1, settings.getInt("dhuhr_correction", 9));

        // coming back to the app recomputes the times; Back returns to the settings
        String dhuhr = (String) main.prayerTimes.get("dhuhr");
        // Leaving and returning to the app recomputes the times with the stored offsets.
        controller.pause().stop().restart().start().resume();
        idle();
        assertFalse(dhuhr.equals(main.prayerTimes.get("dhuhr")));
        main.onBackPressed();
        idle();
        // The summary lists six offsets; dhuhr's -1 is the third.
        assertEquals("0, 0, -1, 0, 0, 0", summary(R.string.manual_correction));
    }

    /** Drags the row's seek bar (from -30 to 30) to value. */
    private void drag(int title, int value) {
        SeekBar bar = (SeekBar) ((ViewGroup) ((ViewGroup) row(title)).getChildAt(1)).getChildAt(2);
        // The bar runs from 0 to 60 for -30 to 30, so value 5 becomes progress 35 and -1 becomes
        // 29.
        bar.setProgress(value + 30);
        // setProgress does not fire the end of a drag, so it is called by hand; the stored value
        // and summary change only there.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        idle();
    }

    @Test
    public void bannerSwitchesPostTheBannersAndWidgetRowsPinWidgets() {
        openSettings();
        // Pinning is declared supported so each widget row's request adds one widget.
        shadowOf(AppWidgetManager.getInstance(main)).setRequestPinAppWidgetSupported(true);
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        tap(R.string.banner);
        // The banner screen hides the bottom bar, and Back shows it again.
        assertEquals(View.GONE, main.navView.getVisibility());
        tap(R.string.banner_prayer_times);
        // After the first tap on the prayer times switch no notification is posted. A second tap
        // and the night switch then post notifications 1 and 2.
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
        tap(R.string.banner_prayer_times);
        tap(R.string.banner_night_prayers);
        assertTrue(shadowOf(notifications).getNotification(1) != null);
        assertTrue(shadowOf(notifications).getNotification(2) != null);
        tap(R.string.widget_night_prayers);
        assertEquals(1, AppWidgetManager.getInstance(main).getAppWidgetIds(new ComponentName(app, NightWidget.class)).length);
        tap(R.string.widget_prayer_times);
        assertEquals(1, AppWidgetManager.getInstance(main).getAppWidgetIds(new ComponentName(app, PrayerWidget.class)).length);
        main.onBackPressed();
        assertEquals(View.VISIBLE, main.navView.getVisibility());
        assertTrue(row(R.string.language) != null);
    }

    @Test
    public void bannerTapOpensTheBannerSettingsOnce() {
        TestSupport.pauseFrames();
        TestSupport.storeBerlin(app);
        main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("widgetclick", true)).setup().get();
        idle();
        assertTrue(row(R.string.banner_prayer_times) != null);
        main.onBackPressed();
        main.navView.setSelectedItemId(R.id.navigation_home);
        main.navView.setSelectedItemId(R.id.navigation_settings);
        idle();
        // After Back and a tab switch the settings open at their main list, so the extra acts only
        // once.
        assertNull(row(R.string.banner_prayer_times));
        assertTrue(row(R.string.language) != null);
    }
}
