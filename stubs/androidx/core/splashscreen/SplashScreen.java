// Stand-in for androidx.core.splashscreen.SplashScreen (not served): while the keep condition says
// so, the activity's content is hidden and the window's background (the splash) shows.
package androidx.core.splashscreen;

import android.app.Activity;
import android.view.View;

public final class SplashScreen {

    public final Impl impl;

    public SplashScreen(Activity activity) {
        impl = new Impl(activity);
    }

    /** Tells whether the splash stays on screen. */
    public interface KeepOnScreenCondition {
        boolean shouldKeepOnScreen();
    }

    public static final class Impl {

        private final Activity activity;
        Impl(Activity activity) {
            this.activity = activity;
        }

        // The library switches here to the theme named after the splash theme; the activity sets
        // its theme itself before this call, so there is nothing left to switch.
        public void install() {
        }

        // While the condition keeps the splash, the activity's own content stays hidden behind the
        // window background (the splash); once it lets go, the content shows.
        public void setKeepCondition(KeepOnScreenCondition keepCondition) {
            activity.findViewById(android.R.id.content)
                    .setVisibility(keepCondition.shouldKeepOnScreen() ? View.INVISIBLE : View.VISIBLE);
        }
    }
}
