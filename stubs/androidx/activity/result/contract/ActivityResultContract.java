// Stand-in for androidx.activity.result.contract.ActivityResultContract (not served): the intent to
// start for an input, and the result read from what comes back (or at once, when known).
package androidx.activity.result.contract;

import android.content.Context;
import android.content.Intent;

public abstract class ActivityResultContract {

    protected ActivityResultContract(Object marker) {
    }

    public abstract Intent createIntent(Context context, Object input);

    public abstract Object parseResult(Intent intent, int resultCode);

    public SynchronousResult getSynchronousResult(Context context, Object input) {
        return null;
    }

    /** A result known without starting an activity. */
    public static final class SynchronousResult {

        public final Object value;

        public SynchronousResult(Object value) {
            this.value = value;
        }
    }
}
