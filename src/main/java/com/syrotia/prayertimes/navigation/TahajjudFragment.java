/*
 * Shows the night tahajjud window taken from the host activity's prayerTimes map, six info cards,
 * and the reminder controls. The controls are three mode buttons and a minutes-before-fajr slider,
 * restored from the "tahajjud_alarm" and "minutes_before_fajr" entries in "myData". onAttach
 * copies the window times and city before onCreateView reads them. The click and slider listeners
 * receive this fragment and a PrayerTimeCalculator. updateButtons and createTimePicker use the
 * public view fields and alarmTime, which are set only when onCreateView gets past its city check.
 */
package com.syrotia.prayertimes.navigation;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.fragment.app.Fragment;

import com.google.android.material.datepicker.NavigationClickListener;
import com.google.android.material.slider.Slider;
import com.syrotia.prayertimes.R;
import com.syrotia.prayertimes.main.MainActivity;

import java.util.Calendar;
import java.util.Locale;

import app.prayer.alarms.PrayerTimeCalculator;

import app.listeners.FragmentHolder;
import app.listeners.TahajjudReminderClickListener;

public class TahajjudFragment extends Fragment {
    public static final int DEFAULT_MODE = 0;

    
    public String beginTime;
    public String endTime;
    public String city;
    public Context context;
    public TextView alarmMinutesText;
    public TextView beforeFajrText;
    public TextView reminderHintText;
    public Slider minutesSlider;
    public AppCompatImageButton noneButton;
    public AppCompatImageButton onetimeButton;
    public AppCompatImageButton dailyButton;
    public SharedPreferences preferences;
    public int pickerMinute = 0;
    /**
     * Set to the current time when the fragment object is created, and used as the picker's
     * starting hour and minute.
     */
    public final Calendar alarmTime = Calendar.getInstance();
    public final Calendar fajrTime = Calendar.getInstance();
    public boolean reminderOn = true;
    public boolean reminderEnabled = true;

    public int savedHour = 0;
    public int savedMinute = 0;


