// Stand-in for androidx.navigation.ui.NavigationUI.matchDestination (not served): whether a menu
// item's id is the destination's (the graph here has no nested graphs).
package androidx.navigation.ui;

import androidx.navigation.NavDestination;

public final class NavigationUI {

    public static boolean matchDestination(NavDestination destination, int destId) {
        return destination.id == destId;
    }
}
