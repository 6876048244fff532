/*
 * Handles a tap on one sub-button of the floating menu. It collapses the menu and schedules a
 * DelayedTask for the layout at the same index 240 ms later, after the 100 ms collapse animation.
 * It then disables the button until the menu is opened again.
 */
package app.azkar.ui;

import android.os.Handler;
import android.view.HapticFeedbackConstants;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import common.DelayedTask;

public final class DhikrSlideClickListener implements View.OnClickListener {

    public final FabMenuController controller;
    public final FloatingActionButton[] buttons;
    public final int index;
    public final ConstraintLayout[] layouts;

    public DhikrSlideClickListener(FabMenuController controller,
                                   FloatingActionButton[] buttons,
                                   int index, ConstraintLayout[] layouts) {
        this.controller = controller;
        this.buttons = buttons;
        this.index = index;
        this.layouts = layouts;
    }

    @Override
    public void onClick(View v) {
        FabMenuController c = controller;
        FloatingActionButton[] btns = buttons;
        int idx = index;
        ConstraintLayout[] lays = layouts;
        FloatingActionButton btn = btns[idx];
        // buttons and layouts are parallel arrays, and index picks the pair.
        ConstraintLayout lay = lays[idx];
        btn.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        c.collapseMenu();
        new Handler().postDelayed(new DelayedTask(c, 6, lay), 240);
        // Disabling blocks repeat taps on this button while the menu is closed.
        btn.setEnabled(false);
    }
}
