// Stand-in for androidx.core.app.ShareCompat.IntentBuilder (not served), under the name the caller
// uses: a = the launching context, b = the ACTION_SEND intent being built, c = the chooser title,
// d/e/f = pending To/CC/BCC addresses, g = pending streams; a(key, list) adds addresses to an extra.
package androidx.appcompat.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;

public final class g4_2 {

    public final Context a;
    public final Intent b;
    public CharSequence c;
    public ArrayList<String> d;
    public ArrayList<String> e;
    public ArrayList<String> f;
    public ArrayList<Uri> g;

    public g4_2(Context context, int unused) {
        a = context;
        b = new Intent(Intent.ACTION_SEND);
    }

    /** Puts the list's addresses in front of those the string-array extra already holds. */
    public final void a(String extraName, ArrayList<String> add) {
        String[] current = b.getStringArrayExtra(extraName);
        int currentLength = current != null ? current.length : 0;
        String[] result = add.toArray(new String[add.size() + currentLength]);
        if (current != null) System.arraycopy(current, 0, result, add.size(), currentLength);
        b.putExtra(extraName, result);
    }
}
