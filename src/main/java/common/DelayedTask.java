package common;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.azkar.ui.FabMenuController;

/**
 * Posted by DhikrSlideClickListener once the menu has collapsed. Kind 6, the only one used,
 * slides the chosen panel in.
 */
public final class DelayedTask implements Runnable {

    public final FabMenuController controller;
    public final int kind;
    public final ConstraintLayout layout;

    public DelayedTask(FabMenuController controller, int kind, ConstraintLayout layout) {
        this.controller = controller;
        this.kind = kind;
        this.layout = layout;
    }

    @Override
    public void run() {
        controller.slideLayoutIn(layout);
    }
}
