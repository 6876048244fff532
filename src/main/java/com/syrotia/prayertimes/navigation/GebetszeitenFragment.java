/*
 * Shows the day's prayer times for the saved city, the Gregorian and Hijri dates and alarm
 * toggles, and drives how the city is found. onAttach stores the host MainActivity, whose shared
 * prayerTimes map and prayerCalculator supply every time shown. onCreateView wires the views, then
 * either starts a location request when the saved city is still "Lokalisieren", or fills in the
 * times directly. A location comes from the fused location task or from reverseGeocode, which
 * saves it on the host and posts a result back to the main thread. While a lookup runs, the city
 * button is disabled and a progress dialog is up; onLocationFound or showDelayedMessage releases
 * both.
 */
package com.syrotia.prayertimes.navigation;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.Fragment;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.syrotia.prayertimes.R;
import com.syrotia.prayertimes.main.MainActivity;

import app.alarm.ui.AlarmClickListener;

import java.io.IOException;
import java.text.DateFormat;
import java.time.chrono.HijrahDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DecimalStyle;
import java.time.temporal.ChronoUnit;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import com.google.android.gms.common.api.internal.TaskApiCall;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.FusedLocationProviderClientImpl;
import com.google.android.gms.location.LocationFeatures;
import com.google.android.gms.tasks.MainThreadExecutor;
import com.google.android.gms.tasks.OnSuccessCompletionListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;

import app.prayer.alarms.AzanPreferenceChangeListener;
import app.prayer.alarms.ConstantDialogListener;
import app.prayer.alarms.RedirectDialogListener;

import app.listeners.CityLookupDialogListener;
import app.listeners.DelayedActionRunnable;
import app.listeners.FocusOnShowListener;
import app.listeners.GebetszeitenClickListener;
import app.listeners.GebetszeitenDismissListener;
import app.listeners.AnimationChainListener;

public class GebetszeitenFragment extends Fragment {
    public View rootView;
    public Context context;
    public Locale myLocale;
    /**
     * A single view reused across refreshes: refreshPrayerTimes moves it into whichever prayer
     * button is current, so it must leave its previous parent first.
     */
    public TextView glowIndicator;

    public FloatingActionButton editCityButton;
    /**
     * Parallel with prayerTimeViews and prayerKeys: index 0 to 5 is fajr to isha in all three, and
     * getCurrentPrayer's result indexes this array directly.
     */
    public ConstraintLayout[] prayerButtons;
    public TextView[] prayerTimeViews;
    public TextView imnText, ldnText, endNightText, duhaText;

    /**
     * The order must match prayerButtons and prayerTimeViews, because refreshPrayerTimes pairs
     * them by index.
     */
    public final String[] prayerKeys = {"fajr", "shuruk", "dhuhr", "asr", "maghrib", "isha"};
    public MainActivity mainActivity;
    public ExtendedFloatingActionButton cityButton;
    public ImageView[] alarmIcon;
    /**
     * Keeps onCreateView from scheduling alarms again when this same fragment instance recreates
     * its view.
     */
    public boolean firstLoad = true;
    /**
     * Null until the first showProgressDialog call, which replaces it on each call.
     */
    public AlertDialog progressDialog;
    public boolean prayerDialogAllowed = true;
    public int prayerTitleRes;
    public static int defaultIndex;


