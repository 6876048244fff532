/*
 * When a dialog is shown, it asks for focus on the input field and, only if focus was granted,
 * posts a DelayedRunnable for the fragment and field on that view 200 ms later.
 */
package app.listeners;

import android.content.DialogInterface;
import android.widget.EditText;

import com.syrotia.prayertimes.navigation.GebetszeitenFragment;

import androidx.activity.DelayedRunnable;

public final class FocusOnShowListener implements DialogInterface.OnShowListener {

  public final GebetszeitenFragment fragment;
  public final EditText focusView;

  public FocusOnShowListener(GebetszeitenFragment fragment, EditText focusView) {
    this.fragment = fragment;
    this.focusView = focusView;
  }

  @Override
  public void onShow(DialogInterface dialog) {
    if (focusView.requestFocus()) {
      focusView.postDelayed(new DelayedRunnable(fragment, 7, focusView), 200L);
    }
  }
}
