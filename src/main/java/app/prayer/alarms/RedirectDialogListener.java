/*
 * Handles a dialog button click by the kind given at construction, casting owner to the type that
 * kind needs. Kind 0 opens the app's Play Store listing, trying the market scheme first and
 * falling back to the web page if no activity handles it, then stores "redirected" as true. Kind 1
 * only stores the flag. Any other kind re-enables the GebetszeitenFragment's city button.
 */
package app.prayer.alarms;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import review.MainActivity2;

import com.syrotia.prayertimes.navigation.GebetszeitenFragment;

public final class RedirectDialogListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object owner;

    public RedirectDialogListener(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (kind) {
            case 0: {
                MainActivity2 main = (MainActivity2) owner;
                try {
                    main.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + main.getPackageName())).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                } catch (ActivityNotFoundException e) {
                    main.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + main.getPackageName())).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
                // Reached only after one of the two launches returned without throwing.
                main.preferences.edit().putBoolean("redirected", true).apply();
                break;
            }
            case 1: {
                ((MainActivity2) owner).preferences.edit().putBoolean("redirected", true).apply();
                break;
            }
            default: {
                GebetszeitenFragment gebetszeitenFragment = (GebetszeitenFragment) owner;
                gebetszeitenFragment.cityButton.setEnabled(true);
                break;
            }
        }
    }
}
