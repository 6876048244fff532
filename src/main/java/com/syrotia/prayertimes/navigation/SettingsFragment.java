/*
 * Builds the settings screen from R.xml.root_preferences and wires each preference to a listener
 * from the app's listener classes. onAttach must run first: it stores the MainActivity host and
 * the "myData" preferences, and works out hasCity, which onCreatePreferences uses to enable the
 * automatic switch and the banner entry. onCreateView then fills the manual-correction summary
 * from the default shared preferences. openFragment swaps in the sub-screens, and
 * showConnectionAlert and syncLocation are public helpers whose callers sit outside this class.
 */
package com.syrotia.prayertimes.navigation;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Bundle;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.CountryCodes;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.SwitchPreferenceCompat;

import app.listeners.AutoLocationChangeListener;
import app.listeners.ListPreferenceListener;
import app.listeners.SettingsActionListener;
import app.prayer.alarms.AlarmScheduler;
import app.prayer.alarms.AzanPreferenceChangeListener;
import app.prayer.alarms.PrayerTimeCalculator;
import app.notification.BannerSettingsFragment;
import app.notification.ManualCorrectionFragment;
import app.notification.NotificationSettingsFragment;

import com.google.android.material.snackbar.Snackbar;
import com.syrotia.prayertimes.R;
import com.syrotia.prayertimes.main.MainActivity;

import android.preference.PreferenceManager;
import androidx.preference.PreferenceFragmentCompat;

import text.TextSummaryProvider;

import java.util.Locale;
import java.util.Objects;

import theme.DarkModeListener;

public class SettingsFragment extends PreferenceFragmentCompat {
    public static final int DEFAULT_MODE = 0;
    public Context context;
    public MainActivity activity;
    public SharedPreferences preferences;
    public SwitchPreferenceCompat automaticPreference;
    /**
     * Raw map from calculation-method value to display name, filled in onCreatePreferences and
     * read back with a cast to CharSequence.
     */
    public ArrayMap methodNames;
    /**
     * Decided in onAttach, before any preference exists, and used to gate the automatic switch and
     * the banner entry.
     */
    public boolean hasCity = false;
    public Locale locale;

    @Override
    public final void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
        // The host must be MainActivity; any other context makes this cast throw
        // ClassCastException.
        activity = (MainActivity) context;
        preferences = context.getSharedPreferences("myData", Context.MODE_PRIVATE);

