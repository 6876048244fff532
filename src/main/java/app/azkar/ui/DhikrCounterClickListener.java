/*
 * Counts taps on one of several dhikr counter buttons, each tied to a ProgressBar, label and
 * completion image at the same array index. Each tap advances the bar and, for indices 0 to 2,
 * copies it into the owner's shared progress array. When all three stored values equal 33, one
 * finished round is recorded in the owner's preferences, and both the all-time and today totals
 * are updated on screen.
 */
package app.azkar.ui;

import android.content.Context;
import android.os.Handler;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DhikrProgressTracker;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.syrotia.prayertimes.R;

import notifier.CounterMilestoneNotifier;

public final class DhikrCounterClickListener implements View.OnClickListener {

    public final DhikrProgressTracker owner;
    public final ProgressBar[] progressBars;
    /**
     * Position in the parallel arrays below; every array must have an entry at this index.
     */
    public final int index;
    public final TextView[] counters;
    public final FloatingActionButton[] buttons;
    public final ImageView[] images;
    public final Context context;
    public final TextView totalView;
    public final TextView todayView;

    public DhikrCounterClickListener(DhikrProgressTracker owner, ProgressBar[] progressBars,
                                     int index, TextView[] counters, FloatingActionButton[] buttons,
                                     ImageView[] images, Context context, TextView totalView,
                                     TextView todayView) {
        this.owner = owner;
        this.progressBars = progressBars;
        this.index = index;
        this.counters = counters;
        this.buttons = buttons;
        this.images = images;
        this.context = context;
        this.totalView = totalView;
        this.todayView = todayView;
    }

    @Override
    public void onClick(View v) {
        ProgressBar bar = progressBars[index];
        TextView text = counters[index];
        FloatingActionButton btn = buttons[index];
        ImageView img = images[index];
        // ProgressBar clamps at its maximum, so taps after the bar is full leave it unchanged.
        bar.setProgress(bar.getProgress() + 1, true);
        text.setText(DhikrProgressTracker.formatCount(bar.getProgress()));
        btn.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        btn.startAnimation(AnimationUtils.loadAnimation(context, R.anim.scale_up));
        // The completion image appears the first time the bar reaches its maximum.
        if (bar.getProgress() == bar.getMax() && img.getVisibility() == View.INVISIBLE) {
            img.setVisibility(View.VISIBLE);
        }
        int[] progress = owner.progress;
        // A round already recorded stays recorded: while all three are 33, no further tap changes
        // the stored values or the totals.
        if (progress[0] == 33 && progress[1] == 33 && progress[2] == 33) return;
        if (index == 0) progress[0] = progressBars[index].getProgress();
        if (index == 1) progress[1] = progressBars[index].getProgress();
        if (index == 2) progress[2] = progressBars[index].getProgress();
        // all three counters reached 33: one full round is done
        if (progress[0] == 33 && progress[1] == 33 && progress[2] == 33) {
            int total = owner.preferences.getInt("totalCounter", 0) + 1;
            totalView.setText(DhikrProgressTracker.formatCount(total));
            owner.preferences.edit().putInt("totalCounter", total).apply();
            int todayValue = owner.todayCount() + 1;
            todayView.setText(DhikrProgressTracker.formatCount(todayValue));
            owner.preferences.edit().putInt("todayCounter", todayValue).apply();
            int totalCount = Integer.parseInt((String) totalView.getText());
            // Every third round schedules a CounterMilestoneNotifier three seconds later. For
            // example, a total going from 5 to 6 triggers it, but 6 to 7 does not.
            if (totalCount % 3 == 0 && totalCount != 0) {
                new Handler().postDelayed(new CounterMilestoneNotifier(context, 2), 3000);
            }
        }
    }
}
