package theme;

import java.io.Serializable;
import androidx.annotation.NonNull;
import androidx.preference.ListPreference;
import androidx.preference.Preference;

import androidx.preference.Preference.OnPreferenceChangeListener;

/**
 * Applies the chosen "darkmode" value: 1 light, 2 dark, -1 follow the system.
 */
public final class DarkModeListener implements OnPreferenceChangeListener {

    public final ListPreference preference;

    public DarkModeListener(ListPreference preference) {
        this.preference = preference;
    }

    @Override
    public final boolean onPreferenceChange(@NonNull Preference changed, Serializable newValue) {
        // stored before the mode is applied, so a restarted screen already reads it
        preference.setValue((String) newValue);
        switch ((String) newValue) {
            case "light": ThemeHelper.setDefaultNightMode(1); break;
            case "dark": ThemeHelper.setDefaultNightMode(2); break;
            default: ThemeHelper.setDefaultNightMode(-1);
        }
        return true;
    }
}
