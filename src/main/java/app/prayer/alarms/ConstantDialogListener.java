/*
 * Handles a dialog button click by switching on the kind given at construction and reading one
 * static field into a local: kind 0 reads from MainActivity2, 1 from GebetszeitenFragment, 2 from
 * QiblaFragment, and 3 or any other value from NotificationSettingsFragment. The clicked button
 * index is not consulted, so every button of a dialog takes the same branch.
 */
package app.prayer.alarms;

import android.content.DialogInterface;

import review.MainActivity2;

import app.notification.NotificationSettingsFragment;

import com.syrotia.prayertimes.navigation.GebetszeitenFragment;
import com.syrotia.prayertimes.navigation.QiblaFragment;

public final class ConstantDialogListener implements DialogInterface.OnClickListener {
    public final int kind;

    public ConstantDialogListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch(kind) {
            case 0:{
                int mainIndex = MainActivity2.defaultIndex;
                break;
            }
            case 1: {
                int prayerIndex = GebetszeitenFragment.defaultIndex;
                break;
            }
            case 2:{
                int qiblaConstant = QiblaFragment.unusedConstant;
                break;
            }
            case 3: {
                int notificationIndex = NotificationSettingsFragment.DEFAULT_INDEX;
                break;
            }
            default:{
                int notificationIndex = NotificationSettingsFragment.DEFAULT_INDEX;
                break;
            }
        }
    }
}
