package prefs;

/**
 * Marker interface that MainActivity implements. It declares nothing.
 */
public interface AppCallbacks {
}
