// Stand-in for androidx.preference.DropDownPreference (not served): a ListPreference; its choice is
// picked in the same single-choice dialog.
package androidx.preference;

import android.content.Context;

public class DropDownPreference extends ListPreference {
    public DropDownPreference(Context context) {
        super(context);
    }
}
