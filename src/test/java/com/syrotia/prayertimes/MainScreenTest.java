/*
 * Drives MainActivity through its views as a user would. It covers the bottom tabs and back, the
 * floating button menu with its three panels (dhikr counter, names list, azkar cards), the
 * notification's No action, and the prompt to rate the app. Each test starts one or more
 * activities with start(), which reads the "myData" store and the default preferences that were
 * set just before. Clicks are delivered with performClick, and animations are advanced by idle in
 * 10 ms steps. The default Locale is saved before each test and restored after it, and also inside
 * the loops that change the language.
 */
package com.syrotia.prayertimes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.syrotia.prayertimes.alarm.AlhamdulilahAlarm2;
import com.syrotia.prayertimes.main.MainActivity;
import com.syrotia.prayertimes.navigation.GebetszeitenFragment;
import com.syrotia.prayertimes.navigation.QiblaFragment;
import com.syrotia.prayertimes.navigation.SettingsFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.util.Locale;

import app.notification.BannerSettingsFragment;
import names.NamesData;

/** The main screen driven as a user: tabs, back, the FAB menu and its three panels, the review prompt. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private Locale locale;

    @Before
    public void setUp() {
        // Setting "languages" changes the default Locale, so it is saved here and put back.
        locale = Locale.getDefault();
        TestSupport.pauseFrames();
        TestSupport.storeBerlin(app);
        // A static field keeps its value across tests in one JVM; zeroing it gives every test the
        // same starting count.
        MainActivity.sharedCounter = 0;
        // Exact alarms are allowed so the alarm booking that runs during the activity's start can
        // take place.
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
    }

    @After
    public void tearDown() {
        Locale.setDefault(locale);
    }

    @Test
    public void tabsSwitchScreensHideFabsOnSettingsAndBackLeavesTheSubScreen() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("automatic", false).commit();
        MainActivity a = start(null);
        View fabs = a.findViewById(R.id.fabs);
        // Index 1 is the Qibla tab, where the floating buttons stay visible.
        tab(a, 1);
        assertTrue(shown(a) instanceof QiblaFragment);
        assertEquals(View.VISIBLE, fabs.getVisibility());
        tab(a, 3);
        assertTrue(shown(a) instanceof SettingsFragment);
        // On Settings the buttons become INVISIBLE, not GONE, so they keep their place in the
        // layout.
        assertEquals(View.INVISIBLE, fabs.getVisibility());

        for (int row : new int[] {R.string.notifications, R.string.manual_correction}) {
            ((View) text(a, a.getString(row)).getParent().getParent()).performClick();
            assertFalse(shown(a) instanceof SettingsFragment);
            a.onBackPressed();
            assertTrue(shown(a) instanceof SettingsFragment);
        }
        ((View) text(a, a.getString(R.string.banner)).getParent().getParent()).performClick();
        assertTrue(shown(a) instanceof BannerSettingsFragment);
        // The banner screen hides the bottom navigation entirely, and back brings it back.
        assertEquals(View.GONE, a.navView.getVisibility());
        a.onBackPressed();
        assertTrue(shown(a) instanceof SettingsFragment);
        assertEquals(View.VISIBLE, a.navView.getVisibility());
        assertFalse(shadowOf(a).isTaskMovedToBack());
        a.onBackPressed();
        // Back on the top-level Settings screen moves the task to the background instead of
        // staying in the app.
        assertTrue(shadowOf(a).isTaskMovedToBack());

        tab(a, 0);
        assertTrue(shown(a) instanceof GebetszeitenFragment);
        assertEquals(View.VISIBLE, fabs.getVisibility());
    }

    @Test
    public void fabMenuOpensAndCollapsesAndEachPanelClosesByButtonAndBack() {
        fabMenuIn("en");
        fabMenuIn("ar"); // right to left
    }

    private void fabMenuIn(String language) {
        settings().edit().putString("languages", language).commit();
        MainActivity a = start(null);
        // The fullscreen view shows while the menu is open; it is GONE after each of the three
        // ways of closing checked below.
        View label = a.findViewById(R.id.fullscreen);
        int[] subs = {R.id.fab1, R.id.fab2, R.id.fab3};
        idle(50); // laid out, as before a user's first tap
        click(a, R.id.fab);
        // The opening animation needs about 300 ms before the sub buttons reach their final
        // places.
        idle(300);
        for (int sub : subs) { // wholly on the screen
            View fab = a.findViewById(sub);
            Rect seen = new Rect();
            // A global visible rect equal to the button's full size means no edge is cut off by
            // the screen, in either layout direction.
            assertTrue(language, fab.getGlobalVisibleRect(seen) && seen.width() == fab.getWidth() && seen.height() == fab.getHeight());
        }
        assertEquals(View.VISIBLE, label.getVisibility());
        click(a, R.id.fab);
        assertEquals(View.GONE, label.getVisibility());
        // The menu is reopened and then closed by tapping the fullscreen view, and after that by
        // back. Back only closes the menu and does not leave the task.
        click(a, R.id.fab);
        label.performClick();
        assertEquals(View.GONE, label.getVisibility());
        click(a, R.id.fab);
        a.onBackPressed();
        assertEquals(View.GONE, label.getVisibility());
        assertFalse(shadowOf(a).isTaskMovedToBack());

        int[] panels = {R.id.fab1_content, R.id.fab2_content, R.id.fab3_content};
        int[] closes = {R.id.fab1_closeButton, R.id.fab2_closeButton, R.id.fab3_closeButton};
        // Each panel is opened from its sub button, closed by its close button, reopened and
        // closed by back. 800 ms lets the closing animation end before GONE is checked.
        for (int i = 0; i < 3; i++) {
            View panel = a.findViewById(panels[i]);
            openPanel(a, subs[i]);
            assertEquals(View.VISIBLE, panel.getVisibility());
            assertEquals(View.GONE, label.getVisibility());
            click(a, closes[i]);
            idle(800);
            assertEquals(View.GONE, panel.getVisibility());
            openPanel(a, subs[i]);
            assertEquals(View.VISIBLE, panel.getVisibility());
            a.onBackPressed();
            idle(800);
            assertEquals(View.GONE, panel.getVisibility());
        }
        assertFalse(shadowOf(a).isTaskMovedToBack());
        // Restored here because the caller runs this twice with different languages in one test.
        Locale.setDefault(locale);
    }

    @Test
    public void dhikrRoundCountsTotalAndTodayTellsEveryThirdAndResets() {
        // A stored total of 2 is shown as soon as the panel opens.
        data().edit().putInt("totalCounter", 2).commit();
        MainActivity a = start(null);
        openPanel(a, R.id.fab1);
        int[] buttons = {R.id.dhikrButton1, R.id.dhikrButton2, R.id.dhikrButton3};
        int[] values = {R.id.dhikrValue1, R.id.dhikrValue2, R.id.dhikrValue3};
        int[] checks = {R.id.dhikrCheck1, R.id.dhikrCheck2, R.id.dhikrCheck3};
        int[] names = {R.string.dhikr_tasbih, R.string.dhikr_tahmid, R.string.dhikr_takbir};
        assertEquals("2", textOf(a, R.id.totalCounter));
        assertEquals("0", textOf(a, R.id.todayCounter));
        for (int i = 0; i < 3; i++) {
            assertNotNull(find((View) a.findViewById(values[i]).getParent(), a.getString(names[i])));
            // 34 taps but 33 shown: the counter stops at 33 and then shows its check mark.
            tap(a, buttons[i], 34);
            assertEquals("33", textOf(a, values[i]));
            assertEquals(View.VISIBLE, a.findViewById(checks[i]).getVisibility());
        }
        // Finishing all three rounds adds one to the total (2 to 3) and to today (0 to 1), and the
        // total is saved at once.
        assertEquals("3", textOf(a, R.id.totalCounter));
        assertEquals("1", textOf(a, R.id.todayCounter));
        assertEquals(3, data().getInt("totalCounter", 0));
        // The milestone toast is delayed; it appears once the total reaches 3.
        idle(3000);
        assertEquals(a.getString(R.string.dhikr_milestone), ShadowToast.getTextOfLatestToast());

        click(a, R.id.dhikrReset);
        for (int i = 0; i < 3; i++) {
            assertEquals("0", textOf(a, values[i]));
            // Reset sets all three values to 0 and hides the checks as INVISIBLE.
            assertEquals(View.INVISIBLE, a.findViewById(checks[i]).getVisibility());
        }
    }

    @Test
    public void namesPanelListsTheNinetyNineNamesInTheAppLanguage() {
        // With "de" the names list uses the German translations.
        settings().edit().putString("languages", "de").commit();
        MainActivity a = start(null);
        openPanel(a, R.id.fab2);
        ListView list = a.findViewById(R.id.listView);
        assertEquals(99, list.getAdapter().getCount());
        // The adapter builds the 99th row directly, so no scrolling is needed to read it.
        View last = list.getAdapter().getView(98, null, list);
        assertEquals("99", textOf(last, R.id.name_number));
        assertEquals(NamesData.arabicNames[98], textOf(last, R.id.name_arabic));
        assertEquals(NamesData.transcriptions[98], textOf(last, R.id.name_transcription));
        assertEquals(NamesData.germanTranslations[98], textOf(last, R.id.name_translation));
    }

    @Test
    public void azkarCardsOpenDialogsThatStepCountAndLeadToTheCounterPanel() {
        MainActivity a = start(null);
        openPanel(a, R.id.fab3);
        // Expected counts on the 15 bubbles, in the order of bubbleIds. Cards 10 to 12 each carry
        // two bubbles, hence ids such as "10_1" and "10_2".
        int[] bubbles = {3, 3, 1, 1, 1, 100, 10, 7, 1, 1, 3, 1, 3, 1, 3};
        String[] bubbleIds = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10_1", "10_2", "11_1", "11_2", "12_1", "12_2"};
        for (int i = 0; i < 15; i++) {
            assertEquals(String.valueOf(bubbles[i]), textOf(a, id("fab3_bubble_" + bubbleIds[i])));
        }
        for (int i = 1; i <= 12; i++) {
            assertEquals(String.valueOf(i), textOf(a, id("fab3_index_" + i)));
            // Each card must contain its own dhikr string, resource "azkar_" plus the number.
            assertNotNull(find(a.findViewById(id("azkar_" + i)), dhikr(i)));
        }

        // Card 3 opens a dialog numbered 3. Right steps to 4 and left back to 3, with dialogNumber
        // checking the shown text each time.
        click(a, R.id.azkar_3);
        assertEquals("3", dialogNumber());
        dialog().findViewById(R.id.azkar_button_right).performClick();
        assertEquals("4", dialogNumber());
        dialog().findViewById(R.id.azkar_button_left).performClick();
        assertEquals("3", dialogNumber());
        dialog().dismiss();

        click(a, R.id.azkar_7);
        View counter = dialog().findViewById(R.id.azkar_counter_text);
        // Five taps on card 7's counter show 5, below its cap.
        for (int i = 0; i < 5; i++) counter.performClick();
        assertEquals("5", ((TextView) counter).getText().toString());
        dialog().dismiss();

        click(a, R.id.azkar_6);
        // The dhikr button of card 6 closes the dialog. After 700 ms the azkar panel is gone and
        // the counter panel is open.
        dialog().findViewById(R.id.fab_dhikr_button).performClick();
        assertFalse(dialog().isShowing());
        idle(700);
        assertEquals(View.GONE, a.findViewById(R.id.fab3_content).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.fab1_content).getVisibility());
        Dialog sixth = dialog();
        // Back from the counter panel returns to the azkar panel and shows a new dialog, not the
        // old instance, again numbered 6.
        a.onBackPressed();
        idle(800);
        assertEquals(View.GONE, a.findViewById(R.id.fab1_content).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.fab3_content).getVisibility());
        assertNotSame(sixth, dialog());
        assertTrue(dialog().isShowing());
        assertEquals("6", dialogNumber());
    }

    @Test
    public void alhamdulillahNoOpensTheDhikrCounterPanel() {
        // An empty intent is enough for the reminder to post notification 30 with its Yes and No
        // actions.
        new AlhamdulilahAlarm2().onReceive(app, new Intent());
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        Notification reminder = shadowOf(manager).getNotification(30);
        assertEquals(app.getString(R.string.no), reminder.actions[1].title.toString());
        Intent no = shadowOf(reminder.actions[1].actionIntent).getSavedIntent();

        // Starting with the No intent opens the counter panel and cancels the reminder.
        MainActivity a = start(no);
        idle(500);
        assertEquals(View.VISIBLE, a.findViewById(R.id.fab1_content).getVisibility());
        assertNull(shadowOf(manager).getNotification(30));
    }

    @Test
    public void reviewPromptOnTheThirdStartRateOpensTheStoreThenNeverAgain() {
        // The prompt shows only on the third start; each start resets ShadowDialog so
        // getLatestDialog reflects that start alone.
        AlertDialog first = null;
        for (int i = 1; i <= 3; i++) {
            ShadowDialog.reset();
            start(null);
            first = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(i == 3, first != null && first.isShowing());
        }
        shadowOf(app).clearNextStartedActivities();
        // Rate opens the store page through a market: URI for this package.
        first.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(50);
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
        // After Rate was chosen, starts four to nine show no prompt.
        for (int i = 4; i <= 9; i++) {
            ShadowDialog.reset();
            start(null);
            assertNull(ShadowDialog.getLatestDialog());
        }
    }

    // --- rules ---

    @Test
    public void dhikrRoundCountsOnceUntilResetAndTodayStartsAgainOnANewDay() {
        // Yesterday's date with a today count of 5: on start, today must read 0 while the total of
        // 3 stays.
        data().edit().putInt("totalCounter", 3).putInt("todayCounter", 5)
                .putString("todayDate", LocalDate.now().minusDays(1).toString()).commit();
        MainActivity a = start(null);
        openPanel(a, R.id.fab1);
        assertEquals("0", textOf(a, R.id.todayCounter));
        int[] buttons = {R.id.dhikrButton1, R.id.dhikrButton2, R.id.dhikrButton3};
        // One full round raises the total to 4 and today to 1. Three more taps on the finished
        // first counter count nothing further.
        for (int b : buttons) tap(a, b, 33);
        tap(a, R.id.dhikrButton1, 3);
        assertEquals("4", textOf(a, R.id.totalCounter));
        assertEquals("1", textOf(a, R.id.todayCounter));
        idle(3000);
        // No milestone toast when the total reaches 4.
        assertNull(ShadowToast.getLatestToast());
        // After reset a second round counts again: total 5, today 2, saved together with today's
        // date.
        click(a, R.id.dhikrReset);
        for (int b : buttons) tap(a, b, 33);
        assertEquals("5", textOf(a, R.id.totalCounter));
        assertEquals("2", textOf(a, R.id.todayCounter));
        assertEquals(2, data().getInt("todayCounter", 0));
        assertEquals(LocalDate.now().toString(), data().getString("todayDate", ""));
    }

    @Test
    public void azkarDialogsWrapAtBothEndsAndCountersStopAtTheirCaps() {
        MainActivity a = start(null);
        openPanel(a, R.id.fab3);
        click(a, R.id.azkar_12);
        // Card 12 wraps forward to 1, and card 1 wraps back to 12.
        dialog().findViewById(R.id.azkar_button_right).performClick();
        assertEquals("1", dialogNumber());
        dialog().findViewById(R.id.azkar_button_left).performClick();
        assertEquals("12", dialogNumber());
        dialog().dismiss();
        idle(50);

        click(a, R.id.azkar_7);
        TextView counter = dialog().findViewById(R.id.azkar_counter_text);
        // Twelve taps on card 7 stop at 10. Stepping right to card 8 gives a fresh counter that
        // stops at 7.
        for (int i = 0; i < 12; i++) counter.performClick();
        assertEquals("10", counter.getText().toString());
        dialog().findViewById(R.id.azkar_button_right).performClick();
        idle(50);
        assertEquals("8", dialogNumber());
        // The counter view is looked up again because stepping replaced the dialog, as the latest
        // dialog is read anew.
        counter = dialog().findViewById(R.id.azkar_counter_text);
        assertEquals("0", counter.getText().toString());
        for (int i = 0; i < 9; i++) counter.performClick();
        assertEquals("7", counter.getText().toString());
    }

    @Test
    public void reviewPromptCyclesEveryThirdStartUntilAnsweredNever() {
        StringBuilder shownAt = new StringBuilder();
        for (int i = 1; i <= 9; i++) {
            ShadowDialog.reset();
            start(null);
            AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
            if (prompt == null) continue;
            shownAt.append(i).append(' ');
            // later on the 3rd, never on the 6th
            prompt.getButton(i == 3 ? AlertDialog.BUTTON_NEUTRAL : AlertDialog.BUTTON_NEGATIVE).performClick();
            idle(50);
        }
        assertEquals("3 6 ", shownAt.toString());
        // RateCounter is read from the "myData" store and must not pass 5 by the end.
        assertTrue(data().getInt("RateCounter", 0) <= 5);
    }

    @Test
    public void namesFollowTheLanguageMalayIndonesianShareArabicAndUnknownUseEnglish() {
        // Malay and Indonesian share the Indonesian list. Arabic and the unknown "xx" take the
        // English translations.
        String[][] cases = {{"ms", NamesData.indonesianTranslations[0]}, {"in", NamesData.indonesianTranslations[0]},
                {"ar", NamesData.englishTranslations[0]}, {"xx", NamesData.englishTranslations[0]}};
        for (String[] c : cases) {
            settings().edit().putString("languages", c[0]).commit();
            MainActivity a = start(null);
            ListView list = a.findViewById(R.id.listView);
            assertEquals(c[0], c[1], textOf(list.getAdapter().getView(0, null, list), R.id.name_translation));
            // Restored for every case, since each start with a new language changes the default
            // Locale.
            Locale.setDefault(locale);
        }
    }

    // --- helpers ---

    private MainActivity start(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** In steps: a view animation started by a post inside one long idleFor never gets its frames here. */
    private static void idle(long ms) {
        // Ten-millisecond steps, so a total of 800 ms runs as 80 separate idleFor calls.
        for (long t = 0; t < ms; t += 10) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }

    private static void click(MainActivity a, int id) {
        a.findViewById(id).performClick();
    }

    private static void tap(MainActivity a, int id, int times) {
        for (int i = 0; i < times; i++) click(a, id);
    }

    /**
     * Opens the main menu, picks a sub button, then waits 600 ms for the panel to finish
     * appearing.
     */
    private static void openPanel(MainActivity a, int subFab) {
        click(a, R.id.fab);
        click(a, subFab);
        idle(600);
    }

    private static void tab(MainActivity a, int index) {
        // Clicks the navigation view's child at that index.
        a.navView.getChildAt(index).performClick();
    }

    private static Object shown(MainActivity a) {
        ViewGroup host = a.findViewById(R.id.nav_host_fragment);
        // Looks the fragment up by the id of the nav host's first child view.
        return a.getSupportFragmentManager().findFragmentById(host.getChildAt(0).getId());
    }

    private static String textOf(Object parent, int id) {
        // Accepts either a View or the activity; any other type fails the cast.
        View v = parent instanceof View ? ((View) parent).findViewById(id) : ((MainActivity) parent).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    /**
     * Fails with the missing text as message, so a caller always gets a view back.
     */
    private static View text(MainActivity a, String text) {
        View found = find(a.getWindow().getDecorView(), text);
        assertNotNull(text, found);
        return found;
    }

    /**
     * Returns the first TextView, depth first, whose text equals the string exactly. Unlike
     * collectTexts, it also finds views that are not shown.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Looks the view id up by name at run time; getIdentifier gives 0 for an unknown name.
     */
    private int id(String name) {
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }

    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    private String dhikr(Object n) {
        // The string resource named "azkar_" plus the number or number text passed in.
        return app.getString(app.getResources().getIdentifier("azkar_" + n, "string", app.getPackageName()));
    }

    /** The dialog's number, once the dialog is seen to show that number's dhikr. */
    private String dialogNumber() {
        // The R.id.test view holds the dialog's number as text.
        String n = ((TextView) dialog().findViewById(R.id.test)).getText().toString();
        assertNotNull(n, find(dialog().getWindow().getDecorView(), dhikr(n)));
        return n;
    }

    /**
     * The app's own "myData" store, where the counters, todayDate and RateCounter live.
     */
    private android.content.SharedPreferences data() {
        return app.getSharedPreferences("myData", Context.MODE_PRIVATE);
    }

    /**
     * The default preferences hold the language setting.
     */
    private android.content.SharedPreferences settings() {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }
}
