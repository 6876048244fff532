package app.listeners;

import android.app.TimePickerDialog;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.syrotia.prayertimes.navigation.TahajjudFragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Stores the picked start or end time and, once both are set, shows the
 * times at one half and two thirds of the interval between them.
 */
public final class TahajjudTimeSetListener implements TimePickerDialog.OnTimeSetListener {
 private static final int SECONDS_PER_DAY = 86400;

 public final TahajjudFragment fragment;
 public final EditText startInput, endInput;
 public final TextView firstTimeView, secondTimeView, summaryView;

 public TahajjudTimeSetListener(TahajjudFragment fragment, EditText startInput,
                                EditText endInput, TextView start, TextView end, TextView summary) {
  super();
  this.fragment = fragment;
  this.startInput = startInput;
  this.endInput = endInput;
  this.firstTimeView = start;
  this.secondTimeView = end;
  this.summaryView = summary;
 }

 @Override
 public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
  Calendar calendar = fragment.alarmTime;
  calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
  calendar.set(Calendar.MINUTE, minute);
  String format = "hh:mm a";
  if (android.text.format.DateFormat.is24HourFormat(fragment.context))
   format = "HH:mm";
  SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.getDefault());
  String time = dateFormat.format(calendar.getTime());
  // Seconds since midnight, e.g. 22:05 gives 79200 + 300 = 79500.
  int inputHour = (hourOfDay * 3600) + minute * 60;
  // mode 1 edits the start time, any other mode the end time
  if (fragment.pickerMinute == 1) {
   fragment.savedHour = inputHour;
   startInput.setText(time);
  } else {
   fragment.savedMinute = inputHour;
   endInput.setText(time);
  }
  // Results are computed only once both fields hold text; until then only the stored value
  // changes.
  if (startInput.getText().length() <= 0 || endInput.getText().length() <= 0)
   return;
  int totalMinutes = getTotalMinutes();
  int[] times = getFinalTimeInSeconds(totalMinutes, fragment.savedHour);
  // The results are seconds after midnight, not instants: shown as UTC clock times.
  dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
  // Reuses fragment.fajrTime as a scratch calendar, so its earlier value is overwritten.
  calendar = fragment.fajrTime;
  calendar.setTimeInMillis(times[0] * 1000L);
  time = dateFormat.format(calendar.getTime());
  firstTimeView.setText(time);
  calendar.setTimeInMillis(times[1] * 1000L);
  time = dateFormat.format(calendar.getTime());
  secondTimeView.setText(time);
  summaryView.setText(endInput.getText());
 }

 // Length of the interval in seconds, wrapping past midnight.
 private int getTotalMinutes() {
  int hour = fragment.savedHour,
    end = fragment.savedMinute;
  // Equal start and end give 0, so both results equal the start.
  int diff = end - hour;
  // E.g. 22:00 to 05:00 gives 86400 + 18000 - 79200 = 25200.
  if (diff < 0) {
   diff = (SECONDS_PER_DAY + end) - hour;
  }
  return diff;
 }

 /**
  * Offsets are added to the start, so sums can pass 86400, e.g. 79200 + 12600 = 91800.
  */
 private int[] getFinalTimeInSeconds(int totalMinutes, int hour) {
  int half = totalMinutes / 2;
  // Multiply before dividing; integer division truncates, e.g. 25200 * 2 / 3 = 16800.
  int secondHalf = (totalMinutes * 2) / 3;
  return new int[]{half + hour, secondHalf + hour};
 }
}
