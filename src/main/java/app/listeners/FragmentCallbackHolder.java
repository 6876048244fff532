package app.listeners;

import app.prayer.alarms.PrayerTimeCalculator;
import com.syrotia.prayertimes.navigation.TahajjudFragment;

/**
 * Same two fields as FragmentHolder, but it does not implement Slider.OnChangeListener.
 */
public final class FragmentCallbackHolder {
 public final TahajjudFragment fragment;
 public final PrayerTimeCalculator callback;

 public FragmentCallbackHolder(TahajjudFragment fragment, PrayerTimeCalculator callback) {
  super();
  this.fragment = fragment;
  this.callback = callback;
 }
}
