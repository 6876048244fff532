/*
 * Opens the fragment's time picker with the shared time-set listener, passing picker mode 1 when
 * built with mode 0.
 */
package app.listeners;

import android.app.TimePickerDialog;
import android.view.View;

import com.syrotia.prayertimes.navigation.TahajjudFragment;

public final class TahajjudClickListener implements View.OnClickListener {
 public final int mode;
 public final TahajjudFragment fragment;
 public final TimePickerDialog.OnTimeSetListener listener;

 public TahajjudClickListener(TahajjudFragment fragment, TahajjudTimeSetListener listener, int mode) {
  super();
  this.mode = mode;
  this.fragment = fragment;
  this.listener = listener;
 }

 @Override
 public void onClick(View v) {
  switch (mode) {
   case 0:
    // start
    fragment.createTimePicker(listener, 1)
      .show();

    break;
   // Any mode other than 0 lands here, so the picker gets mode 2.
   default:
    // end
    fragment.createTimePicker(listener, 2)
      .show();
    break;
  }
 }
}
