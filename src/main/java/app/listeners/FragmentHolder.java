/*
 * Turns each slider move into whole minutes shown in the fragment's text, and saves and
 * reschedules only while a tahajjud reminder preference is set.
 */
package app.listeners;

import com.google.android.material.slider.Slider;
import com.syrotia.prayertimes.R;

import java.util.Locale;

import app.prayer.alarms.AlarmScheduler;
import app.prayer.alarms.PrayerTimeCalculator;
import com.syrotia.prayertimes.navigation.TahajjudFragment;

/**
 * The Tahajjud slider's listener: shows the new minutes and, with a reminder on, saves them and
 * sets the alarm again.
 */
public final class FragmentHolder implements Slider.OnChangeListener {
 public final TahajjudFragment fragment;
 public final PrayerTimeCalculator calculator;

 public FragmentHolder(TahajjudFragment fragment, PrayerTimeCalculator calculator) {
  super();
  this.fragment = fragment;
  this.calculator = calculator;
 }

 @Override
 public void onValueChange(Slider slider, float value, boolean fromUser) {
  // The cast truncates, so 12.7 shows and saves as 12.
  int minutes = (int) value;
  fragment.alarmMinutesText.setText(String.format(Locale.getDefault(), "%d %s", minutes, fragment.getString(R.string.minutes)));
  // A missing tahajjud_alarm key reads as "none", so nothing is saved.
  if (!fragment.preferences.getString("tahajjud_alarm", "none").equals("none")) {
   fragment.preferences.edit().putInt("minutes_before_fajr", minutes).apply();
   // The scheduler instance is not kept; only its constructor runs.
   new AlarmScheduler(fragment.context, calculator, minutes, true);
  }
 }
}
