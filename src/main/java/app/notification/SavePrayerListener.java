/*
 * Saves one prayer's notification choices from the prayer dialog. It then reschedules alarms using
 * a freshly built calculator and rewrites the clicked preference's summary from the text shown in
 * the first two menus.
 */
package app.notification;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import androidx.preference.Preference;

import app.prayer.alarms.AlarmScheduler;
import app.prayer.alarms.PrayerTimeCalculator;

import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.syrotia.prayertimes.R;

public final class SavePrayerListener implements DialogInterface.OnClickListener {

	// use a reference to the fragment as parameter
	public final NotificationSettingsFragment fragment;

	// dialog listener requires these fields
	public final SharedPreferences prefs;
	public final String notificationKey;
	/**
	 * Shared with the dialog's dropdown handlers; slots 0, 1 and 2 are written under
	 * notificationKey, preReminderKey and preSoundKey.
	 */
	public final String[] values;
	public final String preReminderKey;
	public final String preSoundKey;
	public final MaterialAutoCompleteTextView menu1View;
	public final MaterialAutoCompleteTextView menu2View;

	// the clicked prayer preference, to update its summary after saving
	public final Preference prayerPreference;

	public SavePrayerListener(NotificationSettingsFragment fragment, SharedPreferences prefs, String notificationKey, String[] values, String preReminderKey, String preSoundKey, MaterialAutoCompleteTextView menu1View, MaterialAutoCompleteTextView menu2View, Preference preference) {
		this.fragment = fragment;
		this.prefs = prefs;
		this.notificationKey = notificationKey;
		this.values = values;
		this.preReminderKey = preReminderKey;
		this.preSoundKey = preSoundKey;
		this.menu1View = menu1View;
		this.menu2View = menu2View;
		this.prayerPreference = preference;
	}

	@Override
	public final void onClick(DialogInterface di, int id) {
		// write changes to settings
		prefs.edit()
				.putString(notificationKey, values[0])
				.putString(preReminderKey, values[1])
				.putString(preSoundKey, values[2])
				.apply();

		// The calculator is built only after the preferences are written. The scheduler then gets
		// its extended current prayer together with mode 3.
		PrayerTimeCalculator storeAfterEdit = new PrayerTimeCalculator(fragment.context);

		// the scheduler does its work in the constructor
		new AlarmScheduler(
				fragment.context,
				storeAfterEdit.getCurrentPrayerExtended(),
				storeAfterEdit, 3
		);

		// update the summary of the current notification settings
		String summaryToAppend =
				!menu1View.getEditableText().toString().equals(fragment.getString(R.string.none)) &&
						!menu2View.getEditableText().toString().equals(fragment.getString(R.string.none))
						? String.format("%s, %s",
						menu1View.getEditableText().toString(),
						menu2View.getEditableText().toString())
						: menu1View.getEditableText().toString();
		// If both menus show text other than the none string, the summary joins them, so A and B
		// give "A, B"; if either shows the none string, only menu 1's text is used.
		prayerPreference.setSummary(summaryToAppend);
	}
}
