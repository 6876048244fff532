// Stand-in for androidx.fragment.app.FragmentTransaction (not served): adds or replaces fragments
// in a container of the activity when committed, optionally as one back-stack entry.
package androidx.fragment.app;

import java.util.ArrayList;

public class FragmentTransaction {

    public static final int TRANSIT_FRAGMENT_OPEN = 4097;

    final FragmentManager manager;
    final ArrayList<Fragment> fragments = new ArrayList<>();
    final ArrayList<Boolean> replacing = new ArrayList<>();
    final ArrayList<Fragment> removed = new ArrayList<>();
    boolean addToBackStack;

    FragmentTransaction(FragmentManager manager) {
        this.manager = manager;
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment) {
        return op(containerViewId, fragment, false);
    }

    public FragmentTransaction replace(int containerViewId, Fragment fragment) {
        return op(containerViewId, fragment, true);
    }

    private FragmentTransaction op(int containerViewId, Fragment fragment, boolean replace) {
        fragment.containerId = containerViewId;
        fragments.add(fragment);
        replacing.add(replace);
        return this;
    }

    public FragmentTransaction addToBackStack(String name) {
        addToBackStack = true;
        return this;
    }

    // Transactions run one at a time and at once, so there is nothing to reorder.
    public FragmentTransaction setReorderingAllowed(boolean reorderingAllowed) {
        return this;
    }

    // Fragments are shown without transition animations.
    public FragmentTransaction setTransition(int transit) {
        return this;
    }

    public void commit() {
        manager.execute(this);
    }
}
