/*
 * Handles the three reminder buttons of the Tahajjud screen by mode: 0 turns the reminder off, 1
 * sets a one-time reminder and any other mode a daily one. Each path first restyles the buttons
 * and the hint through the fragment. It then builds an AlarmScheduler from the calculator and the
 * slider's minute value, and finally records the choice under "tahajjud_alarm". Only the enabling
 * modes also save the slider value as minutes_before_fajr.
 */
package app.listeners;

import android.content.res.ColorStateList;
import android.view.View;

import com.syrotia.prayertimes.R;
import com.syrotia.prayertimes.navigation.TahajjudFragment;

import app.prayer.alarms.AlarmScheduler;
import app.prayer.alarms.PrayerTimeCalculator;

public final class TahajjudReminderClickListener implements View.OnClickListener {

  public final int mode;
  public final TahajjudFragment fragment;
  public final ColorStateList activeColors;
  public final ColorStateList inactiveColors;
  public final PrayerTimeCalculator calculator;

  public TahajjudReminderClickListener(
      TahajjudFragment fragment,
      ColorStateList activeColors,
      ColorStateList inactiveColors,
      PrayerTimeCalculator calculator,
      int mode) {
    this.mode = mode;
    this.fragment = fragment;
    this.activeColors = activeColors;
    this.inactiveColors = inactiveColors;
    this.calculator = calculator;
  }

  @Override
  public void onClick(View view) {

    switch (mode) {
      case 0:
        // The third and fourth color arguments differ by mode: both inactive here, inactive then
        // active for one-time, and active then inactive for daily.
        fragment.updateButtons(
            false,
            this.activeColors,
            this.inactiveColors,
            this.inactiveColors,
            R.string.tahajjud_none_reminder_hint);

        // The last flag is false only in this mode; the other two modes pass true.
        new AlarmScheduler(
            fragment.context,
            calculator,
            (int) fragment.minutesSlider.getValue(),
            false);
        fragment.preferences.edit().putString("tahajjud_alarm", "none").apply();
        break;
      case 1:
        fragment.updateButtons(
            true,
            this.activeColors,
            this.inactiveColors,
            activeColors,
            R.string.tahajjud_onetime_reminder_hint);

        new AlarmScheduler(
            fragment.context,
            calculator,
            (int) fragment.minutesSlider.getValue(),
            true);
        // The slider value is truncated to int before it is stored, so 15.7 becomes 15.
        fragment
            .preferences
            .edit()
            .putInt("minutes_before_fajr", (int) fragment.minutesSlider.getValue())
            .putString("tahajjud_alarm", "onetime")
            .apply();
        break;
      default:
        fragment.updateButtons(
            true,
            this.activeColors,
            activeColors,
            this.inactiveColors,
            R.string.tahajjud_daily_reminder_hint);

        new AlarmScheduler(
            fragment.context,
            calculator,
            (int) fragment.minutesSlider.getValue(),
            true);
        // Daily mode stores the same minute value as one-time mode; only the "tahajjud_alarm"
        // string differs.
        fragment
            .preferences
            .edit()
            .putInt("minutes_before_fajr", (int) fragment.minutesSlider.getValue())
            .putString("tahajjud_alarm", "daily")
            .apply();
        break;
    }
  }
}
