package com.syrotia.prayertimes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** What several tests set up the same way. */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * Robolectric draws frame after frame without time passing, so the glowing dot's endless
     * animation would keep the main looper busy for ever: frames then come only as time passes.
     */
    public static void pauseFrames() {
        ShadowChoreographer.setPaused(true);
    }

    /** A city as MainActivity.saveLocation leaves it in "myData". */
    public static void storeCity(Context context, String city, float latitude, float longitude,
                                 String countryCode, String zone) {
        context.getSharedPreferences("myData", Context.MODE_PRIVATE).edit()
                .putString("cityKey", city).putFloat("latitudeKey", latitude)
                .putFloat("longitudeKey", longitude).putString("countryCode", countryCode)
                .putString("myTimeZone", zone).commit();
    }

    /** Berlin, the city most tests use. */
    public static void storeBerlin(Context context) {
        storeCity(context, "Berlin", 52.52f, 13.405f, "DE", "Europe/Berlin");
    }

    /** The preference row (it takes taps) whose title reads title, below view. */
    public static View findRow(View view, String title) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(title)
                && ((View) view.getParent().getParent()).hasOnClickListeners()) {
            return (View) view.getParent().getParent();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findRow(((ViewGroup) view).getChildAt(i), title);
            if (found != null) return found;
        }
        return null;
    }

    /** Hands the answer back as the system does (which also ends the pending request). */
    public static void answer(Activity activity, ShadowActivity.PermissionsRequest request, int... results) {
        Intent data = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        ReflectionHelpers.callInstanceMethod(activity, "dispatchActivityResult",
                ClassParameter.from(String.class, "@android:requestPermissions:"), ClassParameter.from(int.class, request.requestCode),
                ClassParameter.from(int.class, Activity.RESULT_OK), ClassParameter.from(Intent.class, data), ClassParameter.from(String.class, "test"));
    }
}
