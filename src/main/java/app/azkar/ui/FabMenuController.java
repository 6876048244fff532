/*
 * Drives a floating action menu made of a main button and three sub-buttons, plus slide animations
 * for content layouts. The constructor attaches the listeners that open or close the menu, react
 * to each sub-button and handle the label. Expansion happens in DhikrMenuClickListener, which
 * calls the move and rotate helpers here, while collapseMenu plays the reverse. Horizontal moves
 * are multiplied by direction so the menu mirrors for right-to-left text.
 */
package app.azkar.ui;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.syrotia.prayertimes.R;

import app.alarm.ui.AlarmClickListener;

public final class FabMenuController {

    public final FloatingActionButton mainFab;
    public final FloatingActionButton[] subFabs;
    public final Context context;
    public final TextView label;
    /**
     * 1 for left-to-right and -1 for right-to-left, so a negative X offset moves left in the first
     * case and right in the second.
     */
    public final int direction;
    public boolean expanded = false;
    /**
     * Taken from the main button's width when the menu opens or slideButton runs.
     */
    public int fabWidth;

    public FabMenuController(Context context,
                             TextView label,
                             FloatingActionButton mainFab,
                             FloatingActionButton[] subFabs,
                             ConstraintLayout[] layouts,
                             boolean rtl) {
        this.mainFab = mainFab;
        this.subFabs = subFabs;
        this.context = context;
        this.label = label;
        this.direction = rtl ? -1 : 1;

        mainFab.setOnClickListener(new DhikrMenuClickListener(this, mainFab, context, subFabs, 0));

        // Each listener gets its index, so subFabs and layouts must line up position by position.
        for (int i = 0; i < subFabs.length; i++) {
            subFabs[i].setOnClickListener(
                    new DhikrSlideClickListener(this, subFabs, i, layouts));
        }

        label.setOnClickListener(new AlarmClickListener(this, 2, label));
    }

    /**
     * Reverses the expansion in 100 ms: every offset returns to zero, the main button turns back
     * upright at full scale and blue, and the label hides.
     */
    public void collapseMenu() {
        label.setVisibility(View.GONE);
        mainFab.getDrawable().setTint(context.getColor(R.color.blue));
        int duration = 100;
        moveFirstSubFab(duration, 0f);
        ObjectAnimator.ofFloat(subFabs[1], View.TRANSLATION_Y, 0f)
                .setDuration(duration).start();
        moveThirdSubFab(duration, 0f);
        rotateMainFab(0f, 1f, 1f, duration);
        expanded = false;
    }

    public void slideButton(FloatingActionButton refer, float multiplier) {
        fabWidth = mainFab.getWidth();
        // For a 56 px button, multiplier 2 and right-to-left direction, the button ends 112 px to
        // the left of its rest position.
        float endX = direction * fabWidth * multiplier;
        ObjectAnimator.ofFloat(refer, View.TRANSLATION_X, endX)
                .setDuration(400).start();
    }

    public void moveFirstSubFab(int duration, float endX) {
        ObjectAnimator.ofFloat(subFabs[0], View.TRANSLATION_X, direction * endX)
                .setDuration(duration).start();
    }

    public void moveThirdSubFab(int duration, float endY) {
        // The horizontal offset is mirrored by direction but the vertical one is only negated, so
        // a negative argument moves the button down.
        ObjectAnimator.ofFloat(subFabs[2], View.TRANSLATION_X, direction * endY)
                .setDuration(duration).start();
        ObjectAnimator.ofFloat(subFabs[2], View.TRANSLATION_Y, -endY)
                .setDuration(duration).start();
    }

    public void rotateMainFab(float angle, float scaleX, float scaleY, int duration) {
        ObjectAnimator.ofFloat(mainFab, View.ROTATION, angle)
                .setDuration(duration).start();
        ObjectAnimator.ofFloat(mainFab, View.SCALE_X, scaleX)
                .setDuration(duration).start();
        ObjectAnimator.ofFloat(mainFab, View.SCALE_Y, scaleY)
                .setDuration(duration).start();
    }

    public void slideLayoutIn(ConstraintLayout layout) {
        Animation slideIn = AnimationUtils.loadAnimation(context, R.anim.slide_bottom_to_top);
        // Kind 0 makes the layout visible as the slide-in starts; kind 1 below hides it with GONE
        // once the slide-out ends.
        slideIn.setAnimationListener(new TahajjudAnimationListener(this, layout, 0));
        layout.startAnimation(slideIn);
    }

    public void slideLayoutOut(ConstraintLayout layout) {
        Animation slideOut = AnimationUtils.loadAnimation(context, R.anim.slide_top_to_bottom);
        slideOut.setAnimationListener(new TahajjudAnimationListener(this, layout, 1));
        layout.startAnimation(slideOut);
    }
}
