// Stand-in for androidx.preference.PreferenceCategory (not served): a header row in the list; the
// preferences that follow it in the XML belong to it.
package androidx.preference;

import android.content.Context;

public class PreferenceCategory extends Preference {
    public PreferenceCategory(Context context) {
        super(context);
    }
}
