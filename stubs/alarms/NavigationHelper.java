// Stand-in for androidx.navigation.ui.NavigationUI.matchDestination (not served): whether a menu
// item's id is the destination's (the graph here has no nested graphs).
package alarms;

import graph.NavigationDestination;

public final class NavigationHelper {

    public static boolean matchDestination(NavigationDestination destination, int destId) {
        return destination.id == destId;
    }
}
