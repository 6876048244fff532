/*
 * Opens notification dialogs for the settings screen, choosing the branch by actionId. Id 0 edits
 * the three night-prayer notification choices and the alhamdulillah checkbox. Id 1 edits the
 * sound, pre-reminder and pre-sound for the clicked prayer, and any other id schedules a test
 * alarm five seconds ahead. In both dialog branches, one String array holds the current choices;
 * the dropdown handlers and the save listener receive that same array, so selections stored in it
 * reach the save step. Values are read from and saved to the "myData" preferences.
 */
package app.notification;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.preference.Preference;

import app.listeners.ArraySelectionListener;
import app.listeners.PairSelectionListener;
import app.listeners.SpinnerSelectionListener;
import app.prayer.alarms.ConstantDialogListener;

import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.syrotia.prayertimes.R;
import com.syrotia.prayertimes.alarm.TestAlarm;

import androidx.preference.Preference.OnPreferenceClickListener;

import android.app.AlertDialog;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;
import java.util.stream.IntStream;

/* Usage of preference fragment. Refer to prayer time preference click listener method */
public final class PrayerPreferenceClickListener implements OnPreferenceClickListener {

	// the fragment whose preferences this listener handles
	public final NotificationSettingsFragment fragment;
	
	// multi-purpose switch case
	public final int actionId;

	/**
	 * actionId is fixed per instance, so one listener always takes the same branch.
	 */
	public PrayerPreferenceClickListener(NotificationSettingsFragment fragment, int actionId) {
		this.actionId = actionId;
		this.fragment = fragment;
	}

