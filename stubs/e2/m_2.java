// Stand-in for Play services' Task (not served): holds the result of a location request; b takes
// the listeners and e() hands them the result.
package e2;

import java.util.ArrayList;
import java.util.List;

public final class m_2 {
    public final Listeners b = new Listeners();
    public final Object result;

    public m_2(Object result) {
        this.result = result;
    }

    /** Each listener added so far gets the result once, on its executor. */
    public void e() {
        for (g_2 listener : b.added) {
            listener.a(result);
        }
        b.added.clear();
    }

    public static final class Listeners {
        final List<g_2> added = new ArrayList<>();

        public void a(g_2 listener) {
            added.add(listener);
        }
    }
}
