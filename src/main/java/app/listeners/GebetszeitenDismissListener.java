package app.listeners;

import android.content.DialogInterface;

import com.syrotia.prayertimes.navigation.GebetszeitenFragment;

/**
 * Dismiss handler. Mode 0 re-enables the city edit button, and any other mode lets the fragment's
 * prayer dialog open again.
 */
public final class GebetszeitenDismissListener implements DialogInterface.OnDismissListener {

  public final int mode;
  public final GebetszeitenFragment fragment;

  public GebetszeitenDismissListener(GebetszeitenFragment fragment, int mode) {
    this.mode = mode;
    this.fragment = fragment;
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    switch (mode) {
      case 0:
        fragment.editCityButton.setEnabled(true);
        break;
      default:
        fragment.prayerDialogAllowed = true;
        break;
    }
  }
}
