package app.notification;

import androidx.annotation.NonNull;
import androidx.preference.Preference;
import androidx.preference.SeekBarPreference;

import androidx.preference.Preference.OnPreferenceChangeListener;
import androidx.preference.Preference.OnPreferenceClickListener;

import java.io.Serializable;

/* Usage of preference fragment. Refers to the manual correction seek bars */
public final class CorrectionSeekListener implements OnPreferenceChangeListener, OnPreferenceClickListener {

	// the parent fragment this model refers to
	public final ManualCorrectionFragment fragment;

	// the active seek bar preference instance
	public final SeekBarPreference seekPreference;

	public CorrectionSeekListener(ManualCorrectionFragment fragment, SeekBarPreference seekbar) {
		this.fragment = fragment;
		this.seekPreference = seekbar;
	}

	@Override
	public final boolean onPreferenceChange(@NonNull Preference preference, Serializable changeValue) {

		// changeValue must be an Integer, or the cast or unboxing throws.
		int correctionValue = (Integer) changeValue;
		// Makes ManualCorrectionFragment.onResume recompute prayer times and alarms.
		fragment.settingsChanged = true;

		// update seekbar summary text with current correction value
		String summaryText = fragment.formatOffset(correctionValue);
		seekPreference.setSummary(summaryText);

		return true;
	}

	@Override
	public final boolean onPreferenceClick(@NonNull Preference preference) {

		fragment.settingsChanged = true;

		// set seekbar to value zero
		seekPreference.setValue(0);
		// The summary is refreshed here too, so it shows the zero offset.
		seekPreference.setSummary(fragment.formatOffset(0));

		// Returns false, unlike onPreferenceChange.
		return false;
	}
}
