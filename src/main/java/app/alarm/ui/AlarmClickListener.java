/*
 * Dispatches one click to one of several screen actions, picked by an integer kind fixed at
 * construction, with the two untyped constructor arguments cast to what that action expects. The
 * snackbar and FAB-menu actions are short. The dhikr action closes a dialog, slides a layout out
 * and schedules a follow-up step. The prayer-button action builds a settings dialog from three
 * stored preferences, and its shared arrays let the selection and save listeners work on the same
 * current values. The fallback action swaps an alarm icon according to the current alarm setting
 * for the clicked view.
 */
package app.alarm.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.azkar.ui.DhikrDelayedAction;
import app.azkar.ui.DhikrDialogController;
import app.azkar.ui.FabMenuController;
import app.listeners.ArraySelectionListener;
import app.listeners.GebetszeitenDismissListener;
import app.listeners.PairSelectionListener;
import app.listeners.PreferencesSaveListener;
import app.listeners.SpinnerSelectionListener;
import app.prayer.alarms.ConstantDialogListener;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.syrotia.prayertimes.R;
import com.syrotia.prayertimes.main.MainActivity;
import com.syrotia.prayertimes.navigation.GebetszeitenFragment;

import java.util.Arrays;
import java.util.Locale;
import java.util.Objects;

/**
 * One listener class serves several click sites; a wrong target or extra type for the chosen kind
 * fails with a ClassCastException when clicked, not when constructed.
 */
public final class AlarmClickListener implements View.OnClickListener {
    /**
     * Read only inside onClick, so the fields must match the kind before the first click; any kind
     * other than 0 to 3 takes the alarm-icon branch.
     */
    public final int kind;
    public final Object target;
    public final Object extra;

