package com.syrotia.prayertimes;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syrotia.prayertimes.main.SplashScreen;

import theme.ThemeHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Job 1: the start's permission requests and what a refusal shows. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @After
    public void followTheSystemAgain() {
        ThemeHelper.setDefaultNightMode(-1);
    }


    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void refusedLocationShowsSnackbarWhoseSettingsActionOpensTheAppSettings() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("darkmode", "dark").commit();
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        assertEquals(Configuration.UI_MODE_NIGHT_YES,
                splash.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);
        ShadowActivity shadow = shadowOf(splash);

        // Android 13+: the notification permission first; refusing it still leads to the location request
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertEquals(22, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.POST_NOTIFICATIONS}, request.requestedPermissions);
        TestSupport.answer(splash, request, -1);
        request = shadow.getLastRequestedPermission();
        assertEquals(100, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                request.requestedPermissions);

        // fine granted but coarse refused is still a refusal
        shadowOf(app).clearNextStartedActivities(); // the permission dialogs
        TestSupport.answer(splash, request, 0, -1);
        assertNull(shadowOf(app).getNextStartedActivity());
        View content = splash.findViewById(android.R.id.content);
        assertTrue("the message shows", findText(content, R.string.location_permission).isShown());
        View action = findText(content, R.string.settings);
        assertTrue(action.isShown());

        action.performClick();
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals(Uri.fromParts("package", app.getPackageName(), null), settings.getData());
        assertNull("the bar is dismissed", findText(content, R.string.location_permission));
    }

    private static TextView findText(View view, int text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(view.getContext().getString(text))) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
