// Stand-in for androidx.navigation.NavController (not served): reads a navigation graph resource (its <fragment> destinations with android:id,
// android:name and android:label, and app:startDestination), shows a destination by putting a new
// fragment of its class into the nav host's container, and tells the destination listeners.
package androidx.navigation;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.SparseArray;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class NavController {

    private static final String ANDROID = "http://schemas.android.com/apk/res/android";

    public final List<OnDestinationChangedListener> onDestinationChangedListeners = new CopyOnWriteArrayList<>();

    private final SparseArray<NavDestination> destinations = new SparseArray<>();
    private final FragmentManager fragmentManager;
    private final int containerId;
    private NavDestination currentDestination;

    public NavController(Context context, FragmentManager fragmentManager, int containerId, int graphResId) {
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
        int startDestination = 0;
        try (XmlResourceParser parser = context.getResources().getXml(graphResId)) {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) continue;
                if (parser.getName().equals("navigation")) {
                    startDestination = parser.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "startDestination", 0);
                } else if (parser.getName().equals("fragment")) {
                    int id = parser.getAttributeResourceValue(ANDROID, "id", 0);
                    int labelRes = parser.getAttributeResourceValue(ANDROID, "label", 0);
                    String label = labelRes != 0 ? context.getString(labelRes) : parser.getAttributeValue(ANDROID, "label");
                    destinations.put(id, new NavDestination(id, parser.getAttributeValue(ANDROID, "name"), label));
                }
            }
        } catch (XmlPullParserException | IOException e) {
            throw new RuntimeException("Exception inflating navigation graph", e);
        }
        navigate(startDestination);
    }

    public NavDestination getCurrentDestination() {
        return currentDestination;
    }

    /** Shows the destination with this id; false when the graph has no such destination. */
    public boolean navigate(int destinationId) {
        NavDestination destination = destinations.get(destinationId);
        if (destination == null) return false;
        fragmentManager.beginTransaction()
                .replace(containerId, Fragment.instantiate(destination.className))
                .setReorderingAllowed(true)
                .commit();
        currentDestination = destination;
        for (OnDestinationChangedListener listener : onDestinationChangedListeners) {
            listener.onDestinationChanged(this, destination);
        }
        return true;
    }

    /** The listener hears of every later destination change, and at once of the current one. */
    public void addOnDestinationChangedListener(OnDestinationChangedListener listener) {
        onDestinationChangedListeners.add(listener);
        if (currentDestination != null) listener.onDestinationChanged(this, currentDestination);
    }

    public interface OnDestinationChangedListener {
        void onDestinationChanged(NavController controller, NavDestination destination);
    }
}
