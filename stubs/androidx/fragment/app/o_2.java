// Stand-in for ActivityResultContract.SynchronousResult (not served): a result known without
// starting an activity.
package androidx.fragment.app;

public final class o_2 {

    public final Object a;

    public o_2(Object value) {
        a = value;
    }
}