    /**
     * Runs after onAttach, so context and mainActivity are already set; every use of context below
     * depends on that.
     */
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_gebetszeiten, container, false);

        // Created once per view; refreshPrayerTimes later places it inside the current prayer
        // button.
        glowIndicator = new TextView(context);

        // Set layout parameters for a small circle view
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(
                getResources().getDimensionPixelSize(R.dimen.glowing_size),
                getResources().getDimensionPixelSize(R.dimen.glowing_size)
        );
        glowIndicator.setLayoutParams(layoutParams);
        glowIndicator.setBackground(context.getDrawable(R.drawable.glowing_indicator));

        myLocale = Locale.getDefault();

        editCityButton = rootView.findViewById(R.id.edit_city);
        cityButton = rootView.findViewById(R.id.city);

        // Only imn, ldn and duha carry a toggle icon; alarmSetting maps each of these ids to its
        // own preference key.
        alarmIcon = new ImageView[]{
                rootView.findViewById(R.id.alarm_imn),
                rootView.findViewById(R.id.alarm_ldn),
                rootView.findViewById(R.id.alarm_duha)
        };


        prayerButtons = new ConstraintLayout[]{
                rootView.findViewById(R.id.fajr_button),
                rootView.findViewById(R.id.shuruk_button),
                rootView.findViewById(R.id.dhuhr_button),
                rootView.findViewById(R.id.asr_button),
                rootView.findViewById(R.id.maghrib_button),
                rootView.findViewById(R.id.isha_button)
        };

         prayerTimeViews = new TextView[]{
                rootView.findViewById(R.id.fajr),
                rootView.findViewById(R.id.shuruk),
                rootView.findViewById(R.id.dhuhr),
                rootView.findViewById(R.id.asr),
                rootView.findViewById(R.id.maghrib),
                rootView.findViewById(R.id.isha)
        };

        imnText = rootView.findViewById(R.id.imn);
        ldnText = rootView.findViewById(R.id.ldn);
        endNightText = rootView.findViewById(R.id.endnight);
        duhaText = rootView.findViewById(R.id.duha);

        for (ConstraintLayout button : prayerButtons) {
            button.setOnClickListener(new AlarmClickListener(this, 3, button));
        }

        for (ImageView icon : alarmIcon) {
            // Read without overwrite, so only the icon changes here. An unset key reads as
            // "silent" and shows the alarm-on icon; only the exact value "none" shows it off.
            String alarmValue = alarmSetting(icon.getId(), false);
            icon.setImageDrawable(
                    context.getDrawable(alarmValue.equals("none") ? R.drawable.ic_alarm_off : R.drawable.ic_alarm)
            );
            icon.setOnClickListener(new AlarmClickListener(this, 4, icon));
        }

        String gregorianDate = DateFormat.getDateInstance(DateFormat.FULL, myLocale).format(new Date());
        TextView gregorianDateText = rootView.findViewById(R.id.myLocaleDate);
        gregorianDateText.setText(gregorianDate);

        TextView hijriDateText = rootView.findViewById(R.id.islamic_date);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The "hijrah" preference is a day offset stored as a string: "1" moves the Hijri date one
        // day ahead, "-1" one day back, and the default "0" leaves it. Text that is not an integer
        // makes parseInt throw.
        int dayOffset = Integer.parseInt(prefs.getString("hijrah", "0"));
        HijrahDate hijrahDate = HijrahDate.now().plus(dayOffset, ChronoUnit.DAYS);

        // DecimalStyle.ofDefaultLocale makes the day and year digits use the default locale's zero
        // digit.
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("d MMMM y").withDecimalStyle(DecimalStyle.ofDefaultLocale());
        String islamicDate = formatter.format(hijrahDate);
        hijriDateText.setText(islamicDate);

        editCityButton.setOnClickListener(new GebetszeitenClickListener(this, 0));
        cityButton.setOnClickListener(new GebetszeitenClickListener(this,1));

        // "Lokalisieren" stands for no saved location, so the device position is requested;
        // otherwise the stored times are shown straight away. On that path onLocationFound
        // schedules the alarms, so this branch schedules them only on the first load.
        if (Objects.equals(getCityData().get("city"), "Lokalisieren")) {
            requestLocation();
        } else {
            refreshPrayerTimes();
            if (firstLoad) {
                mainActivity.scheduleAlarms(mainActivity.prayerCalculator);
                firstLoad = false;
            }
        }

        return rootView;
    }

    /**
     * Arguments are longitude then latitude, while Geocoder.getFromLocation takes latitude first,
     * so callers must keep this order.
     */
    public final void reverseGeocode(double longitude, double latitude) {

        // With no cellular, Wi-Fi or Ethernet transport the lookup is skipped. showDelayedMessage
        // shows the connection message only if the progress dialog is still up a second later.
        if (!isNetworkAvailable()) {
            showDelayedMessage(R.string.internet_connection_alert);
            return;
        }

        // The lookup waits on the network, so it runs on its own thread; its outcome is posted.
        new Thread(() -> {
            try {
                Geocoder geocoder = new Geocoder(context, myLocale);
                // At most one address is requested.
                List<Address> addressList = geocoder.getFromLocation(latitude, longitude, 1);
                if (addressList != null && addressList.size() > 0) {
                    Address address = addressList.get(0);
                    String address1 = address.getLocality();
                    String address2 = address.getAdminArea();
                    String country = address.getCountryName();
                    String countryCode = address.getCountryCode();
                    // Takes the locality unless it is missing or equals the country name, then
                    // falls back to the admin area. For a city-state whose locality and country
                    // are both "Singapore", the admin area is saved instead.
                    String city = address1 != null && !address1.equals(country) ? address1 : address2;
                    // The coordinates are narrowed to float for storage, which keeps about seven
                    // significant digits.
                    mainActivity.saveLocation((float) longitude, (float) latitude, city, country, countryCode);
                    // Success posts code 0. An empty result and an IOException both post code 1.
                    // Each is posted one second later on the main looper.
                    new Handler(Looper.getMainLooper()).postDelayed(new DelayedActionRunnable(this, 0), 1000);
                } else {
                    new Handler(Looper.getMainLooper()).postDelayed(new DelayedActionRunnable(this, 1), 1000);
                }

            } catch (IOException e) {
                new Handler(Looper.getMainLooper()).postDelayed(new DelayedActionRunnable(this, 1), 1000);
            }
        }).start();
    }

    /**
     * When both the GPS and network providers are off, the user is sent to the location settings
     * screen and nothing is fetched. That path shows no progress dialog and leaves the button
     * enabled, so there is nothing to release.
     */
    public final void requestLocation() {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                && !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            Intent locationSettingsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivity(locationSettingsIntent);
            return;
        }

        FusedLocationProviderClient fusedLocationClient = new FusedLocationProviderClientImpl(context);
        try {
            // Disable the button while fetching the location
            cityButton.setEnabled(false);
            // Shown before the task starts, so onLocationFound, showDelayedMessage or the
            // SecurityException branch has a dialog to close.
            showProgressDialog();
            TaskApiCall.Builder requestBuilder = new TaskApiCall.Builder();
            requestBuilder.features = LocationFeatures.PROVIDERS;
            requestBuilder.methodKey = 2414;
            Task locationTask = fusedLocationClient.doRead(0, requestBuilder.build());

            // The success listener gets this fragment and the client, and is paired with the
            // main-thread executor before the listener is attached and the result delivered.
            AzanPreferenceChangeListener successListener = new AzanPreferenceChangeListener(this, 1, fusedLocationClient);
            MainThreadExecutor executor = TaskExecutors.MAIN_THREAD;
            OnSuccessCompletionListener completionListener = new OnSuccessCompletionListener(executor, successListener);
            locationTask.listeners.add(completionListener);
            locationTask.deliverResult();

        } catch (SecurityException e) {
            // Without the location permission nothing is fetched: free the button and the dialog.
            cityButton.setEnabled(true);
            progressDialog.dismiss();
        }


    }

    /**
     * Called with error set to true to show the failure toast and then reopen the search. The
     * dialog is not cancelable, so only its buttons close it; it reaches dismissal through
     * GebetszeitenDismissListener.
     */
    public final void showCitySearchDialog(boolean error) {

        // Show error toast if city search error occurred
        if (error) {
            Toast.makeText(context, getString(R.string.error_city_search), Toast.LENGTH_SHORT).show();
        }

        View dialogLayout = LayoutInflater.from(context).inflate(R.layout.search_location_layout, null);
        // The search layout must contain a view with id android.R.id.edit; the same EditText goes
        // to both the lookup and the focus listener.
        EditText inputLocationEditText = dialogLayout.findViewById(android.R.id.edit);

        // Create a new dialog builder
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppTheme_AlertDialogTheme);
        builder.setPositiveButton(android.R.string.search_go,
                        new CityLookupDialogListener(this, inputLocationEditText));
        builder.setNegativeButton(getString(android.R.string.cancel),
                        new RedirectDialogListener(2,this));
        builder.setView(dialogLayout);
        builder.setTitle(context.getText(R.string.enter_location));
        builder.setCancelable(false);
        Dialog dialog = builder.create();

        // Add listener to focus the input field
        dialog.setOnShowListener(new FocusOnShowListener(this, inputLocationEditText));
        dialog.setOnDismissListener(new GebetszeitenDismissListener(this, 0));


        // Show dialog
        dialog.show();
    }


    /**
     * Maps an icon id to its preference key; any id other than imn or ldn falls through to the
     * duha key. An unset key reads as "silent". With overwrite, "none" flips to "silent" and any
     * other value becomes "none". The value returned is the one before the flip.
     */
    public final String alarmSetting(int id, boolean overwrite) {
        SharedPreferences sharedPrefs = context.getSharedPreferences("myData", Context.MODE_PRIVATE);

        String notificationId = "notification_duha_2";

        if (id == R.id.alarm_imn) {
            notificationId = "notification_imn_2";
        }

        if (id == R.id.alarm_ldn) {
            notificationId = "notification_ldn_2";
        }

        String notificationValue = sharedPrefs.getString(notificationId, "silent");

        if (overwrite) {
            sharedPrefs.edit()
                    .putString(notificationId, notificationValue.equals("none") ? "silent" : "none")
                    .apply();
        }

        return notificationValue;
    }

    /**
     * Runs after a new location is saved. It recomputes and shows the times, reschedules alarms
     * and asks the host to update the widget when needed.
     */
    public final void onLocationFound() {
        // Update UI
        refreshPrayerTimes();
        mainActivity.scheduleAlarms(mainActivity.prayerCalculator);
        mainActivity.updateWidgetIfNeeded();
        if (!cityButton.isEnabled()) {
            cityButton.setEnabled(true);
        }
        // The null check covers calls made before showProgressDialog ever ran.
        if(progressDialog != null && progressDialog.isShowing())
        progressDialog.dismiss();
    }


    /**
     * initPrayerTimes runs first, so the calculator and the prayerTimes map read below reflect the
     * current city.
     */
    public final void refreshPrayerTimes() {

        mainActivity.initPrayerTimes();
        cityButton.setText((CharSequence) getCityData().get("city"));

        // Must lie in 0 to 5 because it indexes prayerButtons; for example, 2 highlights the dhuhr
        // button.
        int currentPrayer = mainActivity.prayerCalculator.getCurrentPrayer();
        glowIndicator.clearAnimation();

        // Every button loses the indicator, because a view that still has a parent cannot be added
        // again. Every button except the current one also gets the plain background.
        for (int i = 0; i < prayerButtons.length; i++) {
            if (currentPrayer != i)
                prayerButtons[i].setBackgroundResource(R.drawable.prayerbutton_style);
            prayerButtons[i].removeView(glowIndicator);
        }

        // Highlight the current prayer
        prayerButtons[currentPrayer].setBackgroundResource(R.drawable.currentprayer_hightlight_button);

        ConstraintLayout container = prayerButtons[currentPrayer]; // Container holding the glowing indicator
        ConstraintSet constraintSet = new ConstraintSet();
        TextView view = glowIndicator;
        // Add glowing indicator to the layout
        view.setId(View.generateViewId()); // Ensure the view has a unique ID
        view.setVerticalScrollBarEnabled(false);
        // Index 0 places the indicator first among the container's children, so it is drawn
        // beneath them.
        container.addView(view, 0);


        // Add constraints to position the glowing indicator at the top end of the button
        constraintSet.clone(container);
        constraintSet.connect(view.getId(), ConstraintSet.END, container.getId(), ConstraintSet.END);
        constraintSet.connect(view.getId(), ConstraintSet.TOP, container.getId(), ConstraintSet.TOP);

        constraintSet.applyTo(container);
        // Recalculate the layout
        container.setConstraintSet(null); // Reset constraint set
        container.requestLayout();

        // Animate the glowing indicator
        Animation zoomAnimation = AnimationUtils.loadAnimation(context, R.anim.zoomin);
        Animation blinkingAnimation = AnimationUtils.loadAnimation(context, R.anim.blink_anim);
        view.startAnimation(zoomAnimation);

        zoomAnimation.setAnimationListener(new AnimationChainListener(view, blinkingAnimation));

        blinkingAnimation.setAnimationListener(new AnimationChainListener(zoomAnimation, view));

        imnText.setText((CharSequence) getCityData().get("imn"));
        ldnText.setText((CharSequence) getCityData().get("ldn_begin"));
        // The end-of-night row shows the fajr time.
        endNightText.setText((CharSequence) getCityData().get(prayerKeys[0]));
        // Joins the duha_begin and duha_end entries, giving for example "05:50 - 11:40".
        String duhaTime = String.format("%s - %s", getCityData().get("duha_begin"), getCityData().get("duha_end"));
        duhaText.setText(duhaTime);

        // Iterate through prayer keys and update text views with corresponding times
        for (int i = 0; i < prayerTimeViews.length; i++) {
            prayerTimeViews[i].setText((CharSequence) getCityData().get(prayerKeys[i]));
        }
    }

    /**
     * The dialog cannot be cancelled by back or outside touch, so it stays until onLocationFound
     * or showDelayedMessage dismisses it.
     */
    public final void showProgressDialog() {
        // Create a new alert dialog builder
        progressDialog = new AlertDialog.Builder(context, 0).create();
        View view = LayoutInflater.from(context).inflate(R.layout.progress_dialog, null);

        // Set the layout and additional properties for the dialog
        AlertDialog dialog = progressDialog;
        dialog.setView(view);
        dialog.setCancelable(false);
        progressDialog.show();
        progressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Each call writes cityKey under "city" and returns the host's own map rather than a copy.
     * Every read through it therefore sees the current city, and the write is visible to
     * MainActivity too.
     */
    public final ArrayMap getCityData() {
        mainActivity.prayerTimes.put("city", mainActivity.cityKey);
        return mainActivity.prayerTimes;
    }

    /**
     * One second later the progress dialog closes and the message takes its place.
     */
    public final void showDelayedMessage(int message) {
        final Handler handler = new Handler(Looper.getMainLooper());

        handler.postDelayed(() -> {
            // Acts only while the progress dialog is still showing. If onLocationFound has already
            // closed it, the button stays as it is and no message appears.
            if (progressDialog.isShowing()) {
                cityButton.setEnabled(true);
                progressDialog.dismiss();
                new AlertDialog.Builder(context, 0)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok,
                                new ConstantDialogListener(2))
                        .show();
            }
        }, 1000); // Delay of 1 second in milliseconds
    }

    /**
     * Returns true when the active network has a cellular, Wi-Fi or Ethernet transport. With no
     * active network the capabilities are null and the result is false. Only the transport is
     * checked, not whether the network reaches the internet.
     */
    public final boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network network = connectivityManager.getActiveNetwork();
        NetworkCapabilities capabilities =
                connectivityManager.getNetworkCapabilities(network);

        if (capabilities != null) {
            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                return true;
            } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                return true;
            } else
                return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET);
        }
        return false;
    }

    /**
     * Stores the context and casts it to MainActivity, so the host must be a MainActivity;
     * onCreateView and every later method rely on both fields.
     */
    @Override
    public final void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
        mainActivity = (MainActivity) context;
    }

}
