// Stand-in for androidx.activity.result.ActivityResult (not served): the intent and result code an
// activity returned.
package androidx.activity.result;

import android.content.Intent;

public final class ActivityResult {

    public final Intent data;
    public final int resultCode;

    public ActivityResult(Intent data, int resultCode) {
        this.data = data;
        this.resultCode = resultCode;
    }
}
