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
	public final String[] values;
	/**
	 * The caller passes preReminderKey and preSoundKey here, so values[1] and values[2] are saved
	 * under those keys.
	 */
	public final String ldnKey;
	public final String duhaKey;
	public final MaterialAutoCompleteTextView menu1View;
	public final MaterialAutoCompleteTextView menu2View;

	// the clicked prayer preference, to update its summary after saving
	public final Preference prayerPreference;

	public SavePrayerListener(NotificationSettingsFragment fragment, SharedPreferences prefs, String notificationKey, String[] values, String ldnKey, String duhaKey, MaterialAutoCompleteTextView menu1View, MaterialAutoCompleteTextView menu2View, Preference preference) {
		this.fragment = fragment;
		this.prefs = prefs;
		this.notificationKey = notificationKey;
		this.values = values;
		this.ldnKey = ldnKey;
		this.duhaKey = duhaKey;
		this.menu1View = menu1View;
		this.menu2View = menu2View;
		this.prayerPreference = preference;
	}

	@Override
	public final void onClick(DialogInterface di, int id) {
		// write changes to settings
		prefs.edit()
				.putString(notificationKey, values[0])
				.putString(ldnKey, values[1])
				.putString(duhaKey, values[2])
				.apply();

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
		prayerPreference.setSummary(summaryToAppend);
	}
}
