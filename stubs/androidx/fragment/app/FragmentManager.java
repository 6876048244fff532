// Stand-in for androidx.fragment.app.FragmentManager (not served): the fragments of one
// AppCompatActivity. Transactions run when committed; each added fragment follows the manager's
// state, which the activity sets from its own lifecycle (attach and create once the activity is
// created, view created into the container view when it starts, resume and pause with it,
// destroyed when removed for good or when the activity is destroyed).
package androidx.fragment.app;

import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;

import androidx.appcompat.app.AppCompatActivity;

public class FragmentManager {

    public static final int INITIALIZING = 0;
    public static final int CREATED = 1;
    public static final int VIEW_CREATED = 2;
    public static final int STARTED = 3;
    public static final int RESUMED = 4;

    final AppCompatActivity activity;
    final ArrayList<Fragment> added = new ArrayList<>();
    final ArrayList<FragmentTransaction> backStack = new ArrayList<>();
    final ArrayList<FragmentTransaction> pending = new ArrayList<>();
    int state = INITIALIZING;
    boolean executing;

    public FragmentManager(AppCompatActivity activity) {
        this.activity = activity;
    }

    /** The fragment most recently added to the container with this id. */
    public Fragment findFragmentById(int id) {
        for (int i = added.size() - 1; i >= 0; i--) {
            if (added.get(i).containerId == id) return added.get(i);
        }
        return null;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(this);
    }

    /** Undoes the last transaction put on the back stack. */
    public void popBackStack() {
        if (backStack.isEmpty()) return;
        FragmentTransaction transaction = backStack.remove(backStack.size() - 1);
        for (Fragment fragment : transaction.fragments) {
            remove(fragment, INITIALIZING);
        }
        for (Fragment fragment : transaction.removed) {
            added.add(fragment);
            moveToState(fragment, state);
        }
    }

    /** Called by the activity as it goes through its lifecycle. */
    public void dispatchState(int newState) {
        ArrayList<Fragment> fragments = new ArrayList<>(added);
        if (newState < state) Collections.reverse(fragments);
        state = newState;
        boolean nested = executing;
        executing = true;
        for (Fragment fragment : fragments) {
            if (added.contains(fragment)) moveToState(fragment, newState);
        }
        executing = nested;
        execute(null);
    }

    /**
     * Runs the transaction, or, when committed while a fragment is being moved (from one of its
     * callbacks), queues it until that move is done.
     */
    void execute(FragmentTransaction transaction) {
        if (transaction != null) pending.add(transaction);
        if (executing) return;
        executing = true;
        while (!pending.isEmpty()) {
            run(pending.remove(0));
        }
        executing = false;
    }

    private void run(FragmentTransaction transaction) {
        for (int i = 0; i < transaction.fragments.size(); i++) {
            Fragment fragment = transaction.fragments.get(i);
            if (transaction.replacing.get(i)) {
                for (Fragment old : new ArrayList<>(added)) {
                    if (old.containerId != fragment.containerId) continue;
                    // Fragments kept for the back stack lose their view but stay created.
                    remove(old, transaction.addToBackStack ? CREATED : INITIALIZING);
                    transaction.removed.add(old);
                }
            }
            fragment.host = activity;
            fragment.fragmentManager = this;
            added.add(fragment);
            moveToState(fragment, state);
        }
        if (transaction.addToBackStack) backStack.add(transaction);
    }

    private void remove(Fragment fragment, int target) {
        added.remove(fragment);
        moveToState(fragment, Math.min(fragment.state, target));
    }

    private void moveToState(Fragment f, int target) {
        if (f.state < CREATED && target >= CREATED) {
            f.onAttach(activity);
            f.onCreate(null);
        }
        if (f.state < VIEW_CREATED && target >= VIEW_CREATED) {
            ViewGroup container = activity.findViewById(f.containerId);
            f.view = f.onCreateView(activity.getLayoutInflater(), container, null);
            if (f.view != null) {
                container.addView(f.view);
                f.onViewCreated(f.view, null);
            }
        }
        if (f.state < RESUMED && target >= RESUMED) f.onResume();
        if (f.state >= RESUMED && target < RESUMED) f.onPause();
        if (f.state >= STARTED && target < STARTED) f.onStop();
        if (f.state >= VIEW_CREATED && target < VIEW_CREATED) {
            if (f.view != null) ((ViewGroup) f.view.getParent()).removeView(f.view);
            f.view = null;
        }
        if (f.state >= CREATED && target < CREATED) f.onDestroy();
        f.state = target;
    }
}
