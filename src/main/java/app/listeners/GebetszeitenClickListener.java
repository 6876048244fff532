/*
 * Click handler for the prayer-times fragment. Mode 0 disables the clicked view and opens the city
 * search dialog; other modes ask the fragment for the current location.
 */
package app.listeners;

import android.view.View;

import com.syrotia.prayertimes.navigation.GebetszeitenFragment;

public final class GebetszeitenClickListener implements View.OnClickListener {

  public final int mode;
  public final GebetszeitenFragment fragment;

  public GebetszeitenClickListener(GebetszeitenFragment fragment, int mode) {
    this.mode = mode;
    this.fragment = fragment;
  }

  @Override
  public void onClick(View view) {
    switch (mode) {
      case 0:
        // Disabling the view blocks repeated taps from opening more dialogs until something
        // re-enables it.
        view.setEnabled(false);
        fragment.showCitySearchDialog(false);
        break;
      default:
        this.fragment.requestLocation();
        break;
    }
  }
}
