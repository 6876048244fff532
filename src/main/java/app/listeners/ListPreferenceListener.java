/*
 * Holds a fragment, a preference and a third object whose types depend on the callback. For list
 * changes they are a settings fragment, a ListPreference and the storage key. For clicks they are
 * the notification fragment, the seek-bar preference that shows the play or stop icon, and the
 * drop-down that picks the azan sound. Playback goes through the fragment's shared MediaPlayer,
 * which each click either stops or resets and starts again.
 */
package app.listeners;

import androidx.preference.DropDownPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.SeekBarPreference;

import com.syrotia.prayertimes.R;
import com.syrotia.prayertimes.navigation.SettingsFragment;

import app.notification.NotificationSettingsFragment;

import androidx.preference.Preference.OnPreferenceChangeListener;
import androidx.preference.Preference.OnPreferenceClickListener;
import androidx.preference.PreferenceFragmentCompat;

import java.io.IOException;
import java.io.Serializable;

/**
 * Serves two roles. onPreferenceChange() handles a SettingsFragment list preference, and onPreferenceClick() toggles the azan
 * preview in NotificationSettingsFragment. The casts fail with other types.
 */
public final class ListPreferenceListener implements OnPreferenceChangeListener, OnPreferenceClickListener {

  public final PreferenceFragmentCompat fragment;
  public final Preference preference;
  /**
   * Typed as Comparable so it can carry either a String key or a DropDownPreference; each callback
   * casts it to the type it expects.
   */
  public final Comparable key;

  public ListPreferenceListener(
      PreferenceFragmentCompat fragment, Preference preference, Comparable key) {
    this.fragment = fragment;
    this.preference = preference;
    this.key = key;
  }

  @Override
  public boolean onPreferenceChange(Preference preference, Serializable object) {
    final SettingsFragment settingsFragment = (SettingsFragment) this.fragment;
    final ListPreference listPref = (ListPreference) this.preference;
    final String name = (String) this.key;

    boolean flag;

    // When the new value equals listPref.getValue(), nothing is written and false is returned.
    if (listPref.getValue().equals(object)) {
      flag = false;
    } else {
      if (listPref.getSharedPreferences() != null) {
        // The key written is the one given at construction, not listPref.getKey().
        listPref.getSharedPreferences().edit().putString(name, (String) object).apply();
      }
      settingsFragment.syncLocation();
      // Returning true lets the ListPreference update its own value too, so the next equality
      // check compares against this choice.
      flag = true;
    }
    return flag;
  }

  @Override
  public boolean onPreferenceClick(Preference preference) {
    final NotificationSettingsFragment fragment = (NotificationSettingsFragment) this.fragment;
    final SeekBarPreference seekbarPreference = (SeekBarPreference) this.preference;
    final DropDownPreference dropDownPreference = (DropDownPreference) this.key;
    // A playing preview is stopped; otherwise the player is reset first, because setDataSource
    // needs the idle state.
    if (fragment.mediaPlayer.isPlaying()) {
      fragment.mediaPlayer.stop();
      seekbarPreference.setIcon(
          fragment.context.getDrawable(R.drawable.ic_azan_play));
    } else {
      seekbarPreference.setIcon(
          fragment.context.getDrawable(R.drawable.ic_azan_stop));
      fragment.mediaPlayer.reset();
      try {
        // The sound URI comes from the fragment, based on the drop-down's current value.
        fragment.mediaPlayer.setDataSource(
            fragment.context, fragment.getAzanUri(dropDownPreference.getValue()));
        // prepare() is synchronous and blocks the click thread until the source is ready, then
        // start() begins playback.
        fragment.mediaPlayer.prepare();
        fragment.mediaPlayer.start();
      } catch (IOException e) {
        // A source that cannot be opened is not played, and the icon shows play again.
        seekbarPreference.setIcon(
            fragment.context.getDrawable(R.drawable.ic_azan_play));
      }
    }
    return true;
  }
}
