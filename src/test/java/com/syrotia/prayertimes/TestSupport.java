package com.syrotia.prayertimes;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;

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

    /** Lets time pass in steps, so the paused frames come and what waits behind them runs. */
    private static void idle() {
        for (int i = 0; i < 10; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }

    /** A finger's tap on view: down, then up. */
    public static void tap(View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** Picks entry pos of a dropdown menu as a user does: a tap opens its list, then one on the entry. */
    public static void choose(AutoCompleteTextView menu, int pos) {
        tap(menu);
        idle();
        ListView list = ((ListPopupWindow) ReflectionHelpers.getField(menu, "mPopup")).getListView();
        list.performItemClick(list.getChildAt(pos), pos, pos);
    }

    /** In a prayer's dialog, sound "None" disables the two menus below: a tap opens neither. */
    public static void noneDisablesTheReminderMenus(AlertDialog dialog) {
        choose(dialog.findViewById(R.id.menu1_list), 4);
        for (int id : new int[]{R.id.menu2_list, R.id.menu3_list}) {
            AutoCompleteTextView menu = dialog.findViewById(id);
            tap(menu);
            assertFalse(menu.isEnabled() || menu.isPopupShowing());
        }
    }
}
