/*
 * Deferred step for the prayer-times fragment. Mode 0 reports a found location and shows a success
 * toast. Any other mode reopens the city search dialog, closes the progress dialog if it is
 * showing and re-enables the city button.
 */
package app.listeners;

import android.app.Dialog;
import android.widget.Toast;

import com.syrotia.prayertimes.R;
import com.syrotia.prayertimes.navigation.GebetszeitenFragment;

public final class DelayedActionRunnable implements Runnable {

  public final int mode;
  public final GebetszeitenFragment fragment;

  public DelayedActionRunnable(GebetszeitenFragment fragment, int mode) {
    this.mode = mode;
    this.fragment = fragment;
  }

  @Override
  public void run() {
    switch (mode) {
      case 0:
        fragment.onLocationFound();
        Toast.makeText(fragment.context, R.string.successful_located, Toast.LENGTH_SHORT).show();
        break;
      default:
        fragment.showCitySearchDialog(true);
        Dialog dialog = fragment.progressDialog;
        // The null check covers a progress dialog that was never created, and isShowing skips one
        // that is already closed.
        if (dialog != null && dialog.isShowing()) {
          fragment.progressDialog.dismiss();
        }
        fragment.cityButton.setEnabled(true);
        break;
    }
  }
}
