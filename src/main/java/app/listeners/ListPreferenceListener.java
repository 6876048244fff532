package app.listeners;

import androidx.preference.DropDownPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.SeekBarPreference;

import com.syrotia.prayertimes.R;
import com.syrotia.prayertimes.navigation.SettingsFragment;

import app.notification.NotificationSettingsFragment;

import d1.m_2;
import d1.n_2;
import d1.u_2;
import h3.f_2;

import java.io.IOException;
import java.io.Serializable;

/**
 * Serves two roles. a() handles a SettingsFragment list preference, and c() toggles the azan
 * preview in NotificationSettingsFragment. The casts fail with other types.
 */
public final class ListPreferenceListener implements m_2, n_2 {

  public final u_2 fragment;
  public final Preference preference;
  public final Comparable key;

  public ListPreferenceListener(
      u_2 fragment, Preference preference, Comparable key) {
    this.fragment = fragment;
    this.preference = preference;
    this.key = key;
  }

  @Override
  public boolean a(Preference preference, Serializable object) {
    final SettingsFragment settingsFragment = (SettingsFragment) this.fragment;
    final ListPreference listPref = (ListPreference) this.preference;
    final String name = (String) this.key;

    boolean flag;

    // When the new value equals listPref.V, nothing is written and false is returned.
    if (listPref.V.equals(object)) {
      flag = false;
    } else {
      // The value is stored under the key before syncLocation runs.
      if (listPref.f() != null) {
        listPref.f().edit().putString(name, (String) object).apply();
      }
      settingsFragment.syncLocation();
      flag = true;
    }
    return flag;
  }

  @Override
  public boolean c(Preference preference) {
    final NotificationSettingsFragment fragment = (NotificationSettingsFragment) this.fragment;
    final SeekBarPreference seekbarPreference = (SeekBarPreference) this.preference;
    final DropDownPreference dropDownPreference = (DropDownPreference) this.key;
    // Toggle: a playing preview is stopped and its icon shows play. Otherwise the icon shows stop
    // and the selected azan is loaded and started.
    if (fragment.mediaPlayer.isPlaying()) {
      fragment.mediaPlayer.stop();
      seekbarPreference.w(
          f_2.Q(fragment.context, R.drawable.ic_azan_play));
    } else {
      seekbarPreference.w(
          f_2.Q(fragment.context, R.drawable.ic_azan_stop));
      // reset() returns the player to its idle state, which setDataSource requires after any
      // earlier playback.
      fragment.mediaPlayer.reset();
      try {
        fragment.mediaPlayer.setDataSource(
            fragment.context, fragment.getAzanUri(dropDownPreference.V));
        // prepare() is synchronous and blocks the calling thread until the source is ready.
        fragment.mediaPlayer.prepare();
      } catch (IOException e) {
      }
      fragment.mediaPlayer.start();
    }
    return true;
  }
}
