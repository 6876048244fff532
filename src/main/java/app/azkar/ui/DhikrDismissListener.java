/*
 * Reacts to a dialog closing. Kind 0 resets the dhikr controller's counter and sets menuVisible to
 * true, unless an arrow tap flagged the close, in which case it sets menuVisible to false and
 * clears the flag. Any other kind turns on the Tahajjud fragment's reminderOn.
 */
package app.azkar.ui;

import android.content.DialogInterface;

import com.syrotia.prayertimes.navigation.TahajjudFragment;

public final class DhikrDismissListener implements DialogInterface.OnDismissListener {

    public final int kind;
    public final Object target;

    public DhikrDismissListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        switch (kind) {
            case 0: {
                DhikrDialogController controller = (DhikrDialogController) target;
                controller.azkarCount = 0;
                if (controller.dialogDismissed) {
                    controller.menuVisible = false;
                    controller.dialogDismissed = false;
                } else {
                    controller.menuVisible = true;
                }
                break;
            }
            default:
                ((TahajjudFragment) target).reminderOn = true;
                break;
        }
    }
}
