/*
 * Writes the night-prayer dialog's three choices and the checkbox state to preferences when its
 * save button is clicked.
 */
package app.notification;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.google.android.material.checkbox.MaterialCheckBox;

public final class SaveNightTimesListener implements DialogInterface.OnClickListener {

	// dialog listener model requires these fields
	public final SharedPreferences prefs;
	public final String[] values;
	public final MaterialCheckBox checkBox;

	public SaveNightTimesListener(SharedPreferences prefs, String[] values, MaterialCheckBox checkBox) {
		this.prefs = prefs;
		this.values = values;
		this.checkBox = checkBox;
	}

	@Override
	public final void onClick(DialogInterface di, int id) {
		// Slots 0 to 2 map to imn, ldn and duha, and all four values go through one editor;
		// apply() stores them asynchronously. The array and the checkbox are read at click time,
		// so selections made in the dialog are included.
		prefs.edit()
				.putString("notification_imn_2", values[0])
				.putString("notification_ldn_2", values[1])
				.putString("notification_duha_2", values[2])
				.putBoolean("alhamdulillah", checkBox.isChecked())
				.apply();
	}
}
