// Stand-in for androidx.preference.Preference (not served): one settings row (key, title, summary, icon,
// enabled state, listeners). Values live in the default SharedPreferences
// (android.preference.PreferenceManager); PreferenceFragmentCompat draws the rows.
package androidx.preference;

import java.io.Serializable;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;

public class Preference implements Comparable<Preference> {
    private final Context context;
    private String key;
    private CharSequence title;
    private CharSequence summary;
    private Drawable icon;
    private boolean enabled = true;
    private OnPreferenceChangeListener changeListener;
    private OnPreferenceClickListener clickListener;
    private Runnable changeInternalListener;

    public Preference(Context context) {
        this.context = context;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public CharSequence getTitle() {
        return title;
    }

    public void setTitle(CharSequence title) {
        this.title = title;
        notifyChanged();
    }

    public CharSequence getSummary() {
        return summary;
    }

    public void setSummary(CharSequence summary) {
        this.summary = summary;
        notifyChanged();
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
        notifyChanged();
    }

    public void setIcon(int iconResId) {
        setIcon(iconResId == 0 ? null : context.getDrawable(iconResId));
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        notifyChanged();
    }

    public void setOnPreferenceChangeListener(OnPreferenceChangeListener listener) {
        changeListener = listener;
    }

    public void setOnPreferenceClickListener(OnPreferenceClickListener listener) {
        clickListener = listener;
    }

    public OnPreferenceClickListener getOnPreferenceClickListener() {
        return clickListener;
    }

    /** Asks the change listener about a new value; true (or no listener) lets it be stored. */
    public boolean callChangeListener(Serializable newValue) {
        return changeListener == null || changeListener.onPreferenceChange(this, newValue);
    }

    public SharedPreferences getSharedPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /** Set by the fragment showing this preference, so that its row is drawn again on a change. */
    public void setOnPreferenceChangeInternalListener(Runnable listener) {
        changeInternalListener = listener;
    }

    public void notifyChanged() {
        if (changeInternalListener != null) {
            changeInternalListener.run();
        }
    }

    /** Starts the value from the stored one, or from defaultValue (null when a value is stored). */
    protected void onSetInitialValue(Object defaultValue) {
    }

    protected void persistString(String value) {
        if (key != null) {
            getSharedPreferences().edit().putString(key, value).apply();
        }
    }

    protected String getPersistedString(String defaultReturnValue) {
        return key == null ? defaultReturnValue : getSharedPreferences().getString(key, defaultReturnValue);
    }

    protected void persistBoolean(boolean value) {
        if (key != null) {
            getSharedPreferences().edit().putBoolean(key, value).apply();
        }
    }

    protected boolean getPersistedBoolean(boolean defaultReturnValue) {
        return key == null ? defaultReturnValue : getSharedPreferences().getBoolean(key, defaultReturnValue);
    }

    protected void persistInt(int value) {
        if (key != null) {
            getSharedPreferences().edit().putInt(key, value).apply();
        }
    }

    protected int getPersistedInt(int defaultReturnValue) {
        return key == null ? defaultReturnValue : getSharedPreferences().getInt(key, defaultReturnValue);
    }

    @Override
    public int compareTo(Preference another) {
        return String.valueOf(title).compareToIgnoreCase(String.valueOf(another.title));
    }

    /** Called before a changed value is stored; false refuses the value. */
    public interface OnPreferenceChangeListener {
        boolean onPreferenceChange(Preference preference, Serializable newValue);
    }

    /** Called when a preference row is tapped. */
    public interface OnPreferenceClickListener {
        boolean onPreferenceClick(Preference preference);
    }
}
