// Stand-in for androidx.navigation.NavDestination (not served): one destination of the navigation
// graph, as NavController reads it from the graph resource.
package androidx.navigation;

public final class NavDestination {

    public final int id;
    public final String className;
    public final String label;

    public NavDestination(int id, String className, String label) {
        this.id = id;
        this.className = className;
        this.label = label;
    }
}
