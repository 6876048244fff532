// Stand-in for androidx.appcompat.app.AppCompatDelegate's default night mode (not served): the
// app-wide night mode (1 light, 2 dark, -1 follow the system). common.BaseActivity puts it into its
// configuration's uiMode when created; a change of mode recreates the running activities whose
// night state it changes.
package theme;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public final class ThemeHelper {

    private static int defaultNightMode = -1;
    private static final Set<Activity> activities = Collections.newSetFromMap(new WeakHashMap<>());

    public static void setDefaultNightMode(int mode) {
        if (mode == defaultNightMode) return;
        defaultNightMode = mode;
        // as AppCompat: only an activity whose night state changes is recreated
        for (Activity activity : new ArrayList<>(activities)) {
            if ((activity.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) != night()) {
                activity.recreate();
            }
        }
    }

    private static int night() {
        return defaultNightMode == 2 ? Configuration.UI_MODE_NIGHT_YES
                : defaultNightMode == 1 ? Configuration.UI_MODE_NIGHT_NO
                : Resources.getSystem().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
    }

    /** Gives the activity's resources the uiMode of the night mode, and applies its theme again under it. */
    public static void applyNightMode(Activity activity, int theme) {
        activities.add(activity);
        Resources resources = activity.getResources();
        Configuration config = new Configuration(resources.getConfiguration());
        int night = night();
        if ((config.uiMode & Configuration.UI_MODE_NIGHT_MASK) != night) {
            config.uiMode = (config.uiMode & ~Configuration.UI_MODE_NIGHT_MASK) | night;
            resources.updateConfiguration(config, resources.getDisplayMetrics());
            activity.getTheme().applyStyle(theme, true);
        }
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }
}
