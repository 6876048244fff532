package androidx.fragment.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.time.LocalDate;
import java.util.Locale;

import app.azkar.ui.DhikrCounterClickListener;
import app.azkar.ui.DhikrMenuClickListener;

/**
 * App code (despite the package). Wires the three dhikr counters and the reset button, and shows
 * the stored total of completed rounds and today's count.
 */
public final class DhikrProgressTracker {

    /**
     * Progress of the three counters in the current round.
     */
    public final int[] progress = new int[3];
    /**
     * "myData": "totalCounter", "todayCounter" and the day it belongs to, "todayDate".
     */
    public final SharedPreferences preferences;

    public DhikrProgressTracker(Context context, ProgressBar[] progressBars, Button resetButton,
                                TextView[] values, FloatingActionButton[] buttons, ImageView[] checks,
                                TextView totalView, TextView todayView) {
        preferences = context.getSharedPreferences("myData", Context.MODE_PRIVATE);
        for (int i = 0; i < buttons.length; i++) {
            values[i].setText(formatCount(0));
            buttons[i].setOnClickListener(new DhikrCounterClickListener(this, progressBars, i, values,
                    buttons, checks, context, totalView, todayView));
        }
        resetButton.setOnClickListener(new DhikrMenuClickListener(this, progressBars, values, checks, 1));
        totalView.setText(formatCount(preferences.getInt("totalCounter", 0)));
        todayView.setText(formatCount(todayCount()));
    }

    /**
     * Today's completed rounds. On a new day the stored count starts again at 0.
     */
    public final int todayCount() {
        String today = LocalDate.now().toString();
        if (!today.equals(preferences.getString("todayDate", ""))) {
            preferences.edit().putString("todayDate", today).putInt("todayCounter", 0).apply();
            return 0;
        }
        return preferences.getInt("todayCounter", 0);
    }

    /**
     * A count as text in the default locale's digits, like the other counters.
     */
    public static String formatCount(int n) {
        return String.format(Locale.getDefault(), "%d", n);
    }
}
