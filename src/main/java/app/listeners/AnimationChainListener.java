/*
 * Chains one animation onto another: when the watched animation ends, the stored animation starts
 * on the stored TextView. The constructor used fixes the mode, and mode 1 changes the stored
 * animation's start offset before starting it.
 */
package app.listeners;

import android.view.animation.Animation;
import android.widget.TextView;

public final class AnimationChainListener implements Animation.AnimationListener {

  public final int mode;
  public final Animation animation;
  public final TextView view;

  /**
   * Passing the view first selects mode 0, which starts the animation unchanged; the reverse
   * argument order selects mode 1.
   */
  public AnimationChainListener(TextView view, Animation animation) {
    this.mode = 0;
    this.view = view;
    this.animation = animation;
  }

  public AnimationChainListener(Animation animation, TextView view) {
    this.mode = 1;
    this.animation = animation;
    this.view = view;
  }

  @Override
  public void onAnimationStart(Animation animation) {}

  @Override
  public void onAnimationEnd(Animation animation) {
    switch (mode) {
      case 0:
        view.startAnimation(this.animation);
        break;
      default:
        final Animation anim = this.animation;
        // The offset is written into the shared Animation object, so it stays in effect for every
        // later start of that object.
        anim.setStartOffset(-100);
        view.startAnimation(anim);
        break;
    }
  }

  @Override
  public void onAnimationRepeat(Animation animation) {}
}
