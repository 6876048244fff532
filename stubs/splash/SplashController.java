// Stand-in for androidx.core.splashscreen.SplashScreen (not served): while the keep condition says
// so, the activity's first frame is held back (a pre-draw listener on its content view, as the
// library does), so the splash stays on screen.
package splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewTreeObserver;

public final class SplashController {

    public final Impl impl;

    public SplashController(Activity activity) {
        impl = new Impl(activity);
    }

    public static final class Impl {

        private final Activity activity;
        private SplashCondition condition;

        Impl(Activity activity) {
            this.activity = activity;
        }

        // The library switches here to the theme named after the splash theme; the activity sets
        // its theme itself before this call, so there is nothing left to switch.
        public void install() {
        }

        public void setKeepCondition(SplashCondition keepCondition) {
            condition = keepCondition;
            View content = activity.findViewById(android.R.id.content);
            content.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    if (condition.shouldKeepOnScreen()) return false;
                    content.getViewTreeObserver().removeOnPreDrawListener(this);
                    return true;
                }
            });
        }
    }
}
