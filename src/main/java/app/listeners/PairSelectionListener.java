/*
 * On a list click, copies sourceValues[pos] into slot 1 of targetValues and enables the stored
 * view only when an item other than the first is chosen; both modes do the same. Example: pos 0
 * disables the view, and pos 2 enables it and copies sourceValues[2].
 */
package app.listeners;

import android.view.View;
import android.widget.AdapterView;

public final class PairSelectionListener implements AdapterView.OnItemClickListener {

  public final int mode;
  public final View view;
  public final String[] targetValues;
  public final String[] sourceValues;

  public PairSelectionListener(View view, String[] targetValues, String[] sourceValues, int mode) {
    this.mode = mode;
    this.view = view;
    this.targetValues = targetValues;
    this.sourceValues = sourceValues;
  }

  @Override
  public void onItemClick(AdapterView parent, View view2, int pos, long id) {
    switch (mode) {
      case 0:
        view.setEnabled((pos != 0));
        targetValues[1] = sourceValues[pos];
        break;
      default:
        view.setEnabled((pos != 0));
        targetValues[1] = sourceValues[pos];
        break;
    }
  }
}
