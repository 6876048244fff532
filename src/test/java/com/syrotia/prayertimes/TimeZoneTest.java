/*
 * Checks that MainActivity.saveLocation derives and stores a time zone from a city's coordinates,
 * and that prayer times computed afterwards are in that zone rather than the device's. Before each
 * test the device zone is forced to UTC and a fresh MainActivity is built; afterwards the original
 * zone is restored. saveLocation takes longitude before latitude, as both tests' calls show.
 */
package com.syrotia.prayertimes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.syrotia.prayertimes.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.TimeZone;

/** The time zone MainActivity.saveLocation stores, and the times computed in it. */
@RunWith(RobolectricTestRunner.class)
public class TimeZoneTest {

    /**
     * Read when the instance is built, before openApp changes the default.
     */
    private final TimeZone deviceZone = TimeZone.getDefault();
    private MainActivity main;
    private SharedPreferences data;

    @Before
    public void openApp() {
        // In UTC, Tokyo's local times differ from the device's by nine hours, so the two cannot be
        // confused.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        data = main.getSharedPreferences("myData", Context.MODE_PRIVATE);
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(deviceZone);
    }

    @Test
    public void savedTokyoStoresItsZoneAndTheTimesAreTokyoTimes() {
        // Longitude 139.69 comes first, then latitude 35.68.
        main.saveLocation(139.69f, 35.68f, "Tokyo", "Japan", "JP");
        assertEquals("Asia/Tokyo", data.getString("myTimeZone", null));
        // Must follow saveLocation, because the times are computed from the stored location and
        // zone.
        main.initPrayerTimes();
        // Solar noon in Tokyo is near 11:30 local time, 02:30 in the device's UTC.
        assertTrue(String.valueOf(main.prayerTimes.get("dhuhr")),
                String.valueOf(main.prayerTimes.get("dhuhr")).startsWith("11:"));
    }

    @Test
    public void eachSavedCityStoresItsOwnZone() {
        // Each row is {latitude, longitude, expected zone}. The name and country code are the same
        // for every city, so only the coordinates can make the stored zones differ.
        Object[][] places = {
                {52.52f, 13.405f, "Europe/Berlin"}, {21.42f, 39.83f, "Asia/Riyadh"}, {-6.21f, 106.85f, "Asia/Jakarta"},
                {40.71f, -74.01f, "America/New_York"}, {4.17f, 73.51f, "Indian/Maldives"}, {-12.05f, -77.04f, "America/Lima"},
                {37.57f, 126.98f, "Asia/Seoul"}, {14.6f, 120.98f, "Asia/Manila"},
        };
        for (Object[] place : places) {
            // place[1] (longitude) is passed first; the casts unbox the stored Float values.
            main.saveLocation((float) place[1], (float) place[0], "City", "Country", "ZZ");
            assertEquals(place[2], data.getString("myTimeZone", null));
        }
    }
}
