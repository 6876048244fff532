// Stand-in for androidx.core.app.ShareCompat (not served): the share-intent builder and the helpers
// that move a share intent's streams into its ClipData.
package androidx.core.app;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;

public final class ShareCompat {

    /**
     * The launching context, the ACTION_SEND intent being built, the chooser title, the pending
     * To/CC/BCC addresses and the pending streams.
     */
    public static final class IntentBuilder {

        public final Context context;
        public final Intent intent;
        public CharSequence chooserTitle;
        public ArrayList<String> toAddresses;
        public ArrayList<String> ccAddresses;
        public ArrayList<String> bccAddresses;
        public ArrayList<Uri> streams;

        public IntentBuilder(Context context, int unused) {
            this.context = context;
            intent = new Intent(Intent.ACTION_SEND);
        }

        /** Puts the list's addresses in front of those the string-array extra already holds. */
        public void combineArrayExtra(String extraName, ArrayList<String> add) {
            String[] current = intent.getStringArrayExtra(extraName);
            int currentLength = current != null ? current.length : 0;
            String[] result = add.toArray(new String[add.size() + currentLength]);
            if (current != null) System.arraycopy(current, 0, result, add.size(), currentLength);
            intent.putExtra(extraName, result);
        }
    }

    public static final class Api16Impl {

        /** Copies the text and streams of a share intent into its ClipData and grants read access to them. */
        public static void migrateExtraStreamToClipData(Intent intent, ArrayList<Uri> streams) {
            ClipData clipData = new ClipData(null, new String[]{intent.getType()},
                    new ClipData.Item(intent.getCharSequenceExtra(Intent.EXTRA_TEXT),
                            intent.getStringExtra(Intent.EXTRA_HTML_TEXT), null, streams.get(0)));
            for (int i = 1; i < streams.size(); i++) {
                clipData.addItem(new ClipData.Item(streams.get(i)));
            }
            intent.setClipData(clipData);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        /** Removes the ClipData and that grant. */
        public static void removeClipData(Intent intent) {
            intent.setClipData(null);
            intent.setFlags(intent.getFlags() & ~Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
    }
}
