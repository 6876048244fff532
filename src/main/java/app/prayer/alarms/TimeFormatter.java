/*
 * Formats one entry of the calculator's times array for an IntStream mapping. Kind 0 renders the
 * seconds-of-day value as a clock time following the device's 12/24-hour setting; every other kind
 * hands it to the calculator's formatTime.
 */
package app.prayer.alarms;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.function.IntFunction;

public final class TimeFormatter implements IntFunction {

    public final int kind;
    public final PrayerTimeCalculator times;

    public TimeFormatter(PrayerTimeCalculator times, int kind) {
        this.kind = kind;
        this.times = times;
    }

    @Override
    public final Object apply(int I) {
        Object ret;
        switch (kind) {
            case 0 -> {
                int actualTime = (int) times.times[I];
                DateFormat showTimeFormat = new SimpleDateFormat(android.text.format.DateFormat.is24HourFormat(times) ? "HH:mm" : "hh:mm\na", Locale.getDefault());
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                // Hours and minutes are zeroed so the lenient seconds field alone sets the time:
                // 18000 seconds shows as 05:00.
                calendar.set(Calendar.SECOND, actualTime);
                ret = showTimeFormat.format(calendar.getTime());
            }
            default -> {
                ret = times.formatTime((int) times.times[I]);
            }
        }
        return ret;
    }
}
