package app.notification;

import androidx.preference.DropDownPreference;

import java.util.function.IntFunction;

/* Usage of preference fragment. Maps a dropdown entry value index to its title */
public final class DropdownLabelFormatter implements IntFunction {

	// the parent fragment this model refers to
	public final NotificationSettingsFragment fragment;

	// the active drop-down preference instance
	public final DropDownPreference dropdownPreference;

	public DropdownLabelFormatter(NotificationSettingsFragment fragment, DropDownPreference dropdownPreference) {
		this.fragment = fragment;
		this.dropdownPreference = dropdownPreference;
	}

	/**
	 * value must be a valid index into U and that element must be a String; otherwise the lookup
	 * or the cast throws.
	 */
	@Override
	public final Object apply(int value) {
		// title for the entry value at this index
		return fragment.getAzanTitle((String) dropdownPreference.getEntryValues()[value]);
	}
}
