package app.notification;

import android.content.Context;

import androidx.preference.SeekBarPreference;

import app.prayer.alarms.AlarmScheduler;
import app.prayer.alarms.PrayerTimeCalculator;

import com.syrotia.prayertimes.R;
import com.syrotia.prayertimes.main.MainActivity;

import androidx.preference.PreferenceFragmentCompat;

import java.util.Locale;

public class ManualCorrectionFragment extends PreferenceFragmentCompat {

	// the parent activity
	public MainActivity mainActivity;

	// context field for preference listener classes
	public Context context;

	// boolean to check if settings have been altered
	public boolean settingsChanged;

	// current device's locale settings
	public Locale locale;

	@Override
	public final void onResume() {

		// mark the lifecycle call as handled
		called = true;

		// Nothing is recomputed unless a seek bar changed or was reset. The flag is only cleared
		// in onAttach, so it stays set for later resumes.
		if (!settingsChanged) return;

		// The calculator is read only after initPrayerTimes has run.
		mainActivity.initPrayerTimes();

		PrayerTimeCalculator prayerTimeCalculator = mainActivity.prayerCalculator;

		// the scheduler does its work in the constructor
		new AlarmScheduler(
				context,
				prayerTimeCalculator.getCurrentPrayer(),
				prayerTimeCalculator, 0
		);

		// hand the updated prayer times back to the activity
		mainActivity.scheduleAlarms(prayerTimeCalculator);

	}

	@Override
	public final void onCreatePreferences(String str) {
		setPreferencesFromResource(str, R.xml.manual_correction_preferences);

		// formatOffset uses this locale, so it must be set before any summary is formatted. A
		// later locale change takes effect only when the preferences are recreated.
		locale = Locale.getDefault();

		// all seek bars in fragment
 		SeekBarPreference[] seekBarPreferences = new SeekBarPreference[6];

 		// assign to local variables
		seekBarPreferences[0] = (SeekBarPreference) findPreference("fajr_correction");
		seekBarPreferences[1] = (SeekBarPreference) findPreference("shuruk_correction");
		seekBarPreferences[2] = (SeekBarPreference) findPreference("dhuhr_correction");
		seekBarPreferences[3] = (SeekBarPreference) findPreference("asr_correction");
		seekBarPreferences[4] = (SeekBarPreference) findPreference("maghrib_correction");
		seekBarPreferences[5] = (SeekBarPreference) findPreference("isha_correction");

		// A missing key leaves a null slot, which is skipped.
		for (SeekBarPreference seekBarPref : seekBarPreferences) {

			if (seekBarPref != null) {

				seekBarPref.setSummary(formatOffset(seekBarPref.getValue()));

				// change dependency (check correction value update to seekbar)
				seekBarPref.setOnPreferenceChangeListener(new CorrectionSeekListener(this, seekBarPref));

				// click dependency (reset seekbar to 0)
				seekBarPref.setOnPreferenceClickListener(new CorrectionSeekListener(this, seekBarPref));
			}
		}
	}

	/**
	 * Examples: 5 gives "+5 " plus R.string.minutes, -1 gives "-1 " plus R.string.minute, and 0
	 * gives "0 " plus R.string.minute.
	 */
	public final String formatOffset(int offset) {
		int offsetAbs = Math.abs(offset);
		String correctionStringByState;
		String minutesStringByMagnitude;

		// when absolute value > 0, "+/-#" is the case
		if (offsetAbs > 0) {
			// Negative offsets need no explicit sign because %d prints the minus.
			correctionStringByState = offset > 0 ? "+%d " : "%d ";
			minutesStringByMagnitude = Math.abs(offset)  > 1
					? getString(R.string.minutes)
					: getString(R.string.minute);

			return String.format(locale, correctionStringByState + minutesStringByMagnitude, offset);
		}
		// else (offset = 0), "#" is the case
		return String.format(locale, "%d " + getString(R.string.minute), offset);
	}

	@Override
	public final void onAttach(Context context) {
		super.onAttach(context);
		this.context = context;
		mainActivity = (MainActivity) context;
		// Cleared on each attach, so a freshly attached fragment does not recompute on its first
		// resume.
		settingsChanged = false;
	}
}
