package app.listeners;

import app.prayer.alarms.PrayerTimeCalculator;
import com.syrotia.prayertimes.navigation.TahajjudFragment;

/**
 * Same two fields as FragmentHolder, but it does not implement Slider.OnChangeListener.
 */
public final class FragmentCallbackHolder {
 public final TahajjudFragment fragment;
 public final PrayerTimeCalculator calculator;

 public FragmentCallbackHolder(TahajjudFragment fragment, PrayerTimeCalculator calculator) {
  super();
  this.fragment = fragment;
  this.calculator = calculator;
 }
}
