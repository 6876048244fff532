// Stand-in for androidx.activity.result.contract.ActivityResultContract (not served): the intent to
// start for an input, and the result read from what comes back (or at once, when known).
package base;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.o_2;

public abstract class ResultContract {

    protected ResultContract(Object marker) {
    }

    public abstract Intent createIntent(Context context, Object input);

    public abstract Object parseResult(Intent intent, int resultCode);

    public o_2 getSynchronousResult(Context context, Object input) {
        return null;
    }
}
