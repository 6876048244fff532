// Stand-in for androidx.navigation.NavController.OnDestinationChangedListener (not served).
package graph;

import navigation.NavController;

public interface DestinationListener {
    void onDestinationChanged(NavController controller, NavigationDestination destination);
}
