// Stand-in for androidx.activity.result.ActivityResult (not served): the intent and result code an
// activity returned.
package androidx.activity.result;

import android.content.Intent;

public final class b_2 {

    public final Intent a;
    public final int b;

    public b_2(Intent data, int resultCode) {
        a = data;
        b = resultCode;
    }
}
