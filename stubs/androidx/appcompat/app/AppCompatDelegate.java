// Stand-in for androidx.appcompat.app.AppCompatDelegate's default night mode (not served): the
// app-wide night mode (light, dark or follow the system). AppCompatActivity puts it into its
// configuration's uiMode when created; a change of mode recreates the running activities whose
// night state it changes.
package androidx.appcompat.app;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public final class AppCompatDelegate {

    public static final int MODE_NIGHT_FOLLOW_SYSTEM = -1;
    public static final int MODE_NIGHT_NO = 1;
    public static final int MODE_NIGHT_YES = 2;

    private static int defaultNightMode = MODE_NIGHT_FOLLOW_SYSTEM;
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
        return defaultNightMode == MODE_NIGHT_YES ? Configuration.UI_MODE_NIGHT_YES
                : defaultNightMode == MODE_NIGHT_NO ? Configuration.UI_MODE_NIGHT_NO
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
