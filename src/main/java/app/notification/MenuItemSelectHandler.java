package app.notification;

import android.view.View;
import android.widget.AdapterView;

/* Callback for selection events of material design auto complete list fields (UI controller) */
public final class MenuItemSelectHandler implements AdapterView.OnItemClickListener {

	// separate fields for the listener parameters this callback listens for updated values
	public final String[] targetValues;
	public final int index;
	public final String[] optionValues;

	public MenuItemSelectHandler(int index, String[] targetValues, String[] optionValues) {
		this.targetValues = targetValues;
		this.index = index;
		this.optionValues = optionValues;
	}

	/**
	 * i is the clicked list position and is used directly as an index into optionValues. Only slot
	 * index of the shared array is changed.
	 */
	@Override
	public final void onItemClick(AdapterView adapterView, View view, int i, long l) {
		targetValues[index] = optionValues[i];
	}
}
