// Stand-in for androidx.preference.Preference.OnPreferenceClickListener (not served): called when a
// preference row is tapped.
package preference;

import androidx.preference.Preference;

public interface PreferenceClickListener {
    boolean onPreferenceClick(Preference preference);
}
