// Stand-in for androidx.preference.Preference.OnPreferenceChangeListener (not served): called before a
// changed value is stored; false refuses the value.
package preference;

import androidx.preference.Preference;

import java.io.Serializable;

public interface PreferenceChangeListener {
    boolean onPreferenceChange(Preference preference, Serializable newValue);
}
