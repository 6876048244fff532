// Stand-in for androidx.navigation.NavDestination (not served): one destination of the navigation
// graph, as navigation.NavController reads it from the graph resource.
package graph;

public final class NavigationDestination {

    public final int id;
    public final String className;
    public final String label;

    public NavigationDestination(int id, String className, String label) {
        this.id = id;
        this.className = className;
        this.label = label;
    }
}
