/*
 * Reacts to the automatic-location switch. Turning it on disables the four manual location
 * preferences and shows a check icon. It also saves the flag, resyncs the location through the
 * fragment, and then sets the summary to the method name for the saved country code. Turning it
 * off re-enables those preferences and clears the icon and the summary.
 */
package app.listeners;

import androidx.fragment.app.CountryCodes;
import androidx.preference.ListPreference;
import androidx.preference.Preference;

import com.syrotia.prayertimes.R;
import com.syrotia.prayertimes.navigation.SettingsFragment;

import androidx.preference.Preference.OnPreferenceChangeListener;

import java.io.Serializable;

public final class AutoLocationChangeListener implements OnPreferenceChangeListener {

  public final SettingsFragment fragment;
  public final ListPreference firstListPref;
  public final ListPreference secondListPref;
  public final ListPreference thirdListPref;
  public final Preference fourthPref;

  public AutoLocationChangeListener(
      SettingsFragment fragment,
      ListPreference firstListPref,
      ListPreference secondListPref,
      ListPreference thirdListPref,
      Preference fourthPref) {
    this.fragment = fragment;
    this.firstListPref = firstListPref;
    this.secondListPref = secondListPref;
    this.thirdListPref = thirdListPref;
    this.fourthPref = fourthPref;
  }

  @Override
  public boolean onPreferenceChange(Preference preference, Serializable object) {

    // The new value is cast straight to boolean, so the preference must deliver a Boolean; any
    // other type throws.
    boolean auto = (boolean) object;
    boolean manual = !auto;

    // The manual fields are usable exactly when automatic mode is off.
    firstListPref.setEnabled(manual);
    secondListPref.setEnabled(manual);
    thirdListPref.setEnabled(manual);
    fourthPref.setEnabled(manual);

    if (auto) {
      preference.setIcon(R.drawable.ic_auto_check);
    } else {
      preference.setIcon(null);
      fragment.automaticPreference.setSummary(null);
    }

    // The value is stored before syncLocation runs. When getSharedPreferences() returns null, nothing is stored.
    if (preference.getSharedPreferences() != null) {
      preference.getSharedPreferences().edit().putBoolean(preference.getKey(), auto).apply();
    }

    // The automatic summary is filled only after this call, so it uses the country code as the
    // preferences hold it once the sync is done.
    fragment.syncLocation();

    if (auto) {
      // The summary comes from methodNames, keyed by CountryCodes.toKey of the saved country code. "ZZ" is
      // used when no code is saved.
      fragment.automaticPreference.setSummary(
          (CharSequence)
              fragment.methodNames.get(
                  CountryCodes.toKey(fragment.preferences.getString("countryCode", "ZZ"))));
    }

    // Returning true accepts the change, so the preference also records the value in addition to
    // the explicit write above.
    return true;
  }
}
