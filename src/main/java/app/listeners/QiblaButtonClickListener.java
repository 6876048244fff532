/*
 * Forwards a click to the Qibla fragment's calibration dialog, passing the view and button
 * captured at construction; the clicked view is ignored.
 */
package app.listeners;

import android.view.View;
import android.widget.Button;

import com.syrotia.prayertimes.navigation.QiblaFragment;

public final class QiblaButtonClickListener implements View.OnClickListener {

  public final QiblaFragment fragment;
  public final View view;
  public final Button button;

  public QiblaButtonClickListener(QiblaFragment fragment, View view, Button button) {
    this.fragment = fragment;
    this.view = view;
    this.button = button;
  }

  @Override
  public void onClick(View view) {
    this.fragment.showCalibrationDialog(this.view, button);
  }
}
