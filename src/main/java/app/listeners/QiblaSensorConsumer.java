/*
 * Smooths one axis of a sensor reading into the fragment's stored vector. Mode 0 updates
 * gravityValues and other modes update magneticValues, at the index passed to accept.
 */
package app.listeners;

import android.hardware.SensorEvent;

import com.syrotia.prayertimes.navigation.QiblaFragment;

import java.util.function.IntConsumer;

public final class QiblaSensorConsumer implements IntConsumer {

  public final int mode;
  public final QiblaFragment fragment;
  public final SensorEvent event;

  public QiblaSensorConsumer(QiblaFragment fragment, SensorEvent event, int mode) {
    this.mode = mode;
    this.fragment = fragment;
    this.event = event;
  }

  @Override
  public void accept(int value) {
    switch (mode) {
      case 0:
        final float[] gravityValues3 = this.fragment.gravityValues;
        // Each new value keeps 97% of the old one and adds about 3% of the reading. Old value 10
        // and reading 20 give 9.7 + 0.6 = 10.3, so sudden jumps are damped.
        final float value2 = 0.97F * gravityValues3[value];
        gravityValues3[value] = value2 + (0.029999971F * event.values[value]);
        break;
      default:
        final float[] magneticValues3 = this.fragment.magneticValues;
        final float value3 = 0.97F * magneticValues3[value];
        magneticValues3[value] = value3 + (0.029999971F * event.values[value]);
        break;
    }
  }
}
