package listeners;

import android.view.View;

import com.syrotia.prayertimes.main.MainActivity;

import androidx.navigation.NavController;
import androidx.navigation.NavDestination;

import java.util.Objects;

/**
 * Hides the FAB group while the settings destination is shown and shows it on every other one.
 * The settings destination is recognised by its label.
 */
public final class DestinationListener implements NavController.OnDestinationChangedListener {

    public final MainActivity activity;
    public final String settingsLabel;

    public DestinationListener(MainActivity activity, String settingsLabel) {
        this.activity = activity;
        this.settingsLabel = settingsLabel;
    }

    @Override
    public final void onDestinationChanged(NavController controller, NavDestination destination) {
        if (Objects.equals(destination.label, settingsLabel)) {
            activity.fabContainer.setVisibility(View.INVISIBLE);
        } else {
            activity.fabContainer.setVisibility(View.VISIBLE);
        }
    }
}
