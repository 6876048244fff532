package theme;

import java.io.Serializable;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;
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
            case "light": AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO); break;
            case "dark": AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES); break;
            default: AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        }
        return true;
    }
}
