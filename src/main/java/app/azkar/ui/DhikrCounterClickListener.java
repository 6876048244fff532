package app.azkar.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.syrotia.prayertimes.R;

import notifier.CounterMilestoneNotifier;

/**
 * Handles a tap on one of three counters. It advances that bar, and when all three reach 33 it
 * stores one completed round.
 */
public final class DhikrCounterClickListener implements View.OnClickListener {

    public final androidx.fragment.app.DhikrProgressTracker owner;
    public final ProgressBar[] progressBars;
    public final int index;
    public final TextView[] counters;
    public final FloatingActionButton[] buttons;
    public final ImageView[] images;
    public final Context context;
    public final TextView totalView;
    public final TextView todayView;

    public DhikrCounterClickListener(androidx.fragment.app.DhikrProgressTracker owner, ProgressBar[] progressBars,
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
        androidx.fragment.app.DhikrProgressTracker s = owner;
        ProgressBar[] bars = progressBars;
        int idx = index;
        TextView[] counters = this.counters;
        FloatingActionButton[] btns = buttons;
        ImageView[] imgs = images;
        ProgressBar bar = bars[idx];
        TextView text = counters[idx];
        FloatingActionButton btn = btns[idx];
        ImageView img = imgs[idx];
        // ProgressBar clamps progress to its max, so taps on a full bar leave the count unchanged.
        bar.setProgress(bar.getProgress() + 1, true);
        text.setText(androidx.fragment.app.DhikrProgressTracker.a(bar.getProgress()));
        btn.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        Context ctx = context;
        btn.startAnimation(AnimationUtils.loadAnimation(ctx, R.anim.scale_up));
        // The check image appears once the bar is full. The INVISIBLE test skips setting
        // visibility again.
        if (bar.getProgress() == bar.getMax() && img.getVisibility() == View.INVISIBLE) {
            img.setVisibility(View.VISIBLE);
        }
        int[] progress = (int[]) s.a;
        // When all three are already 33 the round has been counted, so it returns early and stores
        // the round only once.
        if (progress[0] == 33 && progress[1] == 33 && progress[2] == 33) return;
        // Only indexes 0 to 2 are recorded; any other index changes its bar but not the round
        // check.
        if (idx == 0) progress[0] = bars[idx].getProgress();
        if (idx == 1) ((int[]) s.a)[1] = bars[idx].getProgress();
        if (idx == 2) ((int[]) s.a)[2] = bars[idx].getProgress();
        int[] updated = (int[]) s.a;
        // all three counters reached 33: one full round is done
        if (updated[0] == 33 && updated[1] == 33 && updated[2] == 33) {
            TextView totalText = totalView;
            // apply() writes in the background, so the text is set from the computed value instead
            // of being read back.
            int total = ((SharedPreferences) s.b).getInt("totalCounter", 0) + 1;
            totalText.setText(androidx.fragment.app.DhikrProgressTracker.a(total));
            ((SharedPreferences) s.b).edit().putInt("totalCounter", total).apply();
            TextView todayText = todayView;
            int todayValue = s.b() + 1;
            todayText.setText(androidx.fragment.app.DhikrProgressTracker.a(todayValue));
            ((SharedPreferences) s.b).edit().putInt("todayCounter", todayValue).apply();
            int totalCount = Integer.parseInt((String) totalText.getText());
            // Every third completed round, e.g. totals 3, 6 and 9, posts a milestone notifier 3 s
            // later.
            if (totalCount % 3 == 0 && totalCount != 0) {
                new Handler().postDelayed(new CounterMilestoneNotifier(ctx, 2), 3000);
            }
        }
    }
}