    public AlarmClickListener(Object target, int kind, Object extra) {
        this.kind = kind;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public final void onClick(View view) {
        // kind selects which of the bundled click actions runs on target and extra
        switch (kind) {
            case 0:
                // Runs the wrapped listener first, then dismisses the snackbar with the action
                // event, so dismissal callbacks see it as closed by its action.
                Snackbar panel = (Snackbar) target;
                View.OnClickListener listener = (View.OnClickListener) extra;
                listener.onClick(view);
                panel.dispatchDismiss(Snackbar.DISMISS_EVENT_ACTION);
                break;
            case 1:
                DhikrDialogController controller = (DhikrDialogController) target;
                AlertDialog dialog = (AlertDialog) extra;
                // The flag is set before the dialog is dismissed, so code that reacts to the
                // dismissal can already see it.
                controller.dialogDismissed = true;
                // Dismissing only a showing dialog avoids acting on a dialog that is already
                // closed.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                controller.menuController.slideLayoutOut(controller.secondLayout);
                // A Handler built without a looper uses the calling thread's looper, here the
                // click's thread, so the delayed action runs there 250 ms after the slide-out
                // starts.
                new Handler().postDelayed(new DhikrDelayedAction(controller, 2), 250L);
                MainActivity.sharedCounter = 1;
                break;
            case 2:
                FabMenuController menu = (FabMenuController) target;
                View label = (TextView) extra;
                // The menu collapses only when the label is showing and the menu is expanded.
                if (label.getVisibility() == View.VISIBLE && menu.expanded) {
                    menu.collapseMenu();
                    break;
                }
                break;
            case 3:
                GebetszeitenFragment fragment = (GebetszeitenFragment) target;
                ConstraintLayout prayerButton = (ConstraintLayout) extra;
                // Taps on the shuruk button open nothing. The branch below picks the prayer from
                // the clicked view's id, and any id not matched falls through to fajr.
                if (prayerButton.getId() != R.id.shuruk_button) {
                    String notificationKey, preNotificationKey, preSoundKey;
                    if (view.getId() == R.id.dhuhr_button) {
                        fragment.prayerTitleRes = R.string.dhuhr;
                        preNotificationKey = "pre_notification_dhuhr";
                        preSoundKey = "pre_notification_dhuhr_sound";
                        notificationKey = "notification_dhuhr";
                    } else if (view.getId() == R.id.asr_button) {
                        fragment.prayerTitleRes = R.string.asr;
                        preNotificationKey = "pre_notification_asr";
                        preSoundKey = "pre_notification_asr_sound";
                        notificationKey = "notification_asr";
                    } else if (view.getId() == R.id.maghrib_button) {
                        fragment.prayerTitleRes = R.string.maghrib;
                        preNotificationKey = "pre_notification_maghrib";
                        preSoundKey = "pre_notification_maghrib_sound";
                        notificationKey = "notification_maghrib";
                    } else if (view.getId() == R.id.isha_button) {
                        fragment.prayerTitleRes = R.string.isha;
                        preNotificationKey = "pre_notification_isha";
                        preSoundKey = "pre_notification_isha_sound";
                        notificationKey = "notification_isha";
                    } else {
                        fragment.prayerTitleRes = R.string.fajr;
                        preNotificationKey = "pre_notification_fajr";
                        preSoundKey = "pre_notification_fajr_sound";
                        notificationKey = "notification_fajr";
                    }
                    // The key order is notification, pre-notification, pre-notification sound, and
                    // it matches the indices of currentSettings and positions, which the save
                    // listener relies on to pair each key with its value.
                    String[] keys = {notificationKey, preNotificationKey, preSoundKey};
                    // prayerDialogAllowed is cleared before the dialog is built, so further taps open nothing
                    // until it is set true again.
                    if (fragment.prayerDialogAllowed) {
                        fragment.prayerDialogAllowed = false;

                        LayoutInflater inflater = LayoutInflater.from(fragment.context);
                        View modalLayout = inflater.inflate(R.layout.modal_prayer, null);
                        TextView prayerTitle = modalLayout.findViewById(R.id.prayer_modal_title);
                        View preNotificationMenu = modalLayout.findViewById(R.id.menu2);
                        View preSoundMenu = modalLayout.findViewById(R.id.menu3);

                        AutoCompleteTextView notificationOptions = modalLayout.findViewById(R.id.menu1_list);
                        MaterialAutoCompleteTextView preNotificationOptions = modalLayout.findViewById(R.id.menu2_list);
                        AutoCompleteTextView preSoundOptions = modalLayout.findViewById(R.id.menu3_list);

                        int[] positions = new int[3];
                        String[] currentSettings = new String[3];

                        // Defaults apply only when a key was never stored: azan for the
                        // notification, none for the pre-notification and silent for its sound.
                        SharedPreferences sharedPrefs = fragment.context.getSharedPreferences("myData", Context.MODE_PRIVATE);
                        currentSettings[0] = sharedPrefs.getString(keys[0], "azan");
                        currentSettings[1] = sharedPrefs.getString(keys[1], "none");
                        currentSettings[2] = sharedPrefs.getString(keys[2], "silent");

                        prayerTitle.setText(fragment.prayerTitleRes);

                        // Index 0 is none, and indices 1 to 6 are 5 to 30 minutes in steps of 5.
                        // Because positions[1] indexes this array directly,
                        // pre_notification_values must list its values in the same order. For
                        // example, a stored value at index 3 of that array is shown as "15" plus
                        // the localized minutes word.
                        String[] notificationOffsets = {
                                fragment.getString(R.string.none),
                                String.format(Locale.getDefault(), "%d %s", 5, fragment.getString(R.string.minutes)),
                                String.format(Locale.getDefault(), "%d %s", 10, fragment.getString(R.string.minutes)),
                                String.format(Locale.getDefault(), "%d %s", 15, fragment.getString(R.string.minutes)),
                                String.format(Locale.getDefault(), "%d %s", 20, fragment.getString(R.string.minutes)),
                                String.format(Locale.getDefault(), "%d %s", 25, fragment.getString(R.string.minutes)),
                                String.format(Locale.getDefault(), "%d %s", 30, fragment.getString(R.string.minutes))};

                        preNotificationOptions.setSimpleItems(notificationOffsets);

                        String[] notificationValues = fragment.getResources().getStringArray(R.array.notification_values);
                        String[] preNotificationValues = fragment.getResources().getStringArray(R.array.pre_notification_values);
                        String[] soundValues = fragment.getResources().getStringArray(R.array.pre_sound_notification_values);

                        // Stored values for the first two keys must appear in their value arrays,
                        // because their indices are used directly to pick the displayed entries
                        // below.
                        positions[0] = Arrays.asList(notificationValues).indexOf(currentSettings[0]);
                        positions[1] = Arrays.asList(preNotificationValues).indexOf(currentSettings[1]);
                        positions[2] = Arrays.asList(soundValues).indexOf(currentSettings[2]);
                        // unknown stored sound value falls back to "silent"
                        if (positions[2] == -1) {
                            // Position 2 is used for the displayed entry, and "silent" is written
                            // back at once, so the next opening finds a known value.
                            positions[2] = 2;
                            sharedPrefs.edit().putString(keys[2], "silent").apply();
                        }

                        String[] displayOptions = {
                                fragment.getResources().getStringArray(R.array.notification_entries)[positions[0]],
                                notificationOffsets[positions[1]],
                                fragment.getResources().getStringArray(R.array.pre_sound_notification_entries)[positions[2]]
                        };

                        // Passing false to setText shows the text without filtering the dropdown,
                        // so the full option list stays available.
                        notificationOptions.setText(displayOptions[0], false);
                        preNotificationOptions.setText(displayOptions[1], false);
                        preSoundOptions.setText(displayOptions[2], false);

                        // A disabled notification disables both dependent menus, and a disabled
                        // pre-notification disables only the sound menu. So "none" for the
                        // notification turns off menus 2 and 3 whatever the pre-notification value
                        // is.
                        if (currentSettings[0].equals("none")) {
                            preNotificationMenu.setEnabled(false);
                            preSoundMenu.setEnabled(false);
                        }
                        if (currentSettings[1].equals("none")) {
                            preSoundMenu.setEnabled(false);
                        }

                        // All three selection listeners and the save listener receive the same
                        // currentSettings array, so any value they change is the one the save
                        // button writes under the matching key.
                        notificationOptions.setOnItemClickListener(new SpinnerSelectionListener(preNotificationMenu, preSoundMenu, currentSettings, notificationValues, 0));
                        preNotificationOptions.setOnItemClickListener(new PairSelectionListener(preSoundMenu, currentSettings, preNotificationValues, 0));
                        preSoundOptions.setOnItemClickListener(new ArraySelectionListener(0, currentSettings, soundValues));

                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(fragment.context, R.style.BackgroundColorPrayerModal);
                        // Dismissal, whether by save, cancel or outside touch, goes to this
                        // fragment-aware listener, which is where the dialog gate can be restored.
                        GebetszeitenDismissListener dismissListener = new GebetszeitenDismissListener(fragment, 1);
                        dialogBuilder.setOnDismissListener(dismissListener);
                        dialogBuilder.setPositiveButton(R.string.save, new PreferencesSaveListener(fragment, sharedPrefs, keys, currentSettings));
                        dialogBuilder.setNegativeButton(android.R.string.cancel, new ConstantDialogListener(1));

                        AlertDialog prayerModalDialog = dialogBuilder.create();
                        // The custom layout is attached to the created dialog before show(), so it
                        // is in place when the window first appears.
                        prayerModalDialog.setView(modalLayout);

                        prayerModalDialog.show();

                        Window window = prayerModalDialog.getWindow();
                        // Applied after show() so the shown window keeps them.
                        Objects.requireNonNull(window).setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                        break;
                    }
                }
                break;
            default:
                GebetszeitenFragment fragment2 = (GebetszeitenFragment) target;
                ImageView imageView = (ImageView) extra;
                // The icon starts as ic_alarm and switches to ic_alarm_off whenever the clicked
                // view's alarm setting is anything other than "none".
                int drawableRes = R.drawable.ic_alarm;
                if (!fragment2.alarmSetting(view.getId(), true).equals("none")) {
                    drawableRes = R.drawable.ic_alarm_off;
                }
                // The drawable is resolved through the fragment's context, so it follows that
                // context's theme and resources.
                Drawable drawable = fragment2.context.getDrawable(drawableRes);
                imageView.setImageDrawable(drawable);
                break;
        }
    }
}
