package listeners;

import android.view.View;

import com.syrotia.prayertimes.main.MainActivity;

/**
 * Close button of FAB panel index: slides that panel out, as back does. Closing panel 0 replays
 * the dhikr intro animations.
 */
public final class CloseClickListener implements View.OnClickListener {

    public final MainActivity activity;
    public final int index;

    public CloseClickListener(MainActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        activity.fabMenu.slideLayoutOut(activity.fabContent[index]);
        if (index == 0) {
            activity.dhikrController.playIntroAnimations();
        }
    }
}