    @Override
    public final void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
        // Sync city key → "city" before reading
        MainActivity activity = ((MainActivity) context);
        activity.prayerTimes.put("city", activity.cityKey);
        // Read as plain strings and shown unchanged as "begin - end".
        beginTime = (String) activity.prayerTimes.get("ldn_begin");
        endTime = (String) activity.prayerTimes.get("ldn_end");
        city = (String) activity.prayerTimes.get("city");
        // Must be set here, because onCreateView reads the saved reminder mode and minutes from
        // it.
        preferences = this.context.getSharedPreferences("myData", Context.MODE_PRIVATE);
    }


    @NonNull
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tahajjud, container, false);

        // Cards that open the info sections
        int[] containerIds = {R.id.dua, R.id.howto, R.id.hadith, R.id.info, R.id.quran, R.id.nightcalculator};
        // Each id must exist in fragment_tahajjud, or findViewById returns null and
        // setOnClickListener throws.
        for (int id : containerIds) {
            View card = view.findViewById(id);
            card.setOnClickListener(new NavigationClickListener(7, this));
        }

        // With no location, only the info cards are wired. The view fields stay null, so
        // updateButtons must not be called on this path.
        if (city.equals("Lokalisieren")) {
            return view;
        }

        TextView tahajjudTime = view.findViewById(R.id.ldn_begin);
        tahajjudTime.setText(String.format(Locale.getDefault(),"%s - %s", beginTime, endTime));

        PrayerTimeCalculator calculator = new PrayerTimeCalculator(context);

        alarmMinutesText = view.findViewById(R.id.tahajjud_alarm_minutes);
        beforeFajrText = view.findViewById(R.id.before_fajr);
        minutesSlider = view.findViewById(R.id.slider);
        noneButton = view.findViewById(R.id.tahajjud_none);
        onetimeButton = view.findViewById(R.id.tahajjud_onetime);
        dailyButton = view.findViewById(R.id.tahajjud_daily);
        reminderHintText = view.findViewById(R.id.tahajjud_reminder_hint);

        ColorStateList selected = ColorStateList.valueOf(context.getColor(R.color.black));
        ColorStateList unselected = ColorStateList.valueOf(context.getColor(R.color.grey));

        // Default texts before the saved state is applied
        alarmMinutesText.setText(String.format(Locale.getDefault(), "%d %s", 10, getString(R.string.minutes)));
        reminderHintText.setText(getString(R.string.tahajjud_none_reminder_hint));

        boolean enabled;
        ColorStateList letTint;
        ColorStateList onetimeTint;
        ColorStateList dailyTint;

        int tahajjudReminderHint;

        String reminder = preferences.getString("tahajjud_alarm", "none");

        // "onetime" and "daily" select their own button and enable the minute controls. Any other
        // stored value, including the "none" default, selects the none button and disables the
        // slider and its texts.
        if (reminder.equals("onetime")) {
            letTint = unselected;
            onetimeTint = selected;
            dailyTint = unselected;
            tahajjudReminderHint = R.string.tahajjud_onetime_reminder_hint;
            enabled = true;
        }
        else if (reminder.equals("daily")) {
            letTint = unselected;
            onetimeTint = unselected;
            dailyTint = selected;
            tahajjudReminderHint = R.string.tahajjud_daily_reminder_hint;
            enabled = true;
        }
        else {
            letTint = selected;
            onetimeTint = unselected;
            dailyTint = unselected;
            tahajjudReminderHint = R.string.tahajjud_none_reminder_hint;
            enabled = false;
        }

        updateButtons(enabled, letTint, onetimeTint, dailyTint, tahajjudReminderHint);

        // The Material Slider rejects a value outside its range or off its step, so the stored
        // minutes must fit the slider set up in the layout.
        int minutesAlarm = preferences.getInt("minutes_before_fajr", 10);

        minutesSlider.setValue(minutesAlarm);

        alarmMinutesText.setText(String.format(Locale.getDefault(), "%d %s", minutesAlarm, getString(R.string.minutes)));

        // The none listener gets the two tints in the opposite order to the other two listeners.
        noneButton.setOnClickListener(new TahajjudReminderClickListener(this, selected, unselected, calculator, 0));
        onetimeButton.setOnClickListener(new TahajjudReminderClickListener(this, unselected, selected, calculator, 1));
        dailyButton.setOnClickListener(new TahajjudReminderClickListener(this, unselected, selected, calculator, 2));

        minutesSlider.addOnChangeListener(new FragmentHolder(this, calculator));


        return view;
    }

    /**
     * Records the minute argument in pickerMinute and opens the dialog at alarmTime's hour and
     * minute. It uses a 24-hour clock only when the device setting asks for it.
     */
    public final TimePickerDialog createTimePicker(TimePickerDialog.OnTimeSetListener listener, int minute) {
        pickerMinute = minute;
        return new TimePickerDialog(
                context,
                listener,
                alarmTime.get(Calendar.HOUR_OF_DAY),
                alarmTime.get(Calendar.MINUTE),
                DateFormat.is24HourFormat(context)
        );
    }

    /**
     * Applies one tint per button, and the reminder flag enables or disables the minute text, the
     * before-fajr text and the slider together. hintRes replaces the hint text.
     */
    public final void updateButtons(boolean reminder, ColorStateList none, ColorStateList onetime,
                               ColorStateList daily, int hintRes) {
        noneButton.setImageTintList(none);
        onetimeButton.setImageTintList(onetime);
        dailyButton.setImageTintList(daily);
        alarmMinutesText.setEnabled(reminder);
        beforeFajrText.setEnabled(reminder);
        minutesSlider.setEnabled(reminder);
        reminderHintText.setText(getString(hintRes));
    }

}
