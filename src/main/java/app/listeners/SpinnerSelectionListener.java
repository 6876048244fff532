/*
 * Handles a choice in the first selector of a group: it copies sourceValues[pos] into slot 0 of
 * targetValues and sets whether two dependent views are usable. Both modes run the same steps.
 */
package app.listeners;

import android.view.View;
import android.widget.AdapterView;

public final class SpinnerSelectionListener implements AdapterView.OnItemClickListener {

  public final int mode;
  public final View view;
  public final View secondView;
  public final String[] targetValues;
  public final String[] sourceValues;

  public SpinnerSelectionListener(
      View view, View secondView, String[] targetValues, String[] sourceValues, int mode) {
    this.mode = mode;
    this.view = view;
    this.secondView = secondView;
    this.targetValues = targetValues;
    this.sourceValues = sourceValues;
  }

  @Override
  public void onItemClick(AdapterView parent, View view2, int pos, long id) {
    switch (mode) {
      case 0:
        final View view = this.view;
        final View secondView = this.secondView;
        final String[] targetValues = this.targetValues;
        final String[] sourceValues = this.sourceValues;
        // Item 4 disables both views. Any other item enables the first view, and enables the
        // second only while slot 1 of targetValues is not "none". Example: pos 2 with
        // targetValues[1] equal to "none" enables view but not secondView.
        final boolean source = (pos == 4);
        if (source) {
          view.setEnabled(false);
          secondView.setEnabled(false);
        } else {
          view.setEnabled(true);
          // targetValues[1] must be non-null here, or equals throws.
          secondView.setEnabled(!targetValues[1].equals("none"));
        }
        targetValues[0] = sourceValues[pos];
        break;
      default:
        final View view3 = this.view;
        final View secondView3 = this.secondView;
        final String[] targetValues3 = this.targetValues;
        final String[] sourceValues3 = this.sourceValues;
        final boolean source3 = (pos == 4);
        if (source3) {
          view3.setEnabled(false);
          secondView3.setEnabled(false);
        } else {
          view3.setEnabled(true);
          secondView3.setEnabled(!targetValues3[1].equals("none"));
        }
        targetValues3[0] = sourceValues3[pos];
        break;
    }
  }
}
