package com.google.android.material.datepicker;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.syrotia.prayertimes.R;
import com.syrotia.prayertimes.navigation.QiblaFragment;
import com.syrotia.prayertimes.navigation.TahajjudFragment;

import app.azkar.ui.DhikrDialogController;
import app.azkar.ui.TahajjudAnimationListener;

/**
 * App click listener (despite the package). Kind 4 opens the tapped card's dhikr dialog, kind 5
 * opens the app's system settings, kind 6 closes the calibration dialog and kind 7 animates the
 * tapped Tahajjud card before its modal opens. The owner's type must match the kind.
 */
public final class NavigationClickListener implements View.OnClickListener {

    public final int kind;
    public final Object owner;

    public NavigationClickListener(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 4: {
                DhikrDialogController controller = (DhikrDialogController) owner;
                // A card without a mapped layout gives 0, and showDhikrDialog shows nothing.
                controller.showDhikrDialog(controller.buttonToLayout.getOrDefault(v.getId(), 0));
                break;
            }
            case 5: {
                Context context = (Context) owner;
                context.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", context.getPackageName(), null)));
                break;
            }
            case 6: {
                ((QiblaFragment) owner).calibrateDialog.dismiss();
                break;
            }
            default: {
                TahajjudFragment fragment = (TahajjudFragment) owner;
                Animation animation = AnimationUtils.loadAnimation(fragment.context, R.anim.scale_up);
                // The modal opens when the animation ends (TahajjudAnimationListener kind 2).
                animation.setAnimationListener(new TahajjudAnimationListener(fragment, v, 2));
                v.startAnimation(animation);
                break;
            }
        }
    }
}
