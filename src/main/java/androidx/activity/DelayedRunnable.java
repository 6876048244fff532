package androidx.activity;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.syrotia.prayertimes.R;
import com.syrotia.prayertimes.main.MainActivity;
import com.syrotia.prayertimes.navigation.GebetszeitenFragment;

/**
 * Posted work. Mode 7 shows the keyboard for the focused city field, mode 8 shows the city the
 * search found, mode 11 opens the dhikr counter panel. The owner's type must match the mode.
 */
public final class DelayedRunnable implements Runnable {

    public final int mode;
    public final Object owner;
    public final Object extra;

    public DelayedRunnable(Object owner, int mode, Object extra) {
        this.mode = mode;
        this.owner = owner;
        this.extra = extra;
    }

    public DelayedRunnable(int mode, Object owner) {
        this(owner, mode, null);
    }

    @Override
    public void run() {
        switch (mode) {
            case 7: {
                GebetszeitenFragment fragment = (GebetszeitenFragment) owner;
                InputMethodManager imm = (InputMethodManager) fragment.context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput((EditText) extra, InputMethodManager.SHOW_IMPLICIT);
                break;
            }
            case 8: {
                // extra is the display name, e.g. "Bavaria, Germany".
                GebetszeitenFragment fragment = (GebetszeitenFragment) owner;
                fragment.onLocationFound();
                Toast.makeText(fragment.context, extra + "\n" + fragment.context.getString(R.string.successfully_added), Toast.LENGTH_SHORT).show();
                break;
            }
            default: {
                // Panel 0 holds the dhikr counters.
                MainActivity activity = (MainActivity) owner;
                activity.fabMenu.slideLayoutIn(activity.fabContent[0]);
                break;
            }
        }
    }
}
