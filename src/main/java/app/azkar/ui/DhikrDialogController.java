/*
 * Keeps the state for a carousel of twelve dhikr dialogs and opens them. The constructor pairs the
 * button id and layout at each position and records each layout's index, which the arrow listeners
 * use to step through layoutIds. showDhikrDialog inflates a layout into an AlertDialog and wires
 * its arrows, number label and optional counter. The click and dismiss listeners write back into
 * dialogDismissed, menuVisible and azkarCount, which every dialog shares.
 */
package app.azkar.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.datepicker.NavigationClickListener;
import com.syrotia.prayertimes.R;
import com.syrotia.prayertimes.main.MainActivity;

import app.alarm.ui.AlarmClickListener;

import java.util.Locale;

public final class DhikrDialogController {

    public final Context context;
    public final ConstraintLayout layout;
    public final ConstraintLayout secondLayout;
    /**
     * Set false when a dialog closes through an arrow button and true when it closes any other
     * way.
     */
    public boolean menuVisible = true;
    public final FabMenuController menuController;

    /**
     * Raised by an arrow tap just before it dismisses the dialog, and cleared again by the dismiss
     * listener.
     */
    public boolean dialogDismissed = false;
    /**
     * Tap count of the open dialog's counter; reset to zero whenever a dialog is dismissed.
     */
    public int azkarCount = 0;

    /**
     * Order defines each dialog's position: index 0 is the first dhikr, and the arrows wrap
     * between indices 0 and 11.
     */
    public final Integer[] layoutIds = {
            R.layout.modal_azkar_1, R.layout.modal_azkar_2, R.layout.modal_azkar_3,
            R.layout.modal_azkar_4, R.layout.modal_azkar_5, R.layout.modal_azkar_6,
            R.layout.modal_azkar_7, R.layout.modal_azkar_8, R.layout.modal_azkar_9,
            R.layout.modal_azkar_10, R.layout.modal_azkar_11, R.layout.modal_azkar_12
    };

    public final ArrayMap<Integer, Integer> buttonToLayout = new ArrayMap<>();
    public final ArrayMap<Integer, Integer> layoutToIndex = new ArrayMap<>();

    public DhikrDialogController(Context context,
                                 FabMenuController menuController,
                                 ConstraintLayout layout,
                                 ConstraintLayout secondLayout,
                                 MaterialCardView[] cardViews) {
        this.context = context;
        this.layout = layout;
        this.secondLayout = secondLayout;
        this.menuController = menuController;
        int[] buttonIds = {
                R.id.azkar_1, R.id.azkar_2, R.id.azkar_3, R.id.azkar_4,
                R.id.azkar_5, R.id.azkar_6, R.id.azkar_7, R.id.azkar_8,
                R.id.azkar_9, R.id.azkar_10, R.id.azkar_11, R.id.azkar_12
        };
        // Both arrays hold twelve entries in matching order, and the loop depends on that.
        for (int i = 0; i < 12; i++) {
            buttonToLayout.put(buttonIds[i], layoutIds[i]);
            layoutToIndex.put(layoutIds[i], i);
        }
        for (MaterialCardView card : cardViews) {
            card.setOnClickListener(new NavigationClickListener(4, this));
        }
    }

    public static String formatNumber(int n) {
        // Digits follow the default locale rather than always being ASCII.
        return String.format(Locale.getDefault(), "%d", n);
    }

    public void playIntroAnimations() {
        // Runs only when the shared counter is 1 and then resets it, so each such setting gives
        // one intro. The layout slides in at 100 ms and the sixth dialog opens at 150 ms.
        if (MainActivity.sharedCounter == 1) {
            MainActivity.sharedCounter = 0;
            menuVisible = true;
            new Handler().postDelayed(new DhikrDelayedAction(this, 0), 100);
            new Handler().postDelayed(new DhikrDelayedAction(this, 1), 150);
        }
    }

    public void showDhikrDialog(int layoutId) {
        if (layoutId == 0) return;
        Context ctx = context;
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx, 0);
        View dialogView = LayoutInflater.from(ctx).inflate(layoutId, null);
        builder.setOnDismissListener(new DhikrDismissListener(0, this));
        AlertDialog dialog = builder.create();
        // the inflated view becomes the dialog's custom content
        dialog.setView(dialogView);
        dialog.show();
        // Sized after show(), so the dialog spans the full width while its height follows the
        // content.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        dialogView.findViewById(R.id.azkar_button_right).setOnClickListener(
                new DhikrClickListener(this, dialog, layoutId, 0));
        dialogView.findViewById(R.id.azkar_button_left).setOnClickListener(
                new DhikrClickListener(this, dialog, layoutId, 1));

        TextView numberLabel = dialogView.findViewById(R.id.test);
        Integer idx = layoutToIndex.get(layoutId);
        // Shows the one-based position, so layout index 5 displays 6; an unknown layout shows 0.
        int number = idx != null ? idx + 1 : 0;
        numberLabel.setText(formatNumber(number));

        // Only some layouts contain this button or the counter below, so each is wired only when
        // found.
        if (dialogView.findViewById(R.id.fab_dhikr_button) != null) {
            dialogView.findViewById(R.id.fab_dhikr_button).setOnClickListener(
                    new AlarmClickListener(this, 1, dialog));
        }

        if (dialogView.findViewById(R.id.azkar_counter_text) != null) {
            TextView counterText = dialogView.findViewById(R.id.azkar_counter_text);
            // A new dialog's counter starts at 0, matching azkarCount after the previous dialog's
            // dismissal.
            counterText.setText(formatNumber(0));
            counterText.setOnClickListener(
                    new DhikrClickListener(this, layoutId, counterText));
        }
    }
}
