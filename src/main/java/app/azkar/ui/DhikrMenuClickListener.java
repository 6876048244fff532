/*
 * Handles two kinds of taps, and kind sets the meaning of the Object fields. Kind 0 toggles the
 * floating action menu of FabMenuController. A tap collapses an open menu; otherwise, unless the
 * activity is marked dirty, it fans the three sub-buttons out and re-enables them. Any other kind
 * resets every dhikr progress bar, label, completion image and stored progress value to zero.
 */
package app.azkar.ui;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DhikrProgressTracker;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.syrotia.prayertimes.R;
import com.syrotia.prayertimes.main.MainActivity;

public final class DhikrMenuClickListener implements View.OnClickListener {

    public final int kind;
    public final Object controller;
    public final Object button;
    public final Object context;
    public final ImageView[] progressImages;

    public DhikrMenuClickListener(Object controller, Object button,
                                  Object context, ImageView[] progressImages, int kind) {
        this.kind = kind;
        this.controller = controller;
        this.button = button;
        this.context = context;
        this.progressImages = progressImages;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 0: {
                FabMenuController menu = (FabMenuController) controller;
                FloatingActionButton mainBtn = (FloatingActionButton) button;
                Context ctx = (Context) context;
                // For kind 0 this field holds the sub-buttons passed by FabMenuController, so the
                // array cast succeeds.
                FloatingActionButton[] subBtns = (FloatingActionButton[]) progressImages;
                mainBtn.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                if (menu.expanded) {
                    menu.collapseMenu();
                    return;
                }
                // While the activity is dirty the menu stays closed; collapsing is still allowed.
                if (((MainActivity) ctx).dirty) return;
                menu.label.setVisibility(View.VISIBLE);
                menu.mainFab.getDrawable().setTint(menu.context.getColor(R.color.red));
                menu.fabWidth = menu.mainFab.getWidth();
                int duration = 200;
                // With a 56 px button and direction 1, the first sub-button moves 84 px left, the
                // second 84 px down, and the third 56 px left and 56 px down.
                menu.moveFirstSubFab(duration, -menu.fabWidth * 1.5f);
                ObjectAnimator.ofFloat(menu.subFabs[1], View.TRANSLATION_Y,
                        menu.fabWidth * 1.5f).setDuration(duration).start();
                menu.moveThirdSubFab(duration, -menu.fabWidth * 1f);
                menu.rotateMainFab(45f, .75f, .75f, duration);
                menu.expanded = true;
                for (FloatingActionButton sub : subBtns) {
                    // Sub-buttons disabled by a slide tap become usable again each time the menu
                    // opens.
                    if (!sub.isEnabled()) sub.setEnabled(true);
                }
                break;
            }
            default: {
                DhikrProgressTracker tracker = (DhikrProgressTracker) controller;
                ProgressBar[] bars = (ProgressBar[]) button;
                TextView[] labels = (TextView[]) context;
                // Walks bars.length entries, so labels, images and tracker.progress must be at
                // least as long.
                for (int i = 0; i < bars.length; i++) {
                    bars[i].setProgress(0);
                    labels[i].setText(DhikrProgressTracker.formatCount(0));
                    if (progressImages[i].getVisibility() == View.VISIBLE) {
                        progressImages[i].setVisibility(View.INVISIBLE);
                    }
                    tracker.progress[i] = 0;
                }
                break;
            }
        }
    }
}
