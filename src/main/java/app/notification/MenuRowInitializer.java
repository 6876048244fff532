/*
 * Fills one row of the night-notification dialog per call, run through IntStream over the row
 * positions. accept(pos) shows the label for the row's saved value. It also attaches a handler
 * that writes later picks back into savedValues, the same array the save button reads.
 */
package app.notification;

import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;

import org.jetbrains.annotations.NotNull;

import java.util.Arrays;
import java.util.function.IntConsumer;

public final class MenuRowInitializer implements IntConsumer {

	// array of dropdown menu controllers
	public final MaterialAutoCompleteTextView[] menus;
	public final String[] entries;
	public final String[] values;
	public final String[] savedValues;
	public final MaterialCheckBox checkBox;
	// initial checked state of the checkbox
	public final boolean checkedState;

	public MenuRowInitializer(@NotNull MaterialAutoCompleteTextView[] menus,
	                           String[] entries, String[] values,
	                           String[] savedValues,
	                           MaterialCheckBox checkbox,
                               boolean checkedState) {
		this.menus = menus;
		this.entries = entries;
		this.values = values;
		this.savedValues = savedValues;
		this.checkBox = checkbox;
		this.checkedState = checkedState;
	}

	// show the saved entry of the row and listen for new selections
	@Override
	public final void accept(int pos) {
		// entries and values are parallel arrays, and the saved value must occur in values:
		// indexOf returns -1 otherwise and the entries lookup throws. For example, a saved value
		// found at values[2] shows entries[2].
		int entryPosition = Arrays.asList(values)
				.indexOf(savedValues[pos]);
		menus[pos].setText(entries[entryPosition], false);
		menus[pos].setOnItemClickListener(new MenuItemSelectHandler(pos, savedValues, values));
		// The same checked state is applied on every call.
		checkBox.setChecked(checkedState);
	}
}
