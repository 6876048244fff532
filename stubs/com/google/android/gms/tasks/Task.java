// Stand-in for Play services' Task (not served): holds the result of a location call; listeners
// takes the success listeners and deliverResult() hands them the result.
package com.google.android.gms.tasks;

import java.util.ArrayList;
import java.util.List;

public final class Task {
    public final Listeners listeners = new Listeners();
    public final Object result;

    public Task(Object result) {
        this.result = result;
    }

    /** Each listener added so far gets the result once, on its executor. */
    public void deliverResult() {
        for (OnSuccessCompletionListener listener : listeners.added) {
            listener.onComplete(result);
        }
        listeners.added.clear();
    }

    public static final class Listeners {
        final List<OnSuccessCompletionListener> added = new ArrayList<>();

        public void add(OnSuccessCompletionListener listener) {
            added.add(listener);
        }
    }
}
