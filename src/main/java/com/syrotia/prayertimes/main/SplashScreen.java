/*
 * Entry screen that applies the stored dark-mode choice, shows the splash and lets the user into
 * MainActivity only once permissions allow it. Each start asks for notification permission on
 * Android 13 and later (request 22), then for fine and coarse location (request 100). MainActivity
 * starts once both location permissions are held. A refusal keeps the splash and shows an
 * indefinite bar with a settings shortcut. Because onStart runs again when the screen returns to
 * view, coming back from settings repeats the checks.
 */
package com.syrotia.prayertimes.main;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.google.android.material.datepicker.NavigationClickListener;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.snackbar.SnackbarContentLayout;
import com.syrotia.prayertimes.R;

import app.alarm.ui.AlarmClickListener;

import android.preference.PreferenceManager;

import splash.SplashCondition;

@SuppressLint("CustomSplashScreen")
public class SplashScreen extends AppCompatActivity {

    public static final int defaultMode = 0;

    public androidx.core.splashscreen.SplashScreen splashScreen;

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        // Read from the default preferences, not "myData", and a missing value counts as light.
        String darkTheme = getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(this), MODE_PRIVATE).getString("darkmode", "light");
        int mode;
        // Any unknown stored value follows the system.
        switch (darkTheme) {
            case "light":
                mode = AppCompatDelegate.MODE_NIGHT_NO;
                break;
            case "dark":
                mode = AppCompatDelegate.MODE_NIGHT_YES;
                break;
            default:
                mode = AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM;
        }
        AppCompatDelegate.setDefaultNightMode(mode);
        // Night mode and theme are set before super.onCreate so the first layout already uses
        // them.
        setTheme(R.style.BlueTheme);

        splashScreen = new androidx.core.splashscreen.SplashScreen(SplashScreen.this);
        // The splash must be installed before super.onCreate runs.
        splashScreen.impl.install();
        super.onCreate(savedInstanceState);

        setContentView(R.layout.splashscreen);
        splashScreen.impl.setKeepCondition(new SplashCondition(3));
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Granted is 0 and denied is -1, so the sum is 0 only when both location results are
        // granted; granted plus denied gives -1 and falls through.
        if (requestCode == 100 && grantResults.length > 0 && grantResults[0] + grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            startActivity(new Intent(this, MainActivity.class));
        } else if (requestCode == 22 && grantResults.length > 0) {
            requestLocationPermission();
        } else {

            // Replaces the keep condition set in onCreate before the bar appears.
            splashScreen.impl.setKeepCondition(new SplashCondition(4));
            // tell the user location is needed and offer a shortcut to the settings
            View view = findViewById(R.id.splashscreen);
            Snackbar messageBar = Snackbar.make(view, view.getResources().getText(R.string.location_permission), Snackbar.LENGTH_INDEFINITE);
            NavigationClickListener settingsAction = new NavigationClickListener(5, this);
            CharSequence text = messageBar.context.getText(R.string.settings);
            Button actionView = ((SnackbarContentLayout) messageBar.view.getChildAt(0)).getActionView();
            // With an empty settings label the action button is hidden and has no listener, so the
            // bar shows only the message.
            if (!TextUtils.isEmpty(text)) {
                messageBar.hasAction = true;
                actionView.setVisibility(View.VISIBLE);
                actionView.setText(text);
                actionView.setOnClickListener(new AlarmClickListener(messageBar, 0, settingsAction));
            } else {
                actionView.setVisibility(View.GONE);
                actionView.setOnClickListener(null);
                messageBar.hasAction = false;
            }
            messageBar.show();
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && checkSelfPermission("android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, 22);
        } else {
            requestLocationPermission();
        }
    }

    public final void requestLocationPermission() {
        // Both location permissions must be held; holding only one leads to a new request for
        // both.
        if (checkSelfPermission("android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED && checkSelfPermission("android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
            startActivity(new Intent(this, MainActivity.class));
        } else {
            requestPermissions(new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"}, 100);
        }
    }
}
