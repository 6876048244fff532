package app.listeners;

import androidx.fragment.app.r0_2;
import androidx.preference.ListPreference;
import androidx.preference.Preference;

import com.syrotia.prayertimes.R;
import com.syrotia.prayertimes.navigation.SettingsFragment;

import d1.m_2;
import h3.f_2;

import java.io.Serializable;

/**
 * Change handler for the automatic location switch.
 */
public final class AutoLocationChangeListener implements m_2 {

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
  public boolean a(Preference preference, Serializable object) {
    final SettingsFragment fragment = this.fragment;

    // The new value must be a Boolean, or the cast throws.
    boolean auto = (boolean) object;
    boolean manual = !auto;

    // The four related preferences each receive the inverse of the switch value.
    firstListPref.y(manual);
    secondListPref.y(manual);
    thirdListPref.y(manual);
    fourthPref.y(manual);

    if (auto) {
      preference.w(
          f_2.Q(preference.a, R.drawable.ic_auto_check));
      preference.j = R.drawable.ic_auto_check;
    } else {
      preference.w(null);
      fragment.automaticPreference.x(null);
    }

    // The value is stored before syncLocation runs. When f() returns null, nothing is stored.
    if (preference.f() != null) {
      preference.f().edit().putBoolean(preference.l, auto).apply();
    }

    fragment.syncLocation();

    if (auto) {
      // The summary comes from methodNames, keyed by r0_2.f of the saved country code. "ZZ" is
      // used when no code is saved.
      fragment.automaticPreference.x(
          (CharSequence)
              fragment.methodNames.get(
                  r0_2.f(fragment.preferences.getString("countryCode", "ZZ"))));
    }

    return true;
  }
}
