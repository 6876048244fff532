/*
 * When the dialog is confirmed, writes three strings to shared preferences, pairing keys and
 * values index by index. It then computes the current prayer and builds an AlarmScheduler from it,
 * the calculator and the value 4.
 */
package app.listeners;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import app.prayer.alarms.AlarmScheduler;
import app.prayer.alarms.PrayerTimeCalculator;

import com.syrotia.prayertimes.navigation.GebetszeitenFragment;

public final class PreferencesSaveListener implements DialogInterface.OnClickListener {

  public final GebetszeitenFragment fragment;
  public final SharedPreferences prefs;
  public final String[] keys;
  public final String[] values;

  public PreferencesSaveListener(
      GebetszeitenFragment fragment, SharedPreferences prefs, String[] keys, String[] values) {
    this.fragment = fragment;
    this.prefs = prefs;
    this.keys = keys;
    this.values = values;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // All three puts share one editor and one apply, so they are stored together; both arrays need
    // at least three entries.
    prefs
        .edit()
        .putString(keys[0], values[0])
        .putString(keys[1], values[1])
        .putString(keys[2], values[2])
        .apply();
    // The calculator supplies the current prayer and is also passed to the scheduler itself.
    final PrayerTimeCalculator myAlarmScheduler = new PrayerTimeCalculator(fragment.context);
    new AlarmScheduler(fragment.context, myAlarmScheduler.getCurrentPrayer(), myAlarmScheduler, 4);
  }
}
