package text;

import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.preference.EditTextPreference;

/**
 * Binds the location field of its dialog: one line, with the old city selected so typing replaces
 * it.
 */
public final class TextSummaryProvider implements EditTextPreference.OnBindEditTextListener {

    public final int kind;

    public TextSummaryProvider(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onBindEditText(@NonNull EditText editText) {
        editText.setSingleLine(true);
        editText.selectAll();
    }
}
