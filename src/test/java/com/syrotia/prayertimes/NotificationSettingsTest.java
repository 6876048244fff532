/*
 * Robolectric tests drive the notification settings screen the way a user reaches it.
 * openNotificationSettings stores a city, builds MainActivity, sets the alarm volume, switches to
 * the settings tab and taps the notifications row. Each test then works through the same helpers:
 * row finds a row by its title string, summary reads that row's second line, tap clicks the row
 * and lets the main looper run, and pick chooses a menu entry in an open dialog. Results are
 * checked in the "myData" and default preferences, the shadow alarm manager and the shadow media
 * player.
 */
package com.syrotia.prayertimes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import app.notification.NotificationSettingsFragment;

import com.syrotia.prayertimes.alarm.TestAlarm;
import com.syrotia.prayertimes.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;

/** The notification settings screen, opened from the settings tab as the user does. */
@RunWith(RobolectricTestRunner.class)
public class NotificationSettingsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The same preferences file that tests fill before opening the screen and read back after a
     * dialog saves (mode 0 is MODE_PRIVATE).
     */
    private final SharedPreferences data = app.getSharedPreferences("myData", 0);
    /**
     * Stays null until openNotificationSettings runs, so row, summary and tap can only be used
     * after it.
     */
    private MainActivity main;

    private void openNotificationSettings() {
        TestSupport.pauseFrames();
        // The city is stored before the activity is built, so MainActivity starts with it already
        // in place, and the shadow alarm manager is told exact alarms are allowed.
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        TestSupport.storeBerlin(app);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Alarm stream volume 3 with no flags; azanChoiceVolumeAndPreview expects the volume
        // slider to show this as progress 2.
        main.getSystemService(AudioManager.class).setStreamVolume(AudioManager.STREAM_ALARM, 3, 0);
        main.navView.setSelectedItemId(R.id.navigation_settings);
        // The idle must come between the tab switch and the tap, because the settings rows have to
        // exist before row() searches for the notifications title.
        idle();
        tap(R.string.notifications);
    }

    private static void idle() {
        // Moves the main looper clock 50 ms in five 10 ms steps, so work posted during one step
        // can still run in a later one.
        for (int i = 0; i < 5; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }

    private View row(int title) {
        // title is a string resource id; the row is looked up by that text anywhere under the
        // activity's decor view.
        return TestSupport.findRow(main.getWindow().getDecorView(), main.getString(title));
    }

    private String summary(int title) {
        // Depends on the row layout: the summary is the second child of the row's second child,
        // and any other layout makes these casts throw.
        return ((TextView) ((ViewGroup) ((ViewGroup) row(title)).getChildAt(1)).getChildAt(1)).getText().toString();
    }

    private void tap(int title) {
        row(title).performClick();
        // Idling after the click lets the dialog or screen change that the click posts appear
        // before the test looks for it.
        idle();
    }

    private static void pick(AlertDialog dialog, int menu, int position) {
        // menu is the id of a dropdown inside the dialog, and position is the zero-based entry to
        // choose.
        TestSupport.choose(dialog.findViewById(menu), position);
    }

    @Test
    public void prayerDialogStoresItsChoicesAndSetsTheAlarms() {
        // commit() writes synchronously, so the screen sees these values when it is created and
        // shows "Standard alarm, 10 minutes" for dhuhr.
        data.edit().putString("notification_dhuhr", "alarm").putString("pre_notification_dhuhr", "pre_10").commit();
        openNotificationSettings();
        assertEquals("Azan", summary(R.string.fajr));
        assertEquals("Standard alarm, 10 minutes", summary(R.string.dhuhr));

        tap(R.string.asr);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.asr), ((TextView) dialog.findViewById(R.id.prayer_modal_title)).getText().toString());
        // Worked choices for asr: entry 2 of the sound menu is stored as "silent", entry 3 of the
        // reminder menu as "pre_15", and entry 1 of the reminder-sound menu as "alarm".
        TestSupport.noneDisablesTheReminderMenus(dialog);
        pick(dialog, R.id.menu1_list, 2);
        pick(dialog, R.id.menu2_list, 3);
        // The reminder-sound menu must be enabled once a reminder time has been picked.
        assertTrue(dialog.findViewById(R.id.menu3_list).isEnabled());
        pick(dialog, R.id.menu3_list, 1);
        assertEquals("Standard alarm", ((TextView) dialog.findViewById(R.id.menu3_list)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idle after saving, so the preference writes and alarm scheduling that follow the click
        // have run before the checks below.
        idle();
        assertEquals("silent", data.getString("notification_asr", null));
        assertEquals("pre_15", data.getString("pre_notification_asr", null));
        assertEquals("alarm", data.getString("pre_notification_asr_sound", null));
        assertEquals("Standard notification, 15 minutes", summary(R.string.asr));
        // Saving must leave at least one alarm scheduled.
        assertFalse(shadowOf(main.getSystemService(AlarmManager.class)).getScheduledAlarms().isEmpty());
    }

    @Test
    public void moreOpensTheNightDialog() {
        openNotificationSettings();
        tap(R.string.more_notifications);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Before any change, the first menu of the night dialog shows "Standard notification".
        assertEquals("Standard notification", ((TextView) dialog.findViewById(R.id.menu1_list)).getText().toString());
        // Entry 1 is stored as "alarm" for imn, entry 3 as "silent_no_sound" for ldn, and entry 4
        // as "none" for duha.
        pick(dialog, R.id.menu1_list, 1);
        pick(dialog, R.id.menu2_list, 3);
        pick(dialog, R.id.menu3_list, 4);
        ((CheckBox) dialog.findViewById(R.id.alhamdulillah_checkbox)).setChecked(false);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("alarm", data.getString("notification_imn_2", null));
        assertEquals("silent_no_sound", data.getString("notification_ldn_2", null));
        assertEquals("none", data.getString("notification_duha_2", null));
        // The default passed here is true, so the assertion fails if the key was never written.
        assertFalse(data.getBoolean("alhamdulillah", true));
    }

    @Test
    public void azanChoiceVolumeAndPreview() {
        // Registers azan as a 60-second playable source; azan2 is registered to throw IOException
        // when it is set as the source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse("android.resource://"
                + app.getPackageName() + "/" + R.raw.azan)), new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.addException(DataSource.toDataSource(app, Uri.parse("android.resource://"
                + app.getPackageName() + "/" + R.raw.azan2)), new IOException("unreadable"));
        openNotificationSettings();
        AudioManager audio = main.getSystemService(AudioManager.class);
        assertEquals("Azan 1", summary(R.string.azan));
        // The slider is the third child of the row's second child; its progress is the volume
        // minus 1, so 3 shows as 2.
        SeekBar volume = (SeekBar) ((ViewGroup) ((ViewGroup) row(R.string.volume)).getChildAt(1)).getChildAt(2);
        assertEquals(3, volume.getProgress() + 1);
        volume.setProgress(4);
        // setProgress alone does not save anything, so the stop-tracking callback is invoked by
        // hand; progress 4 becomes volume 5.
        shadowOf(volume).getOnSeekBarChangeListener().onStopTrackingTouch(volume);
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_ALARM));

        tap(R.string.volume);
        NotificationSettingsFragment screen = (NotificationSettingsFragment) main.getSupportFragmentManager()
                .findFragmentById(((View) row(R.string.volume).getParent().getParent().getParent()).getId());
        // The player is held here so that it can still be checked after the azan changes and after
        // the screen is left.
        MediaPlayer player = screen.mediaPlayer;
        assertTrue(player.isPlaying());
        tap(R.string.azan);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // List position 1 is Azan 2; choosing it stores "azan2" in the default preferences and
        // stops the preview.
        dialog.getListView().performItemClick(null, 1, 1);
        idle();
        assertEquals("Azan 2", summary(R.string.azan));
        assertFalse(player.isPlaying());
        assertEquals("azan2", android.preference.PreferenceManager.getDefaultSharedPreferences(app).getString("azan", null));

        // Azan 2 cannot be opened here: nothing plays and the icon shows play again.
        tap(R.string.volume);
        assertFalse(player.isPlaying());
        assertEquals(R.drawable.ic_azan_play, shadowOf(screen.findPreference("azan_volume").getIcon()).getCreatedFromResId());
        main.onBackPressed();
        // Leaving the screen must release the player, which puts it in END state.
        assertEquals("released when left", ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void testRowPostsTheSampleFiveSecondsLater() {
        openNotificationSettings();
        // The time is captured before the tap, and the trigger time is compared against it with
        // 1000 ms of slack.
        long now = System.currentTimeMillis();
        tap(R.string.test_notification);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(main.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            // Only the alarm whose saved intent targets TestAlarm counts; every other alarm is
            // skipped.
            if (TestAlarm.class.getName().equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())) {
                assertEquals(now + 5000, alarm.getTriggerAtMs(), 1000);
                return;
            }
        }
        // Reached only when no scheduled alarm targets TestAlarm.
        throw new AssertionError("no test alarm");
    }
}
