/*
 * Runs one delayed step of the dhikr screen's opening sequence. Action 0 slides the controller's
 * second layout in, 1 opens the dialog for the sixth dhikr layout, and any other value slides the
 * main layout in.
 */
package app.azkar.ui;

import com.syrotia.prayertimes.R;

public final class DhikrDelayedAction implements Runnable {

    public final int action;
    public final DhikrDialogController controller;

    public DhikrDelayedAction(DhikrDialogController controller, int action) {
        this.action = action;
        this.controller = controller;
    }

    @Override
    public void run() {
        switch (action) {
            case 0:
                controller.menuController.slideLayoutIn(controller.secondLayout);
                break;
            case 1:
                controller.showDhikrDialog(R.layout.modal_azkar_6);
                break;
            default:
                controller.menuController.slideLayoutIn(controller.layout);
                break;
        }
    }
}