        // Sync city key → "city" before reading
        activity.prayerTimes.put("city", activity.cityKey);
        // Only the literal "Lokalisieren" counts as no location, so a null city entry makes
        // hasCity true.
        hasCity = !Objects.equals(activity.prayerTimes.get("city"), "Lokalisieren");
    }

    @Override
    public final void onCreatePreferences(String key) {
        setPreferencesFromResource(key, R.xml.root_preferences);

        ListPreference darkmode = findPreference("darkmode");
        ListPreference languages = findPreference("languages");

        Preference notificationsPreference = findPreference("notification");
        Preference bannerPreference = findPreference("banner");
        Preference aboutPreference = findPreference("version");
        Preference sharePreference = findPreference("share");
        Preference ratePreference = findPreference("rate");
        Preference contactPreference = findPreference("contact");
        EditTextPreference editTextPreference = findPreference("location");
        Preference manualCorrectionPreference = findPreference("manual_correction");
        ListPreference calculationMethodPreference = findPreference("calcmethods");
        ListPreference asrMethodPreference = findPreference("asrmethods");
        ListPreference higherLatitudePreference = findPreference("higherlatitudemethods");
        automaticPreference = findPreference("automatic");
        ListPreference hijrah = findPreference("hijrah");

        locale = Locale.getDefault();

        // Disable manual settings when automatic is on
        boolean isAutomatic = automaticPreference.isChecked();
        calculationMethodPreference.setEnabled(!isAutomatic);
        asrMethodPreference.setEnabled(!isAutomatic);
        higherLatitudePreference.setEnabled(!isAutomatic);
        manualCorrectionPreference.setEnabled(!isAutomatic);

        automaticPreference.setIcon(isAutomatic ? R.drawable.ic_auto_check : android.R.color.transparent);

        // Build calculation method map
        String[] methodNamesArray = context.getResources().getStringArray(R.array.berechnungsmethode_entries);
        String[] methodValues = context.getResources().getStringArray(R.array.berechnungsmethode_values);
        methodNames = new ArrayMap<String, String>();
        // Pairs the two arrays by index, so the values array must be at least as long as the names
        // array or this loop throws.
        for (int i = 0; i < methodNamesArray.length; i++) {
            methodNames.put(methodValues[i], methodNamesArray[i]);
        }

        if (automaticPreference.isChecked()) {
            // Falls back to "ZZ" when no country code is stored. If the converted key has no
            // entry, get returns null and the summary is cleared.
            String countryCodeKey = CountryCodes.toKey(preferences.getString("countryCode", "ZZ"));
            automaticPreference.setSummary((CharSequence) methodNames.get(countryCodeKey));
        }

        automaticPreference.setOnPreferenceChangeListener(new AutoLocationChangeListener(
                this, calculationMethodPreference, asrMethodPreference,
                higherLatitudePreference, manualCorrectionPreference));

        // Enable automatic + banner only if a location is set
        automaticPreference.setEnabled(hasCity);
        bannerPreference.setEnabled(hasCity);

        // App version summary
        String version = "1.3.0";
        // The literal is kept only when the package lookup throws NameNotFoundException; otherwise
        // versionName replaces it.
        try {
            PackageInfo pInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException ignored) {}
        if (aboutPreference != null)
            aboutPreference.setSummary(version);

        // Language picker
        if (languages != null) {
            String currentLang = languages.getValue();
            languages.setOnPreferenceChangeListener(
                    new AzanPreferenceChangeListener(this, 2, currentLang));
        }

        // Dark mode picker
        if (darkmode != null)
            darkmode.setOnPreferenceChangeListener(new DarkModeListener(darkmode));

        // Hijri day correction
        if (hijrah != null) {
            // Entries run from +2 down to -2 days, and the preference's entry values must be in
            // the same order to match.
            CharSequence[] hijriOffsets = new CharSequence[]{
                    String.format(locale, "+%d " + getString(R.string.days), 2),
                    String.format(locale, "+%d " + getString(R.string.day), 1),
                    String.format(locale, "%d " + getString(R.string.day), 0),
                    String.format(locale, "-%d " + getString(R.string.day), 1),
                    String.format(locale, "-%d " + getString(R.string.days), 2)
            };
            hijrah.setEntries(hijriOffsets);

            // The summary is built from the stored value, not from the entry label. For example,
            // "1" becomes "+1", "0" stays "0" and "-2" stays "-2".
            int offset = Integer.parseInt(hijrah.getValue());
            hijrah.setSummary(String.format(locale, offset > 0 ? "+%d" : "%d", offset));
            hijrah.setOnPreferenceChangeListener(new SettingsActionListener(this, 0));
        }

        // Navigation to sub-screens
        ManualCorrectionFragment manualCorrection = new ManualCorrectionFragment();
        manualCorrectionPreference.setOnPreferenceClickListener(
                new AzanPreferenceChangeListener(this, 3, manualCorrection));

        NotificationSettingsFragment notificationSettings = new NotificationSettingsFragment();
        if (notificationsPreference != null)
            notificationsPreference.setOnPreferenceClickListener(
                    new AzanPreferenceChangeListener(this, 3, notificationSettings));

        BannerSettingsFragment bannerSettings = new BannerSettingsFragment();
        bannerPreference.setOnPreferenceClickListener(
                new AzanPreferenceChangeListener(this, 3, bannerSettings));

        // Widget click deep-link
        if (preferences.getBoolean("widgetclick", false)) {
            // Clears the flag in both preferences and the intent before opening the banner screen,
            // so a later rebuild of this screen does not jump there again.
            preferences.edit().putBoolean("widgetclick", false).apply();
            activity.getIntent().removeExtra("widgetclick");
            openFragment(new BannerSettingsFragment());
        }

        // Calculation settings change listeners
        calculationMethodPreference.setOnPreferenceChangeListener(
                new ListPreferenceListener(this, calculationMethodPreference,
                        calculationMethodPreference.getKey()));

        asrMethodPreference.setOnPreferenceChangeListener(
                new ListPreferenceListener(this, asrMethodPreference,
                        asrMethodPreference.getKey()));

        higherLatitudePreference.setOnPreferenceChangeListener(
                new ListPreferenceListener(this, higherLatitudePreference,
                        higherLatitudePreference.getKey()));

        // Share / rate / contact
        if (sharePreference != null)
            sharePreference.setOnPreferenceClickListener(new SettingsActionListener(this, 1));
        if (ratePreference != null)
            ratePreference.setOnPreferenceClickListener(new SettingsActionListener(this, 2));
        if (contactPreference != null)
            contactPreference.setOnPreferenceClickListener(new SettingsActionListener(this, 3));

        // The location summary comes from the default shared preferences, not from the "myData"
        // file used elsewhere in this class.
        if (editTextPreference != null) {
            editTextPreference.setOnBindEditTextListener(new TextSummaryProvider(5));

            editTextPreference.setOnPreferenceChangeListener(
                    new SettingsActionListener(this, 4));

            // Show the stored location as summary
            editTextPreference.setSummary(
                    PreferenceManager.getDefaultSharedPreferences(context)
                            .getString("location", getString(R.string.city_not_found)));
        }
    }

    @NonNull
    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // findPreference and locale work here because PreferenceFragmentCompat runs
        // onCreatePreferences during onCreate, which comes before onCreateView.
        SharedPreferences myPref = PreferenceManager.getDefaultSharedPreferences(context);

        int fajr    = myPref.getInt("fajr_correction", 0);
        int shuruk  = myPref.getInt("shuruk_correction", 0);
        int duhr    = myPref.getInt("dhuhr_correction", 0);
        int asr     = myPref.getInt("asr_correction", 0);
        int sunset  = myPref.getInt("maghrib_correction", 0);
        int isha    = myPref.getInt("isha_correction", 0);

        Preference correction = findPreference("manual_correction");
        if (correction != null) {
            // The order is fajr, shuruk, dhuhr, asr, maghrib, isha, and each defaults to 0. Stored
            // corrections of 2 for fajr and -1 for isha, for example, give "2, 0, 0, 0, 0, -1".
            correction.setSummary(String.format(locale, "%d, %d, %d, %d, %d, %d",
                    fajr, shuruk, duhr, asr, sunset, isha));
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public final void showConnectionAlert() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities nc = cm.getNetworkCapabilities(cm.getActiveNetwork());
        // A network counts only if it uses Wi-Fi, cellular or Ethernet transport. With no active
        // network the capabilities are null, so hasConnection is false.
        boolean hasConnection = nc != null && (
                nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                        nc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                        nc.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET));

        // With a connection the failure is blamed on the city lookup, and without one the internet
        // alert is shown instead. The Snackbar needs a view with id container in the activity.
        String message = getString(hasConnection
                ? R.string.city_not_found
                : R.string.internet_connection_alert);
        Snackbar.make(activity.findViewById(R.id.container), message,
                Snackbar.LENGTH_SHORT).show();
    }

    public final void openFragment(PreferenceFragmentCompat fragment) {
        // Replaces this fragment in its own container. The back-stack entry lets Back return to
        // the settings, which MainActivity.onBackPressed pops while settingsOpened is set.
        activity.settingsOpened = true;
        getParentFragmentManager()
                .beginTransaction()
                .replace(getId(), fragment)
                .addToBackStack("tag")
                .setReorderingAllowed(true)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .commit();
    }

    /** Re-initialises the prayer times and hands the calculator on to the activity. */
    public final void syncLocation() {
        // initPrayerTimes runs before prayerCalculator is read, so the scheduler and
        // scheduleAlarms get whatever calculator that call leaves on the activity.
        activity.initPrayerTimes();
        PrayerTimeCalculator calculator = activity.prayerCalculator;
        new AlarmScheduler(context, calculator.getCurrentPrayer(), calculator, 0);
        activity.scheduleAlarms(calculator);
    }
}
