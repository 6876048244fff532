/*
 * Handles taps inside a dhikr dialog built by DhikrDialogController, choosing its behaviour from
 * kind. Kinds 0 and 1 close the current dialog and open the next or previous of the twelve
 * layouts, wrapping at both ends. Any other kind counts taps on the counter text into the
 * controller's shared azkarCount, which the dismiss listener resets to zero.
 */
package app.azkar.ui;

import android.app.AlertDialog;
import android.view.HapticFeedbackConstants;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.syrotia.prayertimes.R;

import java.util.Objects;

public final class DhikrClickListener implements View.OnClickListener {

    public final int kind;
    public final DhikrDialogController controller;
    /**
     * Holds the AlertDialog for kinds 0 and 1 and the counter TextView for kind 2. Both satisfy
     * KeyEvent.Callback, so one field serves either.
     */
    public final KeyEvent.Callback view;
    public final int layoutId;

    public DhikrClickListener(DhikrDialogController controller, AlertDialog dialog,
                              int fromLayoutId, int kind) {
        this.kind = kind;
        this.controller = controller;
        this.view = dialog;
        this.layoutId = fromLayoutId;
    }

    public DhikrClickListener(DhikrDialogController controller, int layoutId, TextView counterText) {
        this.kind = 2;
        this.controller = controller;
        this.layoutId = layoutId;
        this.view = counterText;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 0: {
                AlertDialog dialog = (AlertDialog) view;
                // Set before dismissing so the dismiss listener treats this close as navigation
                // and sets menuVisible to false instead of true.
                controller.dialogDismissed = true;
                if (dialog.isShowing()) dialog.dismiss();
                Integer currentIdx = controller.layoutToIndex.get(layoutId);
                int idx = currentIdx != null ? currentIdx : 0;
                Object last = controller.layoutToIndex.get(layoutId);
                Integer lastIdx = (Integer) last;
                // Index 11, the last layout, wraps to 0, and any other index moves up by one. A
                // layoutId missing from the map gives a null lookup and idx 0, so index 1 opens.
                int nextIdx = Objects.equals(lastIdx,
                        controller.layoutIds.length - 1) ? 0 : idx + 1;
                controller.showDhikrDialog(controller.layoutIds[nextIdx]);
                break;
            }
            case 1: {
                AlertDialog dialog = (AlertDialog) view;
                controller.dialogDismissed = true;
                if (dialog.isShowing()) dialog.dismiss();
                Integer currentIdx = controller.layoutToIndex.get(layoutId);
                int idx = currentIdx != null ? currentIdx : 0;
                Object second = controller.layoutToIndex.get(layoutId);
                Integer secondIdx = (Integer) second;
                // Index 0 wraps to 11, the last layout; otherwise the index drops by one.
                int prevIdx = Objects.equals(secondIdx, 0)
                        ? controller.layoutIds.length - 1 : idx - 1;
                controller.showDhikrDialog(controller.layoutIds[prevIdx]);
                break;
            }
            default: {
                TextView tv = (TextView) view;
                // the seventh dhikr counts up to 10, the others up to 7
                boolean maxed = R.layout.modal_azkar_7 == layoutId
                        ? controller.azkarCount == 10
                        : controller.azkarCount == 7;
                // Once the limit is reached, further taps do nothing: no haptic feedback and no
                // increment.
                if (maxed || controller.azkarCount == 10) return;
                v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                controller.azkarCount++;
                tv.setText(DhikrDialogController.formatNumber(controller.azkarCount));
                break;
            }
        }
    }
}
