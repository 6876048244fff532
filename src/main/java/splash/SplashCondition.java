package splash;

import androidx.core.splashscreen.SplashScreen;

/**
 * The splash screen's keep condition: kind 3 keeps the splash on screen, kind 4 lets it go.
 */
public final class SplashCondition implements SplashScreen.KeepOnScreenCondition {

    public final int kind;

    public SplashCondition(int kind) {
        this.kind = kind;
    }

    @Override
    public final boolean shouldKeepOnScreen() {
        return kind == 3;
    }
}
