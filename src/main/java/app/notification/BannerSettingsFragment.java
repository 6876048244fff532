/*
 * Settings screen for widget banners. When attached, it keeps the host MainActivity, that
 * activity's prayer calculator and a notification builder made from the two, and the preference
 * listeners read all of these through public fields. onCreatePreferences wires the two widget
 * switches and the two pin buttons to listeners, then applies the stored dark mode. onViewCreated
 * then flags the settings as open on the activity and hides its navigation view.
 */
package app.notification;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.preference.Preference;
import androidx.preference.SwitchPreferenceCompat;

import app.prayer.alarms.AzanPreferenceChangeListener;
import app.prayer.alarms.PrayerTimeCalculator;
import app.prayer.alarms.WidgetNotificationBuilder;

import com.syrotia.prayertimes.R;
import com.syrotia.prayertimes.main.MainActivity;

import android.preference.PreferenceManager;
import androidx.preference.PreferenceFragmentCompat;


public class BannerSettingsFragment extends PreferenceFragmentCompat {

	public static final int UNSET_FLAG = 0;

	// main activity and PrayerWidget pin-related fields
	public MainActivity mainActivity;

	// fields used by the preference listeners
	public Context context;
	/**
	 * Built in onAttach from prayerTimesStore; WidgetPreferenceListener uses it to build the
	 * notification it shows when a widget switch is turned on.
	 */
	public WidgetNotificationBuilder settingsDataHelper;
	public PrayerTimeCalculator prayerTimesStore;


	// mark the settings as opened in MainActivity and hide its navigation view
	@Override
	public final void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mainActivity.settingsOpened = true;
		// navView may be null, so only the hiding is guarded; settingsOpened is set either way.
		if (mainActivity.navView != null) {
			mainActivity.navView.setVisibility(View.GONE);
		}
	}

	@Override
	public final void onCreatePreferences(String str) {
		setPreferencesFromResource(str, R.xml.banner_preferences);

		String darkMode;

		// Either lookup returns null when the key is not in the loaded XML, so each listener is
		// attached only to a preference that was found.
		SwitchPreferenceCompat widgets_switch = (SwitchPreferenceCompat) findPreference("widgetPrayerTimes");
		SwitchPreferenceCompat widgets_switch2 = (SwitchPreferenceCompat) findPreference("widgetNightPrayers");

		// handle on/off switches for prayer widgets
		if (widgets_switch != null)
			widgets_switch.setOnPreferenceChangeListener(new WidgetPreferenceListener(this, 0));
		// The second switch gets its own listener with action 4, and that listener is also handed
		// the first switch.
		if (widgets_switch2 !=null) {
			widgets_switch2.setOnPreferenceChangeListener(new AzanPreferenceChangeListener(this, 4, widgets_switch));
		}

		// widget add button preference
		Preference widget1 = findPreference("widget1");
		Preference widget2 = findPreference("widget2");

		// Id 1 pins PrayerWidget; id 2 falls to the default branch of WidgetPreferenceListener and
		// pins NightWidget.
		if (widget1 != null)
			widget1.setOnPreferenceClickListener(new WidgetPreferenceListener(this, 1));
		if (widget2 != null)
			widget2.setOnPreferenceClickListener(new WidgetPreferenceListener(this, 2));

		// Uses "system" when the key is absent. Any value other than "dark" or "light" falls
		// through to the system default.
		darkMode = PreferenceManager.getDefaultSharedPreferences(context).getString("darkmode", "system");

		switch (darkMode) {
			case "dark": AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES); break;
			case "light": AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO); break;
			default: AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
		}
	}

	@Override
	public final void onAttach(Context context) {
		super.onAttach(context);
		this.context = context;
		// The cast requires the host to be MainActivity. onAttach runs before onCreatePreferences,
		// so context is already set when the dark-mode lookup uses it.
		mainActivity = (MainActivity) context;
		prayerTimesStore = mainActivity.prayerCalculator;
		// Both fields must be assigned here, before any switch change can reach
		// WidgetPreferenceListener.
		settingsDataHelper = new WidgetNotificationBuilder(context, prayerTimesStore);
	}

}
