/*
 * Tests the start of the app under Robolectric: the chain of permission requests the splash makes
 * (notifications, then location), the snackbar shown when location is refused, and in dark mode
 * the splash's background and the contrast of MainActivity's prayer rows. Each test stores the
 * "darkmode" preference before building its activities. Each test destroys what it built, and the
 * @After hook puts the process-wide night mode back, so nothing carries into later test classes.
 * readable and findText are the shared checks: one computes a contrast ratio, the other searches
 * the view tree for a string resource.
 */
package com.syrotia.prayertimes;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syrotia.prayertimes.main.MainActivity;
import com.syrotia.prayertimes.main.SplashScreen;

import androidx.appcompat.app.AppCompatDelegate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** Job 1: the start's permission requests and what a refusal shows; the start in dark mode. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    /**
     * The splash's night mode recreates the activities that earlier test classes left behind and
     * that it holds only weakly; a glowing dot among them would keep the main looper busy for ever.
     * They are collected first.
     */
    @Before
    public void collectLeftActivities() {
        // System.gc only asks the VM to collect, so weakly held activities are gone only if it
        // actually runs.
        System.gc();
    }

    @After
    public void followTheSystemAgain() {
        // The default night mode is static in AppCompatDelegate, so a dark setting made here would
        // otherwise outlive this class.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }


    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void refusedLocationShowsSnackbarWhoseSettingsActionOpensTheAppSettings() {
        // commit writes synchronously, so the value is stored before setup() runs the splash's
        // onCreate.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("darkmode", "light").commit();
        // setup() drives the activity through create, start and resume, during which the first
        // permission request is made.
        ActivityController<SplashScreen> controller = Robolectric.buildActivity(SplashScreen.class).setup();
        SplashScreen splash = controller.get();
        ShadowActivity shadow = shadowOf(splash);

        // Android 13+: the notification permission first; refusing it still leads to the location request
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        // Robolectric keeps only the last request, so each request is read right after the step
        // that makes it.
        assertEquals(22, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.POST_NOTIFICATIONS}, request.requestedPermissions);
        // -1 is PackageManager.PERMISSION_DENIED; answering through the activity result path ends
        // the pending request so the next one can start.
        TestSupport.answer(splash, request, -1);
        request = shadow.getLastRequestedPermission();
        assertEquals(100, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                request.requestedPermissions);

        // fine granted but coarse refused is still a refusal
        shadowOf(app).clearNextStartedActivities(); // the permission dialogs
        // Results follow the order of requestedPermissions: 0 (granted) for fine and -1 (denied)
        // for coarse.
        TestSupport.answer(splash, request, 0, -1);
        // No activity started means a refusal does not move on past the splash.
        assertNull(shadowOf(app).getNextStartedActivity());
        View content = splash.findViewById(android.R.id.content);
        assertTrue("the message shows", findText(content, R.string.location_permission).isShown());
        TextView action = findText(content, R.string.settings);
        assertTrue(action.isShown());
        // The action's grandparent is taken as the snackbar's own view; the cast requires its
        // background to be a ColorDrawable.
        View bar = (View) action.getParent().getParent();
        assertTrue(readable(action.getCurrentTextColor(), ((ColorDrawable) bar.getBackground()).getColor()));

        action.performClick();
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // Uri.fromParts with scheme "package" gives "package:" followed by the app's package name.
        assertEquals(Uri.fromParts("package", app.getPackageName(), null), settings.getData());
        // findText returns null once the message's view has left the tree.
        assertNull("the bar is dismissed", findText(content, R.string.location_permission));
        controller.destroy(); // else later tests' night-mode changes recreate it
    }

    @Test
    public void darkModeShowsADarkSplashAndReadablePrayerRows() {
        TestSupport.storeBerlin(app);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("darkmode", "dark").commit();
        ActivityController<SplashScreen> splash = Robolectric.buildActivity(SplashScreen.class).setup();
        // Luminance runs from 0 (black) to 1 (white), so under 0.1 means a near-black background.
        assertTrue(Color.luminance(((ColorDrawable) splash.get().getWindow().getDecorView().getBackground()).getColor()) < .1f);
        // Without pausing, MainActivity's endless animation would never let setup() return.
        TestSupport.pauseFrames();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        for (int id : new int[]{R.id.fajr_button, R.id.shuruk_button, R.id.dhuhr_button, R.id.asr_button, R.id.maghrib_button, R.id.isha_button}) {
            ViewGroup row = main.get().findViewById(id); // the current prayer's row is highlighted
            // GradientDrawable.getColor gives a ColorStateList; its default colour is the one used
            // when no state matches.
            int background = ((GradientDrawable) row.getBackground()).getColor().getDefaultColor();
            assertTrue(readable(((TextView) row.getChildAt(0)).getCurrentTextColor(), background));
            assertTrue(readable(((TextView) row.getChildAt(1)).getCurrentTextColor(), background));
        }
        main.destroy(); // as above
        splash.destroy();
    }

    /** Text of this colour on that background has a contrast of 4.5:1 at least. */
    private static boolean readable(int text, int background) {
        // Adding 0.05 to each luminance gives the WCAG contrast ratio; white on black gives 1.05 /
        // 0.05 = 21, well above 4.5.
        float a = Color.luminance(text) + .05f, b = Color.luminance(background) + .05f;
        return Math.max(a, b) / Math.min(a, b) >= 4.5f;
    }

    private static TextView findText(View view, int text) {
        // The whole text must equal the resolved resource string, so partial matches are ignored.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(view.getContext().getString(text))) {
            return (TextView) view;
        }
        // The search is depth-first, and the first match in child order wins.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
