/*
 * On a list click, copies sourceValues[pos] into slot 2 of targetValues, so the caller's array
 * holds the current choice; both modes do the same. sourceValues needs an entry for every list
 * position, and targetValues needs at least three slots.
 */
package app.listeners;

import android.view.View;
import android.widget.AdapterView;

public final class ArraySelectionListener implements AdapterView.OnItemClickListener {

  public final int mode;
  public final String[] targetValues;
  public final String[] sourceValues;

  public ArraySelectionListener(int mode, String[] targetValues, String[] sourceValues) {
    this.mode = mode;
    this.targetValues = targetValues;
    this.sourceValues = sourceValues;
  }

  @Override
  public void onItemClick(AdapterView arg0, View view, int pos, long id) {
    switch (mode) {
      case 0:
        targetValues[2] = sourceValues[pos];
        break;
      default:
        targetValues[2] = sourceValues[pos];
        break;
    }
  }
}
