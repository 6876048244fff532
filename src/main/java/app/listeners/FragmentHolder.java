package app.listeners;

import app.prayer.alarms.PrayerTimeCalculator;
import callbacks.Callback;
import com.syrotia.prayertimes.navigation.TahajjudFragment;

/**
 * Only holds the fragment and the calculator; it defines no methods of its own.
 */
public final class FragmentHolder implements Callback {
 public final TahajjudFragment fragment;
 public final PrayerTimeCalculator callback;

 public FragmentHolder(TahajjudFragment fragment, PrayerTimeCalculator callback) {
  super();
  this.fragment = fragment;
  this.callback = callback;
 }
}
