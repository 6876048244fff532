/*
 * Robolectric tests check two rules. The first is the qibla bearing text for a saved city east of
 * Makkah, and the second is the arithmetic of the Tahajjud night calculator's time listener. The
 * calculator test does not go through an activity: calculator() builds the fragment, the listener
 * and bare views by hand, and pick() feeds times straight into onTimeSet. Tests may change the
 * JVM's default time zone, and restore() puts the original back after each one.
 */
package com.syrotia.prayertimes;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.syrotia.prayertimes.main.MainActivity;
import com.syrotia.prayertimes.navigation.TahajjudFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.TimeZone;

import app.listeners.TahajjudTimeSetListener;

/** The qibla bearing and the night calculator's arithmetic. */
@RunWith(RobolectricTestRunner.class)
public class QiblaTahajjudRulesTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restore() {
        // The default zone is JVM-wide, so a zone left set here would change the times computed by
        // later test classes.
        TimeZone.setDefault(zone);
    }

    /** East of Makkah's meridian the bearing comes out negative and is turned into 0..359. */
    @Test
    public void bearingEastOfMakkahIsNormalised() {
        TestSupport.pauseFrames();
        TestSupport.storeCity(app, "Jakarta", -6.2f, 106.8f, "ID", "Asia/Jakarta");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((View) main.navView.getChildAt(1)).performClick();
        // Runs the work posted by the tab click, so the bearing text is filled in before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("295°", ((TextView) main.findViewById(R.id.qibla)).getText().toString());
    }

    /** Within one day, end picked first: nothing shows until both fields are set. */
    @Test
    public void nightWithinOneDayShowsOnlyOnceBothAreSet() {
        // The expected texts are plain wall-clock values, so they must come out the same under
        // this zone's offset.
        TimeZone.setDefault(TimeZone.getTimeZone("America/Los_Angeles"));
        calculator("24");
        // Only the end is set (04:00), so the halves cannot be computed yet and the half field
        // stays empty.
        pick(2, 4, 0);
        assertEquals("", half.getText().toString());
        // Start 01:00 and end 04:00 give a 180-minute span. Half is 01:00 + 90 min = 02:30, and
        // two-thirds is 01:00 + 120 min = 03:00.
        pick(1, 1, 0);
        assertEquals("02:30", half.getText().toString());
        assertEquals("03:00", twoThirds.getText().toString());
    }

    /**
     * Set by calculator() before any pick() call, so each test must call calculator() first.
     */
    private TahajjudFragment fragment;
    private TahajjudTimeSetListener listener;
    private TextView half, twoThirds, end;

    private void calculator(String clock) {
        // The device clock setting is written as 24-hour, so the expected texts are in HH:mm form.
        Settings.System.putString(app.getContentResolver(), Settings.System.TIME_12_24, clock);
        fragment = new TahajjudFragment();
        // The fragment is never attached to an activity, so its context field is set by hand.
        fragment.context = app;
        half = new TextView(app);
        twoThirds = new TextView(app);
        end = new TextView(app);
        listener = new TahajjudTimeSetListener(fragment, new EditText(app), new EditText(app), half, twoThirds, end);
    }

    /** A time set in the picker the field opened: 1 start, 2 end. */
    private void pick(int field, int hour, int minute) {
        // pickerMinute is read by the listener to tell which field the picker was opened from.
        fragment.pickerMinute = field;
        // The picker argument is null, so this works only while onTimeSet uses just the hour and
        // minute.
        listener.onTimeSet(null, hour, minute);
    }
}
