// Stand-in for androidx.preference.DialogPreference (not served): a preference edited in a dialog.
package androidx.preference;

import android.content.Context;

public abstract class DialogPreference extends Preference {
    private CharSequence dialogTitle;

    public DialogPreference(Context context) {
        super(context);
    }

    /** The dialog's title; the preference title when none is set. */
    public CharSequence getDialogTitle() {
        return dialogTitle != null ? dialogTitle : getTitle();
    }

    public void setDialogTitle(CharSequence dialogTitle) {
        this.dialogTitle = dialogTitle;
    }
}
