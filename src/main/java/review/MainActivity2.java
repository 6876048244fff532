package review;

import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;

import com.syrotia.prayertimes.R;

import app.prayer.alarms.ConstantDialogListener;
import app.prayer.alarms.RedirectDialogListener;

/**
 * The rate-the-app prompt. Created by MainActivity; it shows its dialog at once unless
 * "redirected" is stored, which both the rate and the never button set.
 */
public final class MainActivity2 extends ContextWrapper {

    public static final int defaultIndex = 0;

    /**
     * Read by RedirectDialogListener to store "redirected".
     */
    public final SharedPreferences preferences;

    public MainActivity2(Context context) {
        super(context);
        preferences = getSharedPreferences("myData", Context.MODE_PRIVATE);
        if (preferences.getBoolean("redirected", false)) return;
        // The builder takes the activity itself, because a dialog needs its window token.
        new AlertDialog.Builder(context)
                .setTitle(R.string.rate_title)
                .setMessage(R.string.rate_message)
                // Rate opens the store page, never only records the answer, later does nothing.
                .setPositiveButton(R.string.rate_now, new RedirectDialogListener(0, this))
                .setNegativeButton(R.string.rate_never, new RedirectDialogListener(1, this))
                .setNeutralButton(R.string.rate_later, new ConstantDialogListener(0))
                .show();
    }
}