	@Override
	public final boolean onPreferenceClick(@NonNull Preference preference) {

		String duhaNotifValue;
		String ldnNotifValue;
		String imnNotifValue;
		SharedPreferences nightPrayerPreferences;
		View duhaLdnImnView;
		boolean alhamdulillahCheck;
		MaterialAutoCompleteTextView imnMenuList;
		MaterialAutoCompleteTextView ldnMenuList;
		MaterialAutoCompleteTextView duhaMenuList;
		MaterialCheckBox alhamdulillahCheckbox;

		int menu1SelectedItemPosition;
		int menu2SelectedItemPosition;
		int menu3SelectedItemPosition;
		Dialog modalPrayer;
		View menu2;
		View menu3;
		String [] dropdownMinutes;
		String [] prayerNotificationSettingsDefaultLocalArray;
		String [] prayerNotificationSettingsDefaultLocalValues;
		MaterialAutoCompleteTextView menu1List;
		MaterialAutoCompleteTextView menu2List;
		MaterialAutoCompleteTextView menu3List;

		switch (actionId) {

			case 0:
				// setup listeners for UI elements regarding night prayer notifs
				duhaLdnImnView = LayoutInflater.from(fragment.context).inflate(R.layout.modal_nighttimes, null);
				// The three dropdowns are ordered imn, ldn, duha, which matches the order of
				// prayerTimes below and of the keys SaveNightTimesListener writes.
				imnMenuList = duhaLdnImnView.findViewById(R.id.menu1_list);
				ldnMenuList = duhaLdnImnView.findViewById(R.id.menu2_list);
				duhaMenuList = duhaLdnImnView.findViewById(R.id.menu3_list);
				MaterialAutoCompleteTextView[] nightNotificationSettings = {
						imnMenuList,
						ldnMenuList,
						duhaMenuList
				};
				alhamdulillahCheckbox = duhaLdnImnView.findViewById(R.id.alhamdulillah_checkbox);

				// obtain the list view objects from layout file and user preferences
				nightPrayerPreferences = fragment.context.getSharedPreferences("myData", Context.MODE_PRIVATE);
				// Each missing key defaults to "silent" and the checkbox to true, so a first
				// opening shows those choices.
				imnNotifValue = nightPrayerPreferences.getString("notification_imn_2", "silent");
				ldnNotifValue = nightPrayerPreferences.getString("notification_ldn_2", "silent");
				duhaNotifValue = nightPrayerPreferences.getString("notification_duha_2", "silent");
				// Shared array: the row handlers overwrite its slots on selection, and
				// SaveNightTimesListener writes the slots out on save.
				String [] prayerTimes = {imnNotifValue, ldnNotifValue, duhaNotifValue};
				alhamdulillahCheck = nightPrayerPreferences.getBoolean("alhamdulillah", true);

				// obtain the permanent string arrays containing notification options
				String [] notificationValues = fragment.getResources().getStringArray(R.array.notification_values);
				// notification_entries and notification_values must be parallel, because an index
				// found in the values is used to read the entries.
				String [] notificationEntries = fragment.getResources().getStringArray(R.array.notification_entries);

				// update night notification time spinners based on stored preferences
				IntStream.range(0, 3).forEach(new MenuRowInitializer(
						nightNotificationSettings,
						notificationEntries, notificationValues,
						prayerTimes, alhamdulillahCheckbox, alhamdulillahCheck)
				);

				// dialog parameters
				AlertDialog.Builder nightTimesModal = new AlertDialog.Builder(fragment.context,
						R.style.BackgroundColorPrayerModal);
				// The save listener reads the checkbox when the button is clicked, so a toggle
				// made in the dialog is saved.
				nightTimesModal.setPositiveButton(R.string.save, new SaveNightTimesListener(
						nightPrayerPreferences, prayerTimes, alhamdulillahCheckbox));
				nightTimesModal.setNegativeButton(android.R.string.cancel, new ConstantDialogListener(3));
				nightTimesModal.setView(duhaLdnImnView);

				Dialog nightPrayerModal = nightTimesModal.create();
				// The layout is set on the created dialog's window, giving full screen width and a
				// height that wraps the content.
				nightPrayerModal.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);

				// show the modal
				nightPrayerModal.show();
				break;

			// setPrayerKeys must run first: soundKey, preReminderKey, preSoundKey and
			// prayerNameRes, all read below, are derived from the clicked preference's key.
			case 1:

				// initialize the key strings regarding the active prayer preference
				fragment.setPrayerKeys(preference.getKey());

				// Slots are [sound, pre-reminder, pre-sound], defaulting to "azan", "none" and
				// "silent"; SavePrayerListener writes them in that order.
				prayerNotificationSettingsDefaultLocalArray = new String[3];
				duhaLdnImnView = LayoutInflater.from(fragment.context).inflate(R.layout.modal_prayer, null);
				menu2 = duhaLdnImnView.findViewById(R.id.menu2);
				menu3 = duhaLdnImnView.findViewById(R.id.menu3);
				menu1List = duhaLdnImnView.findViewById(R.id.menu1_list);
				menu2List = duhaLdnImnView.findViewById(R.id.menu2_list);
				menu3List = duhaLdnImnView.findViewById(R.id.menu3_list);

				// fill data with stored notification settings
				nightPrayerPreferences = fragment.context.getSharedPreferences("myData", Context.MODE_PRIVATE);
				prayerNotificationSettingsDefaultLocalArray[0] = nightPrayerPreferences.getString(fragment.soundKey, "azan");
				prayerNotificationSettingsDefaultLocalArray[1] = nightPrayerPreferences.getString(fragment.preReminderKey, "none");
				prayerNotificationSettingsDefaultLocalArray[2] = nightPrayerPreferences.getString(fragment.preSoundKey, "silent");

				// layout elements regarding the prayer name
				TextView titleElement = duhaLdnImnView.findViewById(R.id.prayer_modal_title);
				titleElement.setText(fragment.prayerNameRes);

				// Seven labels: none, then 5 to 30 minutes in steps of 5, each number formatted
				// with the default locale.
				dropdownMinutes = new String[]{
						fragment.getString(R.string.none),
						String.format(Locale.getDefault(), "%d %s", 5, fragment.getString(R.string.minutes)),
						String.format(Locale.getDefault(), "%d %s", 10, fragment.getString(R.string.minutes)),
						String.format(Locale.getDefault(), "%d %s", 15, fragment.getString(R.string.minutes)),
						String.format(Locale.getDefault(), "%d %s", 20, fragment.getString(R.string.minutes)),
						String.format(Locale.getDefault(), "%d %s", 25, fragment.getString(R.string.minutes)),
						String.format(Locale.getDefault(), "%d %s", 30, fragment.getString(R.string.minutes)),
				};

				// set default notification choices and lists from permanent string array resources
				menu2List.setSimpleItems(dropdownMinutes);
				prayerNotificationSettingsDefaultLocalValues = fragment.getResources().getStringArray(R.array.notification_values);
				String [] prenotificationValues = fragment.getResources().getStringArray(R.array.pre_notification_values);
				String [] presoundValues = fragment.getResources().getStringArray(R.array.pre_sound_notification_values);

				// Each position is found in a values array and then used to index a display array,
				// so each pair must list its options in the same order. A stored value missing
				// from its values array gives -1.
				menu1SelectedItemPosition = Arrays.asList(prayerNotificationSettingsDefaultLocalValues)
						.indexOf(prayerNotificationSettingsDefaultLocalArray[0]);
				// This position indexes dropdownMinutes, so pre_notification_values must list its
				// seven options in the same order as those labels for the shown text to match.
				menu2SelectedItemPosition = Arrays.asList(prenotificationValues)
						.indexOf(prayerNotificationSettingsDefaultLocalArray[1]);
				menu3SelectedItemPosition = Arrays.asList(presoundValues)
						.indexOf(prayerNotificationSettingsDefaultLocalArray[2]);

				// combo list displays
				String [] listElement1Values = fragment.getResources().getStringArray(R.array.notification_entries);
				menu1List.setText(listElement1Values[menu1SelectedItemPosition], false);
				menu2List.setText(dropdownMinutes[menu2SelectedItemPosition], false);
				menu3List.setText(fragment.getResources().getStringArray(R.array.pre_sound_notification_entries)[menu3SelectedItemPosition], false);

				// disable 2nd and 3rd list when notification value (1st list) is none
				if (prayerNotificationSettingsDefaultLocalArray[0].equals("none")) {
					menu2.setEnabled(false);
					menu3.setEnabled(false);
				}
				// disable 3rd list when pre-reminder value (2nd list) is none
				if (prayerNotificationSettingsDefaultLocalArray[1].equals("none")) {
					// This check is independent of the first: with sound "azan" and pre-reminder
					// "none", only menu 3 is disabled.
					menu3.setEnabled(false);
				}

				// select list items based on index
				menu1List.setOnItemClickListener(
						new SpinnerSelectionListener(
								menu2, menu3,
								prayerNotificationSettingsDefaultLocalArray,
								prayerNotificationSettingsDefaultLocalValues, 1));
				// select list items based on index
				menu2List.setOnItemClickListener(
						new PairSelectionListener(
								menu3, prayerNotificationSettingsDefaultLocalArray,
								prenotificationValues, 1));
				// select list items based on index
				menu3List.setOnItemClickListener(
						new ArraySelectionListener(1,
								prayerNotificationSettingsDefaultLocalArray, presoundValues));

				// dialog parameters
				AlertDialog.Builder prayTimesModal = new AlertDialog.Builder(fragment.context, R.style.BackgroundColorPrayerModal);
				// menu1List and menu2List are passed so the listener can build the preference
				// summary from their shown text after saving.
				prayTimesModal.setPositiveButton(R.string.save,
						new SavePrayerListener(
								fragment, nightPrayerPreferences, fragment.soundKey,
								prayerNotificationSettingsDefaultLocalArray, fragment.preReminderKey, fragment.preSoundKey,
								menu1List, menu2List, preference));
				prayTimesModal.setNegativeButton(android.R.string.cancel, new ConstantDialogListener(4));
				prayTimesModal.setView(duhaLdnImnView);

				modalPrayer = prayTimesModal.create();
				modalPrayer.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

				// show the modal
				modalPrayer.show();
				break;

			// Any other actionId fires a test alarm. Request code 100 and an equal intent yield
			// the same PendingIntent each time, so a repeated click replaces the pending alarm
			// rather than adding another.
			default:
				Context currentContext = fragment.context;
				int alarmRequestId = 100;

				// create the intent reference and pending intent
				Intent speakerIntent = new Intent(currentContext, TestAlarm.class);
				PendingIntent speaker = PendingIntent.getBroadcast(
						currentContext, alarmRequestId,
						speakerIntent, PendingIntent.FLAG_IMMUTABLE);

				// instantiate an AlarmManager object and schedule the pending intent in 5 seconds
				AlarmManager amgr = (AlarmManager) currentContext.getSystemService(Context.ALARM_SERVICE);
				// RTC_WAKEUP uses wall-clock time and wakes the device. The trigger is now plus
				// 5000 ms, so a click at 12:00:00.000 fires at 12:00:05.000.
				amgr.set(AlarmManager.RTC_WAKEUP,
						Calendar.getInstance().getTimeInMillis() + 5000L, speaker);
				break;
		}
		// Every branch reports the click as handled.
		return true;
	}
}
