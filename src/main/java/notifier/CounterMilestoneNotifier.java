package notifier;

import android.content.Context;
import android.widget.Toast;

import com.syrotia.prayertimes.R;

/**
 * Posted by DhikrCounterClickListener after every third completed round. Kind 2, the only one
 * used, tells the user with a short message.
 */
public final class CounterMilestoneNotifier implements Runnable {

    public final Context context;
    public final int kind;

    public CounterMilestoneNotifier(Context context, int kind) {
        this.context = context;
        this.kind = kind;
    }

    @Override
    public void run() {
        Toast.makeText(context, R.string.dhikr_milestone, Toast.LENGTH_LONG).show();
    }
}
