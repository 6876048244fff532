// Stand-in for androidx.preference.SwitchPreferenceCompat (not served): an on/off preference with a
// switch in its row; a tap toggles it (PreferenceFragmentCompat).
package androidx.preference;

import android.content.Context;

public class SwitchPreferenceCompat extends Preference {
    private boolean checked;

    public SwitchPreferenceCompat(Context context) {
        super(context);
    }

    public boolean isChecked() {
        return checked;
    }

    /** Stores the state under the key. */
    public void setChecked(boolean checked) {
        boolean changed = this.checked != checked;
        this.checked = checked;
        persistBoolean(checked);
        if (changed) {
            notifyChanged();
        }
    }

    @Override
    protected void onSetInitialValue(Object defaultValue) {
        setChecked(getPersistedBoolean(defaultValue != null && Boolean.parseBoolean(defaultValue.toString())));
    }
}
