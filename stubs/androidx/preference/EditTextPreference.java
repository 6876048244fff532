// Stand-in for androidx.preference.EditTextPreference (not served): a text edited in a dialog with an
// EditText (PreferenceFragmentCompat).
package androidx.preference;

import android.content.Context;
import android.widget.EditText;

public class EditTextPreference extends DialogPreference {
    private String text;
    private OnBindEditTextListener onBindEditTextListener;

    public EditTextPreference(Context context) {
        super(context);
    }

    public String getText() {
        return text;
    }

    /** Stores the text under the key. */
    public void setText(String text) {
        this.text = text;
        persistString(text);
        notifyChanged();
    }

    public OnBindEditTextListener getOnBindEditTextListener() {
        return onBindEditTextListener;
    }

    public void setOnBindEditTextListener(OnBindEditTextListener listener) {
        onBindEditTextListener = listener;
    }

    @Override
    protected void onSetInitialValue(Object defaultValue) {
        setText(getPersistedString((String) defaultValue));
    }

    /** Called with the dialog's EditText before it is shown. */
    public interface OnBindEditTextListener {
        void onBindEditText(EditText editText);
    }
}
