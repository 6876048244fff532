/*
 * Robolectric tests of the prayer-times tab hosted by MainActivity. They cover the times shown,
 * the locate button, city search, the prayer reminder dialog and the night-alarm icons. setUp
 * fixes the zone, the 24-hour format and the location permissions, and loads DeviceGeocoder with a
 * Mecca address. Each test then starts the activity and clicks its views. It advances the main
 * looper with idle, or with idleAfterLookup when a geocoder lookup runs on another thread. Results
 * are checked in the "myData" preferences, toasts, dialogs, the alarm manager and the notification
 * manager. DeviceGeocoder shadows Geocoder for every test; DeviceLocationManager shadows
 * LocationManager only in the test that names it.
 */
package com.syrotia.prayertimes;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.*;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.*;

import com.syrotia.prayertimes.main.MainActivity;
import com.syrotia.prayertimes.navigation.GebetszeitenFragment;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

import java.io.IOException;
import java.time.Duration;
import java.time.chrono.HijrahDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.*;

/** The prayer-times tab as MainActivity hosts it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PrayerTimesTabTest.DeviceGeocoder.class)
public class PrayerTimesTabTest {

    /** The device's geocoding service: answers address (none if null) or fails. */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        /**
         * Static, so the test thread and the lookup thread share it; it is answered by both lookup
         * methods, and null yields an empty list.
         */
        static Address address;
        /**
         * When set, both lookup methods throw IOException instead of answering.
         */
        static boolean fail;
        /**
         * Written on the lookup thread and polled from the test thread, hence volatile; it records
         * which thread made the last lookup.
         */
        static volatile Thread thread;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) throws IOException {
            // The thread is recorded before the failure check, so idleAfterLookup can join a
            // lookup that fails too.
            thread = Thread.currentThread();
            if (fail) throw new IOException("service not available");
            return address == null ? Collections.emptyList() : Collections.singletonList(address);
        }

        @Implementation
        protected List<Address> getFromLocationName(String name, int max) throws IOException {
            // A search by name gets the same answer whatever the name, and it also records the
            // calling thread.
            return getFromLocation(0, 0, max);
        }
    }

    /** The device's location service: without the location permission it refuses. */
    @Implements(LocationManager.class)
    public static class DeviceLocationManager extends ShadowLocationManager {
        @Implementation
        protected Location getLastKnownLocation(String provider) {
            // A result other than 0 (PERMISSION_GRANTED) means the fine-location permission was
            // denied, as locateWithoutPermissionOrOfflineFreesTheButton arranges.
            if (RuntimeEnvironment.getApplication().checkSelfPermission("android.permission.ACCESS_FINE_LOCATION") != 0) {
                throw new SecurityException("no location permission");
            }
            return super.getLastKnownLocation(provider);
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final TimeZone savedZone = TimeZone.getDefault();
    private final SharedPreferences data = app.getSharedPreferences("myData", Context.MODE_PRIVATE);

    @Before
    public void setUp() {
        // Fixed before any activity starts and restored in tearDown, so times and dates follow
        // Berlin.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
        TestSupport.pauseFrames();
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        // Forces 24-hour display, so times read as "HH:mm", the form minutes() parses.
        Settings.System.putString(app.getContentResolver(), Settings.System.TIME_12_24, "24");
        // Granted by default; only the permission test denies them again.
        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION");
        // The Mecca values that the locate and search tests expect to find saved.
        DeviceGeocoder.address = new Address(Locale.ENGLISH);
        DeviceGeocoder.address.setLocality("Mecca");
        DeviceGeocoder.address.setCountryName("Saudi Arabia");
        DeviceGeocoder.address.setCountryCode("SA");
        DeviceGeocoder.address.setLatitude(21.4225);
        DeviceGeocoder.address.setLongitude(39.8262);
        // Reset on every run because these static fields would otherwise carry over from the
        // previous test.
        DeviceGeocoder.fail = false;
        DeviceGeocoder.thread = null;
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(savedZone);
    }

    private static MainActivity start() {
        // setup() takes the activity through create, start, resume and visible, so its views exist
        // on return.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static String text(Activity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private static int minutes(String hhmm) {
        // Reads two digits of hour and the digits after the colon: "05:07" gives 5 * 60 + 7 = 307.
        return Integer.parseInt(hhmm.substring(0, 2)) * 60 + Integer.parseInt(hhmm.substring(3));
    }

    /** Lets time pass in steps, so the paused frames come and what waits behind them runs. */
    private static void idle(long millis) {
        // Runs (millis + 100) / 10 steps of 10 ms: idle(0) covers 100 ms and idle(1000) covers
        // 1100 ms.
        for (long t = 0; t < millis + 100; t += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    /** Lets the lookup, which the app runs off the main thread, end; then what it posts runs. */
    private static void idleAfterLookup() throws InterruptedException {
        // The first idle runs the posted work that starts the lookup; the thread is then polled
        // for up to 500 × 10 ms = 5 s.
        idle(0);
        for (int i = 0; i < 500 && DeviceGeocoder.thread == null; i++) Thread.sleep(10);
        assertNotSame("looked up off the main thread", Looper.getMainLooper().getThread(), DeviceGeocoder.thread);
        // Joining waits until the lookup has finished and posted its result. The field is cleared
        // so the next call waits for a new lookup, and the final idle runs what was posted.
        DeviceGeocoder.thread.join();
        DeviceGeocoder.thread = null;
        idle(1000);
    }

    private static GebetszeitenFragment tab(MainActivity main) {
        ViewGroup host = main.findViewById(R.id.nav_host_fragment);
        // The tab is the fragment whose view is the first child of the navigation host.
        return (GebetszeitenFragment) main.getSupportFragmentManager().findFragmentById(host.getChildAt(0).getId());
    }

    @Test
    public void showsTodaysTimesForTheSavedCity() {
        TestSupport.storeBerlin(app);
        // A Hijri adjustment of "-1" must show yesterday's Hijri date, as the assertion below
        // computes.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("hijrah", "-1").commit();
        MainActivity main = start();

        assertEquals("Berlin", text(main, R.id.city));
        int[] ids = {R.id.fajr, R.id.shuruk, R.id.dhuhr, R.id.asr, R.id.maghrib, R.id.isha};
        int[] buttons = {R.id.fajr_button, R.id.shuruk_button, R.id.dhuhr_button, R.id.asr_button, R.id.maghrib_button, R.id.isha_button};
        // The current prayer's button is the only one with a third child.
        int current = main.prayerCalculator.getCurrentPrayer();
        for (int i = 0; i < 6; i++) {
            // Each time must be later than the one before it, compared in minutes.
            assertTrue("in order", i == 0 || minutes(text(main, ids[i])) > minutes(text(main, ids[i - 1])));
            // The glowing dot sits in the current prayer's button only.
            assertEquals("button " + i, i == current ? 3 : 2, ((ViewGroup) main.findViewById(buttons[i])).getChildCount());
        }
        // Solar noon at 13.405° E: 12:00 UTC less 53.6 minutes, give or take the equation of time (16.4).
        int noon = 720 - 54 + TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
        // Worked: 720 − 54 = 666, plus 60 min in winter or 120 in summer, gives 12:06 or 13:06;
        // the tolerance is 18 min.
        assertEquals(noon, minutes(text(main, R.id.dhuhr)), 18);
        // The end-of-night label must show the same text as fajr.
        assertEquals(text(main, R.id.fajr), text(main, R.id.endnight));
        // Joined, the three night texts must read as four "HH:mm" times with " - " before the
        // last.
        assertTrue((text(main, R.id.imn) + text(main, R.id.ldn) + text(main, R.id.duha)).matches("(\\d\\d:\\d\\d){3} - \\d\\d:\\d\\d"));
        assertEquals(DateTimeFormatter.ofPattern("d MMMM y").format(HijrahDate.now().minus(1, ChronoUnit.DAYS)),
                text(main, R.id.islamic_date));
        assertFalse(text(main, R.id.myLocaleDate).isEmpty());
        // The prayer alarm and the night alarm, besides the daily reminder.
        assertEquals(3, shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size());
    }

    @Test
    public void locateButtonSavesTheDevicesCity() throws InterruptedException {
        TestSupport.storeBerlin(app);
        MainActivity main = start();
        // A GPS fix at the Mecca coordinates; DeviceGeocoder answers it with the Mecca address
        // from setUp.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(21.4225);
        fix.setLongitude(39.8262);
        shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        main.findViewById(R.id.city).performClick();
        idleAfterLookup();

        // All five stored fields are joined into one string so a single assertion checks them
        // together.
        assertEquals("Mecca 21.4225 39.8262 SA Asia/Riyadh", data.getString("cityKey", null) + " "
                + data.getFloat("latitudeKey", 0) + " " + data.getFloat("longitudeKey", 0) + " "
                + data.getString("countryCode", null) + " " + data.getString("myTimeZone", null));
        assertEquals("Mecca", text(main, R.id.city));
        // Once the lookup ends, the city label is enabled again, a success toast is shown, the
        // progress dialog is closed and notification 1 is posted.
        assertTrue(main.findViewById(R.id.city).isEnabled());
        assertEquals(main.getString(R.string.successful_located), ShadowToast.getTextOfLatestToast());
        assertFalse(tab(main).progressDialog.isShowing());
        assertNotNull(shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1));
    }

    @Test
    public void locateWithLocationOffOpensSettingsAndAFailedLookupReopensTheSearch() throws InterruptedException {
        // Location is off before start; with no city stored, the tab must open the location source
        // settings.
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF);
        MainActivity main = start(); // no city yet: the tab asks for the position at once
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());

        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        // The fix has no coordinates set, and the geocoder is made to fail, so the lookup ends in
        // error.
        shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, new Location(LocationManager.GPS_PROVIDER));
        DeviceGeocoder.fail = true;
        main.findViewById(R.id.city).performClick();
        // The label is disabled while the lookup runs.
        assertFalse(main.findViewById(R.id.city).isEnabled());
        idleAfterLookup();

        assertEquals(main.getString(R.string.error_city_search), ShadowToast.getTextOfLatestToast());
        AlertDialog search = ShadowAlertDialog.getLatestAlertDialog();
        // On failure the search dialog with its edit field is shown again, and no city is saved.
        assertTrue(search.isShowing() && search.findViewById(android.R.id.edit) != null);
        assertTrue(main.findViewById(R.id.city).isEnabled());
        assertFalse(tab(main).progressDialog.isShowing());
        assertFalse(data.contains("cityKey"));
    }

    @Test
    @Config(shadows = DeviceLocationManager.class)
    public void locateWithoutPermissionOrOfflineFreesTheButton() {
        TestSupport.storeBerlin(app);
        // With permissions denied, the DeviceLocationManager shadow throws SecurityException on a
        // location request; the label must still become enabled again.
        shadowOf(app).denyPermissions("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION");
        MainActivity main = start();
        View city = main.findViewById(R.id.city);
        city.performClick();
        idle(0);
        assertTrue(city.isEnabled());
        assertFalse(tab(main).progressDialog.isShowing());

        // Second pass: permission and a fix are given, but there is no active network, so the tab
        // must show the connection alert within 1.1 s.
        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION");
        shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, new Location(LocationManager.GPS_PROVIDER));
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        city.performClick();
        idle(1000);
        assertEquals(main.getString(R.string.internet_connection_alert),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(city.isEnabled());
        assertFalse(tab(main).progressDialog.isShowing());
    }

    @Test
    public void citySearchSavesTheTypedCity() throws InterruptedException {
        TestSupport.storeBerlin(app);
        MainActivity main = start();
        View pencil = main.findViewById(R.id.edit_city);
        pencil.performClick();
        // The pencil stays disabled while the search dialog is open.
        assertFalse(pencil.isEnabled());
        AlertDialog search = ShadowAlertDialog.getLatestAlertDialog();
        EditText input = search.findViewById(android.R.id.edit);
        // After 200 ms the input must have focus and the soft keyboard must be shown.
        idle(200);
        assertTrue(input.hasFocus());
        assertTrue(shadowOf((InputMethodManager) main.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible());

        input.setText("Mecca");
        search.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleAfterLookup();

        assertEquals("Mecca, Saudi Arabia\n" + main.getString(R.string.successfully_added), ShadowToast.getTextOfLatestToast());
        assertEquals("Mecca", text(main, R.id.city));
        assertEquals("Asia/Riyadh", data.getString("myTimeZone", null));
        assertTrue(pencil.isEnabled());
        assertFalse(tab(main).progressDialog.isShowing());
    }

    @Test
    public void citySearchEmptyNotFoundOfflineAndCancel() throws InterruptedException {
        TestSupport.storeBerlin(app);
        MainActivity main = start();
        View pencil = main.findViewById(R.id.edit_city);
        pencil.performClick();
        // Dialog count before an empty submit; an empty input must add no dialog.
        int shown = ShadowDialog.getShownDialogs().size();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(1000);
        assertEquals("empty input opens nothing", shown, ShadowDialog.getShownDialogs().size());
        assertTrue(pencil.isEnabled());

        // Not found, then offline: the matching alert a second later, in place of the progress dialog.
        DeviceGeocoder.address = null;
        // First pass: the geocoder returns an empty list (not found). Second pass: no network
        // (offline). Each must show its alert and no progress dialog.
        for (int alert : new int[]{R.string.city_not_found, R.string.internet_connection_alert}) {
            if (alert == R.string.internet_connection_alert) {
                shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
            }
            pencil.performClick();
            AlertDialog search = ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) search.findViewById(android.R.id.edit)).setText("Atlantis");
            search.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // The offline pass only idles 1.1 s instead of waiting for a lookup thread.
            if (alert == R.string.city_not_found) idleAfterLookup();
            else idle(1000);
            AlertDialog message = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(main.getString(alert), shadowOf(message).getMessage().toString());
            assertTrue(message.isShowing());
            assertFalse(tab(main).progressDialog.isShowing());
            // Dismissed so the next pass's latest dialog is the new search dialog.
            message.dismiss();
        }
        // Neither failed search replaces the stored city.
        assertEquals("Berlin", data.getString("cityKey", null));

        pencil.performClick();
        // Cancelling the dialog with its negative button must enable the pencil again.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertTrue("cancel frees the pencil", pencil.isEnabled());
    }

    @Test
    public void prayerDialogSavesTheReminderAndSetsItsAlarm() {
        // 13:30 on the clock of a zone at its own meridian, 21° N: dhuhr is past, asr (after 14:40) is next.
        long utcMinute = System.currentTimeMillis() / 60000 % 1440;
        // The result falls in −720..719 and makes the local clock read 13:30. Worked: at 10:00
        // UTC, 810 − 600 + 720 = 930, and 930 − 720 = 210 min, which is GMT+03:30.
        long offset = Math.floorMod(13 * 60 + 30 - utcMinute + 720, 1440) - 720;
        // Builds a zone id such as "GMT+03:30", with the sign and zero-padded hours and minutes.
        String zone = String.format(Locale.ROOT, "GMT%s%02d:%02d", offset < 0 ? "-" : "+", Math.abs(offset) / 60, Math.abs(offset) % 60);
        TimeZone.setDefault(TimeZone.getTimeZone(zone));
        // Longitude offset / 4 (4 minutes per degree) places the city on the zone's own meridian,
        // so solar noon falls near 12:00 local.
        TestSupport.storeCity(app, "Test", 21.4f, offset / 4f, "DE", zone);
        MainActivity main = start();
        View asr = main.findViewById(R.id.asr_button);
        asr.performClick();
        int shown = ShadowDialog.getShownDialogs().size();
        // A second click while the dialog is open must not open another.
        asr.performClick();
        assertEquals("one dialog at a time", shown, ShadowDialog.getShownDialogs().size());

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.asr), ((TextView) dialog.findViewById(R.id.prayer_modal_title)).getText());
        AutoCompleteTextView sound = dialog.findViewById(R.id.menu1_list);
        AutoCompleteTextView before = dialog.findViewById(R.id.menu2_list);
        View beforeMenu = dialog.findViewById(R.id.menu2);
        View beforeSoundMenu = dialog.findViewById(R.id.menu3);
        assertEquals(main.getString(R.string.azan), sound.getText().toString());
        assertEquals(main.getString(R.string.none), before.getText().toString());
        // By default the reminder menu is enabled and its sound menu is disabled.
        assertTrue(beforeMenu.isEnabled() && !beforeSoundMenu.isEnabled());
        TestSupport.noneDisablesTheReminderMenus(dialog);
        TestSupport.choose(sound, 1); // standard alarm
        // Choosing a standard alarm keeps the sound menu disabled until a reminder time is chosen.
        assertTrue(beforeMenu.isEnabled() && !beforeSoundMenu.isEnabled());
        TestSupport.choose(before, 3); // 15 minutes
        assertEquals("15 minutes", before.getText().toString());
        assertTrue(beforeSoundMenu.isEnabled());
        TestSupport.choose(dialog.findViewById(R.id.menu3_list), 0); // azan
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);

        assertEquals("alarm pre_15 azan", data.getString("notification_asr", null) + " "
                + data.getString("pre_notification_asr", null) + " " + data.getString("pre_notification_asr_sound", null));
        long now = System.currentTimeMillis() / 60000;
        // Local midnight in UTC minutes plus asr minus 15 minutes. Worked: asr at 54600 s gives
        // (54600 − 900) / 60 = 895 minutes after midnight.
        long at = now - (now + offset) % 1440 + (main.prayerCalculator.times[3] - 15 * 60) / 60; // today, to the minute
        String alarms = "";
        // Lists every alarm as class@minute, so a failure message shows what was scheduled.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            alarms += shadowOf(alarm.operation).getSavedIntent().getComponent().getShortClassName() + "@" + alarm.triggerAtTime / 60000 + " ";
        }
        assertTrue(alarms, alarms.contains("AsrPreAlarm2@" + at + " "));
    }

    @Test
    public void nightIconsToggleTheirNotification() {
        TestSupport.storeBerlin(app);
        // Only ldn is preset, to "azan"; all three icons still start as ic_alarm.
        data.edit().putString("notification_ldn_2", "azan").commit(); // chosen in the night dialog
        MainActivity main = start();
        int[] icons = {R.id.alarm_imn, R.id.alarm_ldn, R.id.alarm_duha};
        String[] keys = {"notification_imn_2", "notification_ldn_2", "notification_duha_2"};
        for (int i = 0; i < 3; i++) {
            ImageView icon = main.findViewById(icons[i]);
            assertEquals(R.drawable.ic_alarm, shadowOf(icon.getDrawable()).getCreatedFromResId());
            // The first click stores "none" and shows the off icon; the second stores "silent",
            // not the earlier value, and shows ic_alarm again.
            icon.performClick();
            assertEquals("none", data.getString(keys[i], null));
            assertEquals(R.drawable.ic_alarm_off, shadowOf(icon.getDrawable()).getCreatedFromResId());
            icon.performClick();
            assertEquals("silent", data.getString(keys[i], null));
            assertEquals(R.drawable.ic_alarm, shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
    }
}
