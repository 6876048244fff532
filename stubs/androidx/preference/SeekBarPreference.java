// Stand-in for androidx.preference.SeekBarPreference (not served): a whole number from min to max,
// set with a SeekBar in its row (PreferenceFragmentCompat).
package androidx.preference;

import android.content.Context;

public class SeekBarPreference extends Preference {
    private int min;
    private int max = 100;
    private int value;

    public SeekBarPreference(Context context) {
        super(context);
    }

    public int getMin() {
        return min;
    }

    public void setMin(int min) {
        this.min = Math.min(min, max);
        notifyChanged();
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = Math.max(max, min);
        notifyChanged();
    }

    public int getValue() {
        return value;
    }

    /** Stores the value, kept within min and max, under the key. */
    public void setValue(int value) {
        value = Math.max(min, Math.min(max, value));
        if (value != this.value) {
            this.value = value;
            persistInt(value);
            notifyChanged();
        }
    }

    @Override
    protected void onSetInitialValue(Object defaultValue) {
        setValue(getPersistedInt(defaultValue == null ? 0 : Integer.parseInt(defaultValue.toString())));
    }
}
