package app.listeners;

import android.animation.ValueAnimator;
import android.widget.ImageView;

/**
 * Colour step of QiblaFragment.animateColor. Kind 2, the only one used, tints the image with the
 * animated colour.
 */
public final class ColorFilterUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    public final int kind;
    public final ImageView view;

    public ColorFilterUpdateListener(int kind, ImageView view) {
        this.kind = kind;
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        view.setColorFilter((int) animation.getAnimatedValue());
    }
}
