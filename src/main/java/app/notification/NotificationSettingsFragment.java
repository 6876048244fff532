/*
 * Builds the notification settings screen: a summary for each prayer entry drawn from the stored
 * sound and reminder choices, the azan dropdown with a preview player, and an alarm volume slider
 * bounded by the system's alarm stream. onAttach must store the context before onCreatePreferences
 * runs, which the fragment lifecycle ensures. setPrayerKeys writes the shared key fields that the
 * summary code reads right after, so it must be called before those reads. The preview player is
 * made in onCreatePreferences, stopped in onStop and released in onDestroy.
 */
package app.notification;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import androidx.preference.DropDownPreference;
import androidx.preference.Preference;
import androidx.preference.SeekBarPreference;

import com.syrotia.prayertimes.R;

import app.prayer.alarms.AzanPreferenceChangeListener;
import app.prayer.alarms.StringArrayFactory;
import audio.StreamVolumeChangeListener;
import app.listeners.ListPreferenceListener;
import androidx.preference.PreferenceFragmentCompat;

import java.util.Locale;
import java.util.stream.IntStream;

public class NotificationSettingsFragment extends PreferenceFragmentCompat {
    /**
     * Set in onAttach; used for the preference file, the audio service and the package name.
     */
    public Context context;
    public MediaPlayer mediaPlayer;
    /**
     * These fields hold the prayer-specific storage keys picked by setPrayerKeys and are
     * overwritten on each call.
     */
    public int prayerNameRes;
    public String soundKey, preReminderKey, preSoundKey;
    public  static final int DEFAULT_INDEX = 0;

    @Override
    public final void onCreatePreferences(String str) {
        this.setPreferencesFromResource(str, R.xml.notification_preferences);
        Preference testPreference = this.findPreference("test_notification");
        // The screen's XML must define "azan" and "azan_volume", since both are used below with no
        // null check.
        DropDownPreference azanPreference = (DropDownPreference)this.findPreference("azan");
        SeekBarPreference volumePreference = (SeekBarPreference)this.findPreference("azan_volume");
        Preference morePreference = this.findPreference("more_notification_key");
        // The order of this array sets the order in which entries are visited; the loop below
        // covers all five slots.
        Preference[] prayerPreferences = new Preference[]{this.findPreference("fajr_notification_key"), this.findPreference("dhuhr_notification_key"), this.findPreference("asr_notification_key"), this.findPreference("maghrib_notification_key"), this.findPreference("isha_notification_key")};
        if (morePreference != null) {
            morePreference.setOnPreferenceClickListener(new PrayerPreferenceClickListener(this, 0));
        }

        int i;
        for(i = 0; i < 5; ++i) {
            Preference prayerPreference = prayerPreferences[i];
            // Entries missing from the XML or without a preference store are skipped and keep
            // their XML summary.
            if (prayerPreference != null && prayerPreference.getSharedPreferences() != null) {
                // After the loop the key fields hold the keys of the last entry handled.
                this.setPrayerKeys(prayerPreference.getKey());
                String[] values = new String[2];
                // Values come from the "myData" file, with "azan" as the default sound and "none"
                // as the default reminder.
                SharedPreferences sharedPreferences = this.context.getSharedPreferences("myData", Context.MODE_PRIVATE);
                values[0]= sharedPreferences.getString(this.soundKey, "azan");
                values[1] = sharedPreferences.getString(this.preReminderKey, "none");
                String summary;
                // Both set gives "sound, reminder", e.g. "alarm" with "pre_15" shows the standard
                // alarm title followed by 15 and the minutes text; otherwise only the sound title
                // is shown.
                if (!values[0].equals("none") && !values[1].equals("none")) {
                    Object[] formatArgs = new Object[2];
                    formatArgs[0] = this.getSoundTitle(values[0]);
                    String reminder = values[1];
                    int reminderIndex;
                    // Turns the stored reminder code into a position, and any unknown code becomes
                    // -1, which shows the none text.
                    switch(reminder) {
                        case "pre_10":
                            reminderIndex = 0;
                            break;
                        case "pre_15":
                            reminderIndex = 1;
                            break;
                        case "pre_20":
                            reminderIndex = 2;
                            break;
                        case "pre_25":
                            reminderIndex = 3;
                            break;
                        case "pre_30":
                            reminderIndex = 4;
                            break;
                        case "pre_5":
                            reminderIndex = 5;
                            break;
                        default:
                            reminderIndex = -1;
                            break;
                    }

                    switch(reminderIndex) {
                        case 0:
                            reminder = String.format(Locale.getDefault(), "%d %s", 10, this.getString(R.string.minutes));
                            break;
                        case 1:
                            reminder = String.format(Locale.getDefault(), "%d %s", 15, this.getString(R.string.minutes));
                            break;
                        case 2:
                            reminder = String.format(Locale.getDefault(), "%d %s", 20, this.getString(R.string.minutes));
                            break;
                        case 3:
                            reminder = String.format(Locale.getDefault(), "%d %s", 25, this.getString(R.string.minutes));
                            break;
                        case 4:
                            reminder = String.format(Locale.getDefault(), "%d %s", 30, this.getString(R.string.minutes));
                            break;
                        case 5:
                            reminder = String.format(Locale.getDefault(), "%d %s", 5, this.getString(R.string.minutes));
                            break;
                        default:
                            reminder = this.getString(R.string.none);
                    }

                    formatArgs[1] = reminder;
                    summary = String.format("%s, %s", formatArgs);
                } else {
                    summary = this.getSoundTitle(values[0]);
                }

                prayerPreference.setSummary(summary);
                prayerPreference.setOnPreferenceClickListener(new PrayerPreferenceClickListener(this, 1));
            }
        }

        // Alarm usage makes the preview play on the alarm stream, the same stream the slider below
        // controls.
        this.mediaPlayer = new MediaPlayer();
        this.mediaPlayer.setAudioAttributes((new AudioAttributes.Builder()).setUsage(AudioAttributes.USAGE_ALARM).setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build());

        azanPreference.setSummary(this.getAzanTitle(azanPreference.getValue()));
        // One entry per element of azan_values, so labels line up with stored values by index.
        azanPreference.setEntries((CharSequence[])IntStream.range(0, this.getResources().getStringArray(R.array.azan_values).length).mapToObj(new DropdownLabelFormatter(this, azanPreference)).toArray(new StringArrayFactory(2)));
        azanPreference.setOnPreferenceChangeListener(new AzanPreferenceChangeListener(this, 5, volumePreference));
        AudioManager audioManager = (AudioManager)this.context.getSystemService(Context.AUDIO_SERVICE);
        // The slider's maximum is never below its minimum
        i = audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM);
        int minVolume = volumePreference.getMin();
        if (i < minVolume) {
            i = minVolume;
        }

