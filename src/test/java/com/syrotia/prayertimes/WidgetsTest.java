/*
 * Checks what both home-screen widgets show after an APPWIDGET_UPDATE. Each test creates a widget
 * through Robolectric's shadow AppWidgetManager, hands the broadcast straight to a new provider
 * instance, and reads the views the shadow inflated. Expected values are computed by
 * PrayerTimeCalculator and WidgetNotificationBuilder from the same stored Berlin location, not
 * written out, so the widget is checked against them. The default zone is set to Berlin in each
 * test and restored afterwards.
 */
package com.syrotia.prayertimes;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.syrotia.prayertimes.main.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.chrono.HijrahDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.TimeZone;

import app.prayer.alarms.PrayerTimeCalculator;
import app.prayer.alarms.WidgetNotificationBuilder;

/** Job 9: both home-screen widgets as APPWIDGET_UPDATE leaves them. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final AppWidgetManager widgets = AppWidgetManager.getInstance(app);
    /**
     * Read when the instance is built, so restoreZone brings back the zone from before any test
     * changed it.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void prayerWidgetShowsTodaysTimesTheCurrentOneAndTheHijriDateWithTheOffset() {
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
        TestSupport.storeBerlin(app);
        int id = shadowOf(widgets).createWidget(PrayerWidget.class, R.layout.widget_prayer_times);
        // The "hijrah" offset of -1 is why the expected Hijri date below is today minus one day.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("hijrah", "-1").commit();
        update(new PrayerWidget(), id);

        View widget = shadowOf(widgets).getViewFor(id);
        // Built after Berlin is stored and the zone is set, so it reads the same location and zone
        // the widget did.
        PrayerTimeCalculator calc = new PrayerTimeCalculator(app);
        int[] names = {R.id.fajr, R.id.shuruk, R.id.dhuhr, R.id.asr, R.id.maghrib, R.id.isha};
        int[] times = {R.id.fajr_time, R.id.shuruk_time, R.id.dhuhr_time, R.id.asr_time, R.id.maghrib_time, R.id.isha_time};
        int blue = app.getColor(R.color.lightBlue);
        for (int i = 0; i < 6; i++) {
            assertEquals(calc.formatTime((int) calc.times[i]), text(widget, times[i]));
            TextView name = widget.findViewById(names[i]);
            // Only the row at the index getCurrentPrayer returns may be light blue.
            if (i == calc.getCurrentPrayer()) assertEquals(blue, name.getCurrentTextColor());
            else assertNotEquals(blue, name.getCurrentTextColor());
        }
        assertEquals(app.getString(R.string.fajr), text(widget, R.id.fajr));
        // Formats in the default locale, as the widget is expected to.
        assertEquals(DateTimeFormatter.ofPattern("d MMMM y").format(HijrahDate.now().minus(1, ChronoUnit.DAYS)),
                text(widget, R.id.islamic_date));

        // The click fires the intent the provider attached to widget_layout; Robolectric records
        // the activity it starts.
        widget.findViewById(R.id.widget_layout).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getBooleanExtra("widgetclick", false));
    }

    @Test
    public void nightWidgetShowsMidnightAndTheLastThirdAsTheBanner() {
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
        TestSupport.storeBerlin(app);
        int id = shadowOf(widgets).createWidget(NightWidget.class, R.layout.widget_night_prayers);
        update(new NightWidget(), id);

        View widget = shadowOf(widgets).getViewFor(id);
        // The night banner's RemoteViews are applied to real views, so the widget can be checked
        // against the same texts.
        View banner = new WidgetNotificationBuilder(app, new PrayerTimeCalculator(app)).createNightViews().contentView.apply(app, null);
        assertEquals(text(banner, R.id.islamic_midnight_time), text(widget, R.id.islamic_midnight_time));
        assertEquals(text(banner, R.id.ldn_time), text(widget, R.id.ldn_time));
        widget.findViewById(R.id.widget_layout).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** AlarmScheduler.requestWidgetUpdate's broadcast (Robolectric would hand it to both providers). */
    private void update(AppWidgetProvider provider, int id) {
        // Calling onReceive on one provider limits the update to it, and the ids array limits it
        // to this widget.
        provider.onReceive(app, new Intent(app, provider.getClass()).setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{id}));
    }

    private static String text(View root, int id) {
        // Fails with a NullPointerException if the id is not in the tree.
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
