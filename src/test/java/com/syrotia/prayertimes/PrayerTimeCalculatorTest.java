package com.syrotia.prayertimes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.preference.PreferenceManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.TimeZone;

import app.prayer.alarms.AlarmScheduler;
import app.prayer.alarms.PrayerTimeCalculator;

/** The rules of PrayerTimeCalculator and the times AlarmScheduler sets. */
@RunWith(RobolectricTestRunner.class)
public class PrayerTimeCalculatorTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final TimeZone savedZone = TimeZone.getDefault();
    /** A day as the calculator counts it, in seconds after midnight. */
    private static final long[] DAY = {18000, 23400, 46800, 57600, 72000, 82800};

    @After
    public void restoreZone() {
        TimeZone.setDefault(savedZone);
    }

    /** Times for a place, the settings given as key/value pairs (automatic off unless given). */
    private PrayerTimeCalculator times(float lat, float lng, String zone, String country, Object... settings) {
        TimeZone.setDefault(TimeZone.getTimeZone(zone));
        TestSupport.storeCity(app, "Test", lat, lng, country, zone);
        android.content.SharedPreferences.Editor editor =
                PreferenceManager.getDefaultSharedPreferences(app).edit().clear().putBoolean("automatic", false);
        for (int i = 0; i < settings.length; i += 2) {
            if (settings[i + 1] instanceof Integer) editor.putInt((String) settings[i], (Integer) settings[i + 1]);
            else if (settings[i + 1] instanceof Boolean) editor.putBoolean((String) settings[i], (Boolean) settings[i + 1]);
            else editor.putString((String) settings[i], (String) settings[i + 1]);
        }
        editor.commit();
        return new PrayerTimeCalculator(app);
    }

    private PrayerTimeCalculator makkah(Object... settings) {
        return times(21.4225f, 39.8262f, "Asia/Riyadh", "SA", settings);
    }

    /** Pins the default zone so the clock shows this minute of the day; returns the zone's offset in minutes. */
    private static long clockAt(int hour, int minute) {
        long offset = Math.floorMod(hour * 60 + minute - System.currentTimeMillis() / 60000 % 1440 + 720, 1440) - 720;
        TimeZone.setDefault(new java.util.SimpleTimeZone((int) offset * 60000, "clock"));
        return offset;
    }

    @Test
    public void methodAnglesAndOffsets() {
        long[] isna = makkah("calcmethods", "ISNA").times;
        // Without offsets the day is symmetric about noon; noon is 12:00 at 45° E less 4 min per degree, ± 17 min.
        assertEquals(isna[2] - isna[0], isna[5] - isna[2], 2);
        assertEquals(isna[2] - isna[1], isna[4] - isna[2], 2);
        assertEquals(43200 + (45 - 39.8262) * 240, isna[2], 17 * 60);
        // MWL: 18° and 17° (earlier dawn, later dusk than 15°) and its minute offsets on sunrise, asr, sunset.
        long[] mwl = makkah("calcmethods", "MWL").times;
        assertTrue(isna[0] - mwl[0] > 10 * 60);
        assertTrue(mwl[5] - isna[5] > 8 * 60);
        assertEquals(isna[1] - 120, mwl[1], 1);
        assertEquals(isna[2], mwl[2]);
        assertEquals(isna[3] + 60, mwl[3], 1);
        assertEquals(isna[4] + 180, mwl[4], 1);
        // Umm al-Qura: isha 90 minutes after maghrib; it is also the default in Saudi Arabia.
        long[] makkah = makkah("calcmethods", "MAKKAH").times;
        assertEquals(makkah[4] + 90 * 60, makkah[5], 1);
        assertEquals(makkah[5], makkah("automatic", true, "calcmethods", "ISNA").times[5]);
        // Asr with shadow factor 2 comes later.
        assertTrue(makkah("calcmethods", "MWL", "asrmethods", "2").times[3] - mwl[3] > 30 * 60);
    }

    @Test
    public void highLatitudeFallbackTakesAShareOfTheNight() {
        // Where the sun today never sinks 15° but still rises: 81° less the declination, on its side.
        int day = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        double declination = -23.44 * Math.cos(Math.toRadians((day + 10) * 360 / 365.0));
        float lat = (float) Math.copySign(81 - Math.abs(declination), declination);
        String[] methods = {"angle", "middle", "seventh"};
        double[] shares = {15 / 60.0, 1 / 2.0, 1 / 7.0};
        for (int i = 0; i < 3; i++) {
            long[] t = times(lat, 0, "GMT", "DE", "calcmethods", "ISNA", "higherlatitudemethods", methods[i]).times;
            long night = 86400 - (t[4] - t[1]);
            assertTrue(methods[i], night > 0 && night < 86400);
            assertEquals(methods[i], t[1] - night * shares[i], t[0], 1);
            assertEquals(methods[i], t[4] + night * shares[i] - 360, t[5], 1);
        }
    }

    @Test
    public void userCorrectionsMoveTimesUnlessAutomatic() {
        long[] plain = makkah("calcmethods", "MWL").times;
        long[] corrected = makkah("calcmethods", "MWL", "fajr_correction", 5, "isha_correction", -3).times;
        assertEquals(plain[0] + 300, corrected[0]);
        assertEquals(plain[2], corrected[2]);
        assertEquals(plain[5] - 180, corrected[5]);
        long[] automatic = times(52.52f, 13.405f, "Europe/Berlin", "DE", "automatic", true, "fajr_correction", 5).times;
        assertEquals(times(52.52f, 13.405f, "Europe/Berlin", "DE", "calcmethods", "MWL").times[0], automatic[0]);
    }

    @Test
    public void currentPrayerAndNightThirdFollowTheClock() {
        PrayerTimeCalculator calc = makkah();
        System.arraycopy(DAY, 0, calc.times, 0, 6);
        int[][] cases = {{5, 30, 0, 0}, {6, 40, 1, 1}, {12, 57, 1, 8}, {12, 59, 2, 2}, {4, 0, 5, 5}, {23, 30, 5, 5}};
        for (int[] c : cases) {
            clockAt(c[0], c[1]);
            assertEquals(c[0] + ":" + c[1], c[2], calc.getCurrentPrayer());
            assertEquals(c[0] + ":" + c[1], c[3], calc.getCurrentPrayerExtended());
        }
        calc.times[5] = 86400 + 600; // isha at 00:10: until then maghrib is still current
        clockAt(0, 5);
        assertEquals(4, calc.getCurrentPrayer());
        clockAt(0, 20);
        assertEquals(5, calc.getCurrentPrayer());

        // {maghrib, fajr, clock h, m, index}: 6 (last third next) from midnight to the last third, else 7.
        // 20:00 and 05:00: midnight 00:30, last third 02:00; 16:00 and 06:00: midnight 23:00, last third 01:20.
        int[][] nights = {{72000, 18000, 1, 0, 6}, {72000, 18000, 3, 0, 7}, {72000, 18000, 22, 0, 7},
                {57600, 21600, 23, 30, 6}, {57600, 21600, 0, 30, 6}, {57600, 21600, 12, 0, 7}};
        for (int[] c : nights) {
            calc.times[4] = c[0];
            calc.times[0] = c[1];
            clockAt(c[2], c[3]);
            assertEquals(c[2] + ":" + c[3], c[4], calc.getNightThirdIndex());
        }
    }

    @Test
    public void alarmsFallOnTheirTimesTodayOrTomorrow() {
        PrayerTimeCalculator calc = makkah();
        System.arraycopy(DAY, 0, calc.times, 0, 6);
        long now = System.currentTimeMillis() / 60000;
        long today = (now - (now + clockAt(12, 0)) % 1440) * 60; // local midnight, in seconds
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

        // index: 2 asr 16:00 today; 5 fajr, 1 duha (shuruk + 30 min), 7 midnight, 6 last third: tomorrow
        int[] index = {2, 5, 1, 7, 6};
        long[] at = {57600, 86400 + 18000, 86400 + 25200, 86400 + 1800, 86400 + 7200};
        for (int i = 0; i < index.length; i++) {
            new AlarmScheduler(app, index[i], calc, 3);
            assertEquals("index " + index[i], today + at[i], alarms.getNextScheduledAlarm().triggerAtTime / 1000);
        }
        today = (now - (now + clockAt(0, 10)) % 1440) * 60;
        new AlarmScheduler(app, 7, calc, 3); // set at 00:10: midnight at 00:30 is still ahead tonight
        assertEquals(today + 1800, alarms.getNextScheduledAlarm().triggerAtTime / 1000);
    }
}