        // The max is set, and the slider redrawn, only when the bound actually changes.
        if (i != volumePreference.getMax()) {
            volumePreference.setMax(i);
            volumePreference.notifyChanged();
        }

        // The slider starts at the current system alarm volume rather than a stored value.
        volumePreference.setValue(audioManager.getStreamVolume(AudioManager.STREAM_ALARM));
        volumePreference.setOnPreferenceChangeListener(new StreamVolumeChangeListener(AudioManager.STREAM_ALARM, audioManager));
        volumePreference.setOnPreferenceClickListener(new ListPreferenceListener(this, volumePreference, azanPreference));
        if (testPreference != null) {
            testPreference.setOnPreferenceClickListener(new PrayerPreferenceClickListener(this, 2));
        }

    }

    /**
     * Gives the 1-based position of value in azan_values, so the second value yields the azan text
     * plus 2; a value not found yields 1. value must not be null.
     */
    public final String getAzanTitle(String value) {
        int index = 0;
        String[] azanValues = this.getResources().getStringArray(R.array.azan_values);

        int number;
        while(true) {
            if (index >= azanValues.length) {
                number = 1;
                break;
            }

            if (value.equals(azanValues[index])) {
                number = index + 1;
                break;
            }

            ++index;
        }

        return String.format(Locale.getDefault(), "%s %d", this.getString(R.string.azan), number);
    }

    /**
     * Maps a stored sound code to its label: "silent" shows the standard notification text,
     * "silent_no_sound" shows the silent text, and any code not listed, "azan" included, shows the
     * azan text. A null code throws.
     */
    public final String getSoundTitle(String sound) {
        String title;
        switch(sound) {
            case "silent_no_sound":
                title = this.getString(R.string.silent);
                break;
            case "silent":
                title = this.getString(R.string.standard_notification);
                break;
            case "none":
                title = this.getString(R.string.none);
                break;
            case "alarm":
                title = this.getString(R.string.standard_alarm);
                break;
            default:
                title = this.getString(R.string.azan);
        }

        return title;
    }

    /**
     * A value matching azan_values at index i picks the i-th raw sound, and no match falls back to
     * the first. The result is an android.resource URI built from the package name and that
     * resource id.
     */
    public final Uri getAzanUri(String value) {
        String[] azanValues = this.getResources().getStringArray(R.array.azan_values);
        int[] sounds = new int[]{R.raw.azan, R.raw.azan2, R.raw.azan3};
        int sound = sounds[0];

        for(int index = 0; index < azanValues.length; ++index) {
            if (value.equals(azanValues[index])) {
                sound = sounds[index];
                break;
            }
        }

        return Uri.parse("android.resource://" + this.context.getPackageName() + "/" + sound);
    }

    /**
     * Any key not listed, "fajr_notification_key" included, falls to the fajr keys.
     */
    public final void setPrayerKeys(String key) {
        String soundSettingKey;
        switch(key) {
            case "isha_notification_key":
                this.prayerNameRes = R.string.isha;
                this.soundKey = "notification_isha";
                this.preReminderKey = "pre_notification_isha";
                soundSettingKey = "pre_notification_isha_sound";
                break;
            case "maghrib_notification_key":
                this.prayerNameRes = R.string.maghrib;
                this.soundKey = "notification_maghrib";
                this.preReminderKey = "pre_notification_maghrib";
                soundSettingKey = "pre_notification_maghrib_sound";
                break;
            case "dhuhr_notification_key":
                this.prayerNameRes = R.string.dhuhr;
                this.soundKey = "notification_dhuhr";
                this.preReminderKey = "pre_notification_dhuhr";
                soundSettingKey = "pre_notification_dhuhr_sound";
                break;
            case "asr_notification_key":
                this.prayerNameRes = R.string.asr;
                this.soundKey = "notification_asr";
                this.preReminderKey = "pre_notification_asr";
                soundSettingKey = "pre_notification_asr_sound";
                break;
            default:
                this.prayerNameRes = R.string.fajr;
                this.soundKey = "notification_fajr";
                this.preReminderKey = "pre_notification_fajr";
                soundSettingKey = "pre_notification_fajr_sound";
                break;
        }

        this.preSoundKey = soundSettingKey;
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public final void onStop() {
        this.called = true;
        // Stops a preview that is still playing when the screen is no longer visible.
        if (this.mediaPlayer.isPlaying()) {
            this.mediaPlayer.stop();
        }

    }

    @Override
    public final void onDestroy() {
        // Each build makes its own player, so this one is released with its screen.
        this.mediaPlayer.release();
    }
}
