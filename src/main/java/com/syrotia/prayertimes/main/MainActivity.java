/*
 * Runs the app's main screen. attachBaseContext picks the app language from the stored "languages"
 * setting, or from a supported device language, and opens the default settings file. onCreate then
 * opens the "myData" file, computes the day's prayer times into prayerTimes, and wires up the FAB
 * panels, the dhikr counters, the list of 99 names and the bottom navigation. The two preference
 * files, prayerCalculator, cityKey and the view fields are state shared by the methods, so
 * onNewIntent, onBackPressed and updateWidgetIfNeeded depend on the order in which onCreate sets
 * them up. The launch intent and later intents share one path through onNewIntent, and
 * saveLocation turns coordinates into a stored time zone name through a nested latitude and
 * longitude comparison tree.
 */
package com.syrotia.prayertimes.main;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;
import android.util.ArrayMap;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.DelayedRunnable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.DhikrProgressTracker;
import androidx.fragment.app.FragmentManager;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.navigation.ui.NavItemSelectedListener;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationBarView;
import com.syrotia.prayertimes.PrayerWidget;
import com.syrotia.prayertimes.R;

import app.azkar.ui.DhikrDialogController;
import app.azkar.ui.FabMenuController;
import azkar.NameItem;
import common.NameListAdapter;
import listeners.CloseClickListener;
import listeners.DestinationListener;
import listeners.ProgressBarInitializer;
import names.NamesData;
import app.nav.menu.NavigationMenuUpdater;
import app.prayer.alarms.AlarmScheduler;
import app.prayer.alarms.PrayerTimeCalculator;
import app.prayer.alarms.StringArrayFactory;
import app.prayer.alarms.TimeFormatter;
import prayer.TimeZoneLookup;
import prefs.AppCallbacks;
import android.preference.PreferenceManager;
import review.MainActivity2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.Objects;
import java.util.stream.IntStream;

/**
 * State lives in public instance fields that the methods below share: the two preference files,
 * the prayer calculator, the stored city, and the view references that onBackPressed and
 * onNewIntent inspect.
 */
public class MainActivity extends AppCompatActivity implements AppCallbacks {

    /**
     * Parent of the whole FAB group. onCreate and onNewIntent hide it with INVISIBLE, so it keeps
     * its layout space, when the settings screen is the target.
     */
    public ConstraintLayout fabContainer;
    /**
     * The three expandable panels, indexed 0 to 2. onBackPressed closes the first visible one in
     * index order, and panels 0 and 2 are also handed to the dhikr controller.
     */
    public ConstraintLayout[] fabContent;

    /**
     * onBackPressed reads its visibility to decide whether the FAB menu is expanded and must be
     * collapsed.
     */
    public TextView fullscreenView;

    // Controller that manages FAB group and local expand behavior
    public FabMenuController fabMenu;
    /**
     * Bottom bar. onNewIntent selects its settings item, and onBackPressed makes it visible again
     * when leaving settings.
     */
    public BottomNavigationView navView;
    /**
     * Built over the twelve azkar cards. onBackPressed replays its intro animations after panel 0
     * is closed.
     */
    public DhikrDialogController dhikrController;

    public static int sharedCounter;
    /**
     * Filled by initPrayerTimes with formatted time strings under fajr, shuruk, dhuhr, asr,
     * maghrib, isha, imn, ldn_begin, ldn_end, duha_begin and duha_end. The raw ArrayMap type means
     * readers get Object values and must cast them.
     */
    public ArrayMap prayerTimes;

    /**
     * Stored city name, or the sentinel "Lokalisieren" when none has been saved.
     * updateWidgetIfNeeded does nothing while it holds that sentinel.
     */
    public String cityKey;


    /**
     * Device language code, taken in attachBaseContext from the first configured locale. onCreate
     * uses it to seed the "languages" setting on first run.
     */
    public String language;

    /**
     * The private "myData" file, holding the city, coordinates, country code, time zone, alarm
     * options, rate counter and first-start flag. It is assigned at the top of onCreate, so it is
     * still null while attachBaseContext runs.
     */
    public SharedPreferences dataPrefs;
    /**
     * The default shared-preferences file, holding "languages" and "location". It is assigned in
     * attachBaseContext, which the framework calls before onCreate, so onCreate can read it at
     * once.
     */
    public SharedPreferences settingsPrefs;
    /**
     * Created by initPrayerTimes. updateWidgetIfNeeded dereferences it, so initPrayerTimes must
     * run first. scheduleAlarms takes its own calculator parameter, which shadows this field.
     */
    public PrayerTimeCalculator prayerCalculator;
    /**
     * When true, back makes the bottom bar visible and pops one back-stack entry instead of
     * sending the task to the background.
     */
    public boolean settingsOpened;

    public boolean ready = true;

    public boolean dirty = false;


    /**
     * The setup order matters. Preferences and prayer times are prepared before super.onCreate,
     * views are looked up only after setContentView, and the launch intent and widget are handled
     * last, once navView, fabContainer and the calculator exist.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Must be assigned before initPrayerTimes, which reads the stored city from this file.
        dataPrefs = getSharedPreferences("myData", Context.MODE_PRIVATE);

        // First run only: stores the device language if the supported list contains it, or "en"
        // otherwise. Later reads of "languages" then get the same value that attachBaseContext
        // fell back to without saving; an unlisted device language leads to "en" being stored.
        if (!settingsPrefs.contains("languages")) {
            String def = getSupportedLanguage(MainActivity.this, language);
            settingsPrefs.edit().putString("languages", def).apply();
        }
        // Fills prayerTimes, prayerCalculator and cityKey before any view exists.
        // updateWidgetIfNeeded depends on the last two.
        initPrayerTimes();

        // The theme is applied before super.onCreate and setContentView, so the inflated layout
        // picks it up.
        setTheme(R.style.BlueTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Bottom navigation setup
        navView = findViewById(R.id.nav_view);
        // Label of the settings destination, compared below with the current destination's label
        // to decide whether the FAB group starts hidden.
        String settingsLabel = getString(R.string.settings);


        // ===== FAB CONTAINER WIRE-UP =====
        fabContainer = findViewById(R.id.fabs);

        // Panel order fixes the indices used everywhere: the close listeners, onBackPressed and
        // the dhikr controller all address panels by position 0 to 2.
        fabContent = new ConstraintLayout[]{
                findViewById(R.id.fab1_content),
                findViewById(R.id.fab2_content),
                findViewById(R.id.fab3_content)
        };

        FloatingActionButton mainFab = findViewById(R.id.fab);
        FloatingActionButton[] btns = new FloatingActionButton[]{
                findViewById(R.id.fab1),
                findViewById(R.id.fab2),
                findViewById(R.id.fab3)
        };

        ImageView[] closes = new ImageView[]{
                findViewById(R.id.fab1_closeButton),
                findViewById(R.id.fab2_closeButton),
                findViewById(R.id.fab3_closeButton)
        };
        // Each close button gets a listener bound to its own index 0 to 2. The loop bound of 3
        // matches the three-element arrays above.
        for (int idx = 0; idx < 3; idx++) {
            closes[idx].setOnClickListener(new CloseClickListener(this, idx));
        }

        // Looked up before the FAB controller is built. The controller receives it along with the
        // main button, the three buttons and panels, and a flag that is true only when "languages"
        // (read with "en" as default) is "ar" or "ur".
        fullscreenView = findViewById(R.id.fullscreen);
        // create FabMenuController to manage fabs behaviour
        fabMenu = new FabMenuController(this, fullscreenView, mainFab, btns, fabContent, settingsPrefs.getString("languages","en").equals("ar")||settingsPrefs.getString("languages","en").equals("ur"));


        // Twelve cards, in order azkar_1 to azkar_12, handed to the dhikr controller together with
        // the FAB controller and panels 0 and 2.
        MaterialCardView[] azkarCards = new MaterialCardView[]{
                findViewById(R.id.azkar_1),
                findViewById(R.id.azkar_2),
                findViewById(R.id.azkar_3),
                findViewById(R.id.azkar_4),
                findViewById(R.id.azkar_5),
                findViewById(R.id.azkar_6),
                findViewById(R.id.azkar_7),
                findViewById(R.id.azkar_8),
                findViewById(R.id.azkar_9),
                findViewById(R.id.azkar_10),
                findViewById(R.id.azkar_11),
                findViewById(R.id.azkar_12)
        };

        dhikrController = new DhikrDialogController(this, fabMenu, fabContent[0], fabContent[2], azkarCards);
        ProgressBar[] progressBars = {findViewById(R.id.dhikrProgress1), findViewById(R.id.dhikrProgress2), findViewById(R.id.dhikrProgress3)};
        // Each of the three progress bars goes through ProgressBarInitializer before the tracker
        // below receives the same array.
        Arrays.stream(progressBars).forEach(new ProgressBarInitializer());
/* real dhikr */

        TextView[] realDhikrValues = {findViewById(R.id.dhikrValue1), findViewById(R.id.dhikrValue2), findViewById(R.id.dhikrValue3)};
        FloatingActionButton[] realDhikrButtons = {findViewById(R.id.dhikrButton1), findViewById(R.id.dhikrButton2), findViewById(R.id.dhikrButton3)};
        ImageView[] realDhikrChecks = {findViewById(R.id.dhikrCheck1), findViewById(R.id.dhikrCheck2), findViewById(R.id.dhikrCheck3)};
        Button resetButton = findViewById(R.id.dhikrReset);
        TextView totalCounterLabel = findViewById((R.id.totalCounter));
        TextView todayCounterLabel = findViewById((R.id.todayCounter));
        // The tracker gets the progress bars, reset button, value labels, buttons, check marks and
        // both counter labels. Each three-element array is built in the same 1-2-3 order.
        DhikrProgressTracker dhikr = new DhikrProgressTracker(this, progressBars, resetButton, realDhikrValues, realDhikrButtons, realDhikrChecks, totalCounterLabel, todayCounterLabel);

        ListView listView = findViewById(R.id.listView);
        ArrayList<NameItem> myList = new ArrayList<>();
        String[] translations;
        // Chooses the translation column for the names from the stored language. "ms" and "in"
        // share one array, and any value without its own case, including "ar" and "en", gets the
        // English array; for example, "fr" selects frenchTranslations.
        switch (settingsPrefs.getString("languages", "en")) {
            case "ms":
            case "in": translations = NamesData.indonesianTranslations; break; //id
            case "fr": translations = NamesData.frenchTranslations; break;
            case "ru": translations = NamesData.russianTranslations; break;
            case "tr": translations = NamesData.turkishTranslations; break;
            case "es": translations = NamesData.spanishTranslations; break;
            case "de": translations = NamesData.germanTranslations; break;
            case "ur": translations = NamesData.urduTranslations; break;
            default: translations = NamesData.englishTranslations; //en
        }

        // Builds exactly 99 rows, numbered "1" to "99". Names, transcriptions and the chosen
        // translations are read at the same index, so each of those arrays needs at least 99
        // entries.
        for (int i = 0; i < 99; i++) {
            myList.add(new NameItem(String.valueOf(i + 1), NamesData.arabicNames[i], NamesData.transcriptions[i], translations[i]));
        }
        NameListAdapter nameListAdapter = new NameListAdapter(this, myList);
        listView.setAdapter(nameListAdapter);

        // Navigation is wired only when the host fragment is found. If it is null, the bottom bar
        // gets no selection listener and no destination listener is added.
        NavHostFragment navHost = (NavHostFragment) this.getSupportFragmentManager()
                .findFragmentById(R.id.nav_host_fragment);

        if (navHost != null) {
            NavController navController = navHost.navHostController;
            // A host without a controller is treated as a setup error and aborts onCreate with an
            // exception.
            if (navController == null) {
                throw new IllegalStateException("NavController is not available before onCreate()");
            }

            // Connect bottom nav view with the NavController
            navView.setOnItemSelectedListener(new NavItemSelectedListener(navController));
            // Keeps the bottom bar's selection in step with destination changes. The updater holds
            // the bar only through a WeakReference, so this registration does not by itself keep
            // the view reachable.
            navController.addOnDestinationChangedListener(new NavigationMenuUpdater(new WeakReference<NavigationBarView>(navView), navController));

            // Destination change listener in its own class
            if (Objects.equals(Objects.requireNonNull(navController.getCurrentDestination()).label, settingsLabel)) {
                // Runs when the current destination's label equals the settings label.
                // requireNonNull throws if the controller has no current destination yet.
                fabContainer.setVisibility(View.INVISIBLE);
            }
            // Later destination changes go to DestinationListener, which receives this activity
            // and the settings label.
            navController.addOnDestinationChangedListener(new DestinationListener(this, settingsLabel));


        }


        // Sends the launching intent through the same extras handling as later intents, so a start
        // from the widget or the notification is acted on. navView and fabContainer must already
        // be assigned at this point.
        onNewIntent(getIntent()); // For initial launch
        /* Widget anzeigen */
        updateWidgetIfNeeded();

        AlarmScheduler alarmScheduler = new AlarmScheduler(this);

        /* start review MainActivity2 */
        int rateCounter = dataPrefs.getInt("RateCounter", 0);
        // Cycles the counter so the review prompt appears on the third onCreate and then on every
        // third one after it. Stored values go 0, 1, 2 (prompt), 3, 4, 5; a read of 5 is turned
        // back into 2, which prompts again and is stored as 3.
        if (rateCounter == 5) {
            rateCounter = 2;
        }
        if (rateCounter == 2) new MainActivity2(this);
        // Pre-increment saves the value after this run, one past the value just examined.
        dataPrefs.edit().putInt("RateCounter", ++rateCounter).apply();

        // static label texts for fab3 sections
        TextView[] fab3IndexLabels = {
                findViewById(R.id.fab3_index_1),
                findViewById(R.id.fab3_index_2),
                findViewById(R.id.fab3_index_3),
                findViewById(R.id.fab3_index_4),
                findViewById(R.id.fab3_index_5),
                findViewById(R.id.fab3_index_6),
                findViewById(R.id.fab3_index_7),
                findViewById(R.id.fab3_index_8),
                findViewById(R.id.fab3_index_9),
                findViewById(R.id.fab3_index_10),
                findViewById(R.id.fab3_index_11),
                findViewById(R.id.fab3_index_12)
        };
        TextView[] fab3WorshipBubbles = {
                findViewById(R.id.fab3_bubble_1),
                findViewById(R.id.fab3_bubble_2),
                findViewById(R.id.fab3_bubble_3),
                findViewById(R.id.fab3_bubble_4),
                findViewById(R.id.fab3_bubble_5),
                findViewById(R.id.fab3_bubble_6),
                findViewById(R.id.fab3_bubble_7),
                findViewById(R.id.fab3_bubble_8),
                findViewById(R.id.fab3_bubble_9),
                findViewById(R.id.fab3_bubble_10_1),
                findViewById(R.id.fab3_bubble_10_2),
                findViewById(R.id.fab3_bubble_11_1),
                findViewById(R.id.fab3_bubble_11_2),
                findViewById(R.id.fab3_bubble_12_1),
                findViewById(R.id.fab3_bubble_12_2)
        };
        // Numbers 1 to 12 are formatted with the default locale that attachBaseContext set from
        // the app language, so the digits use that locale's zero digit.
        for (int i = 0; i < fab3IndexLabels.length; i++) {
            fab3IndexLabels[i].setText(String.format(Locale.getDefault(), "%d", (i + 1)));
        }
        // One count per bubble, paired by position. Both arrays have fifteen entries, and bubbles
        // 10_1 to 12_2 take the last six slots; for example, bubble_6 shows 100.
        int[] fab3BubbleCounts = {3, 3, 1, 1, 1, 100, 10, 7, 1, 1, 3, 1, 3, 1, 3};
        for (int i = 0; i < fab3WorshipBubbles.length; i++) {
            fab3WorshipBubbles[i].setText(String.format(Locale.getDefault(), "%d", fab3BubbleCounts[i]));
        }


    }


    /**
     * Handles extras both for intents delivered to a running activity and, through the call in
     * onCreate, for the launch intent. The two keys are checked independently, so an intent
     * carrying both triggers both actions.
     */
    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Null for an intent without extras; both checks below guard against that.
        BaseBundle intentExtras = intent.getExtras();

        /* widget clicked */
        if (intentExtras != null && intentExtras.containsKey("widgetclick")) {
            // Records the widget click in dataPrefs before switching the bottom bar to the
            // settings item and hiding the FAB group.
            dataPrefs.edit().putBoolean("widgetclick", true).apply();
            navView.setSelectedItemId(R.id.navigation_settings);
            if (fabContainer.getVisibility() == View.VISIBLE) {
                fabContainer.setVisibility(View.INVISIBLE);
            }

        }
        /* Notification: open the dhikr dialog */
        if (intentExtras != null && intentExtras.containsKey("dhikr")) {

            // A Handler built without a Looper argument posts to the current thread's looper. The
            // 100 ms delay lets the running callback, such as onCreate, finish before
            // DelayedRunnable runs with argument 11.
            Handler dhikrHandler = new Handler();
            dhikrHandler.postDelayed(new DelayedRunnable(11, this), 100);

            // Cancels the notification with id 30 right away, before the delayed runnable has run.
            NotificationManagerCompat dhikrNotifications = new NotificationManagerCompat(this);
            dhikrNotifications.cancel(30);
        }

    }

    /* apply the selected app language to the base context */
    @Override
    public final void attachBaseContext(Context base) {
        //specify the language
        Configuration config = base.getResources().getConfiguration();
        // Called before onCreate. Takes the language of the first configured locale, which
        // onCreate later uses to seed the stored setting.
        language = config.getLocales().get(0).getLanguage();
        // Opens the default preferences file directly from base, because this activity has no base
        // context of its own until super.attachBaseContext returns.
        settingsPrefs = base.getSharedPreferences(
                PreferenceManager.getDefaultSharedPreferencesName(base), Context.MODE_PRIVATE);
        // A stored choice wins. Without one, the supported fallback is used here but not saved;
        // onCreate saves it.
        String locale = settingsPrefs.getString("languages", getSupportedLanguage(base, language));
        // Keeps the current default country and replaces only the language. Locale.setDefault
        // makes String.format and getDisplayCountry elsewhere follow it; for example, stored "fr"
        // with default country DE gives fr_DE.
        Locale local = new Locale(locale, Locale.getDefault().getCountry());
        Locale.setDefault(local);
        config.setLocale(local);
        // Resources of the new configuration context resolve strings in the chosen language.
        // Passing it to super makes it the activity's base.
        base = base.createConfigurationContext(config); //update the language of activity
        super.attachBaseContext(base);

    }

    /* check if the device's language is supported by the app, if NOT use the default language  */
    public static String getSupportedLanguage(Context base, String language) {

        // Exact, case-sensitive match against R.array.sprache_values. A null language, a language
        // not in the array, or an empty array all yield "en"; "de" is returned only if the array
        // contains "de".
        String[] strings = base.getResources().getStringArray(R.array.sprache_values);
        for (String string : strings) {
            if (string.equals(language)) {
                return language;
            }
        }
        return "en"; //= default 

    }

    /**
     * Back is consumed in a fixed order: an open panel, then the expanded menu, then the settings
     * flag; otherwise moveTaskToBack(true) sends the whole task to the background.
     * super.onBackPressed is not called, so this method does not finish the activity.
     */
    @Override
    public final void onBackPressed() {
        // 1) Close an open FAB content panel
        for (int i = 0; i < fabContent.length; i++) {
            // Only the first visible panel in index order is closed per press, and the method
            // returns right after.
            if (fabContent[i].getVisibility() == View.VISIBLE) {
                fabMenu.slideLayoutOut(fabContent[i]);

                // Closing panel 0 also replays the dhikr controller's intro animations.
                if (i == 0) {
                    dhikrController.playIntroAnimations();
                }
                return;
            }
        }

        // 2) Collapse the FAB menu
        if (fullscreenView.getVisibility() == View.VISIBLE) {
            fabMenu.collapseMenu();
            return;
        }
        // handle settings or main pager navigation
        if (this.settingsOpened) {
            // Makes the bottom bar visible, pops one back-stack entry and clears the flag, so the
            // next back press reaches moveTaskToBack.
            navView.setVisibility(View.VISIBLE);
            FragmentManager fm = getSupportFragmentManager();
            // Pops the top back-stack entry.
            fm.popBackStack();
            settingsOpened = false;
        } else
            moveTaskToBack(true);
    }

    /* ask the launcher to pin the given widget */
    public final void requestPinWidget(Class widgetClass) {
        // The component names the given provider class within this package.
        AppWidgetManager mAppWidgetManager =
                getSystemService(AppWidgetManager.class);
        ComponentName myProvider =
                new ComponentName(this, widgetClass);

        //Optional, add parem to pin widget
        Bundle parem = new Bundle();
        parem.putString("ggg", "ggg");

        // Only launchers that report pin support get a request; otherwise the method returns doing
        // nothing. The callback PendingIntent uses request code 300 and FLAG_IMMUTABLE and targets
        // the provider class itself.
        if (mAppWidgetManager.isRequestPinAppWidgetSupported()) {
            // Callback broadcast sent to the widget provider when the widget is pinned
            PendingIntent pinnedWidgetCallbackIntent =
                    PendingIntent.getBroadcast(this, 300,
                            new Intent(this, widgetClass),
                            PendingIntent.FLAG_IMMUTABLE);

            // Any exception thrown by requestPinAppWidget ends the method quietly.
            try {
                boolean success = mAppWidgetManager.requestPinAppWidget(myProvider,
                        parem, pinnedWidgetCallbackIntent);
            } catch (Exception e) {
                // ignore if cant create pinned intent
            }
        }
    }

    /**
     * Computes the prayer times and related time windows and stores them into the {@link ArrayMap}
     * {@link #prayerTimes}, then reads the stored city.
     */
    public final void initPrayerTimes() {
        // A fresh calculator is built on each call. The stream maps indices 0 to 5 through
        // TimeFormatter and collects them with the StringArrayFactory generator, and the String[]
        // cast relies on that generator's array type.
        prayerCalculator = new PrayerTimeCalculator(this);
        String[] times = (String[]) IntStream.range(0, 6).mapToObj(new TimeFormatter(prayerCalculator, 1)).toArray(new StringArrayFactory(1));
        ArrayMap<String, String> data = new ArrayMap<>();
        // Index order fixes the keys: 0 to 5 become fajr, shuruk, dhuhr, asr, maghrib and isha.
        data.put("fajr", times[0]);
        data.put("shuruk", times[1]);
        data.put("dhuhr", times[2]);
        data.put("asr", times[3]);
        data.put("maghrib", times[4]);
        data.put("isha", times[5]);
        // imn comes from getMidnight, narrowed to int before formatting.
        data.put("imn", prayerCalculator.formatTime((int) prayerCalculator.getMidnight()));
        // two thirds of the way from times[4] to the next day's times[0]
        data.put("ldn_begin", prayerCalculator.formatTime((int) ((prayerCalculator.times[0] + (long) 24 * 60 * 60 - prayerCalculator.times[4]) * 2 / 3 + prayerCalculator.times[4])));
        // The window that begins at ldn_begin ends at fajr. The start above treats times as
        // seconds, as the added 24*60*60 implies. With times[4] at 64800 and times[0] at 18000,
        // the night spans 18000 + 86400 − 64800 = 39600 and two thirds of it is 26400, so the
        // start is 64800 + 26400 = 91200. That is past 86400 and goes to formatTime unchanged.
        data.put("ldn_end", times[0]);
        // duha_begin and duha_end are the first two entries of getDisallowedWindows, each narrowed
        // to int before formatting.
        data.put("duha_begin", prayerCalculator.formatTime((int) prayerCalculator.getDisallowedWindows()[0]));
        data.put("duha_end", prayerCalculator.formatTime((int) prayerCalculator.getDisallowedWindows()[1]));


        // The field is replaced only once the map is complete, so readers of prayerTimes never see
        // a partly filled map.
        this.prayerTimes = data;
        // "Lokalisieren" comes back when no city has been saved yet, and updateWidgetIfNeeded
        // treats it as no location.
        cityKey = dataPrefs.getString("cityKey", "Lokalisieren");
    }

    /**
     * Saves the user's geographic location details and the derived time zone name.
     * <p>
     * If no country code is supplied, it is determined from the country name. The method persists
     * the city key, coordinates, resolved country code and the time zone (looked up from the
     * coordinates via {@link TimeZoneLookup}) in {@link #dataPrefs}, then updates the stored
     * location string in {@link #settingsPrefs}.
     * </p>
     *
     * @param longitude   the user's longitude
     * @param latitude    the user's latitude
     * @param city        the user's city
     * @param countryName the user's country name
     * @param countryCode the user's country code (may be {@code null})
     */
    public final void saveLocation(float longitude, float latitude, String city, String countryName, String countryCode) {
        // Only when no code is given: scans the ISO country codes and takes the first whose
        // display name in the current default locale equals countryName exactly. With an English
        // default locale, "Germany" yields "DE". A name in another language matches nothing, and
        // the code stays null.
        if (countryCode == null) {
            for (String iso : Locale.getISOCountries()) {
                Locale countryLocale = new Locale(Locale.getDefault().getLanguage(), iso);
                if (countryLocale.getDisplayCountry().equals(countryName)) {
                    countryCode = countryLocale.getCountry();
                    break;
                }
            }
        }
        // The editor queues city, coordinates and country code but is applied only once the time
        // zone is added at the end, so all five values are committed together.
        SharedPreferences.Editor editor = dataPrefs.edit().putString("cityKey", city)
                .putFloat("latitudeKey", (float) latitude)
                .putFloat("longitudeKey", (float) longitude)
                .putString("countryCode", countryCode);

        // Decision tree over latitude and longitude that yields the index of the time zone name
        String[] timezoneNames = TimeZoneLookup.timezoneNames;
        // Local copies of the coordinates used by every comparison in the tree.
        float lat = (float) (double) latitude;
        float lng = (float) (double) longitude;
        // Starting value, kept by any exit that breaks out of the block without assigning, as two
        // of the eastern branches do.
        int zoneIndex = 3;
        // Labeled block in which each leaf sets zoneIndex and breaks out. A test written as !(x <
        // c) means x >= c, and because NaN fails every < test, a NaN coordinate always takes that
        // side; traced, NaN for both values ends at index 290.
        lookup: {
            // First split is at longitude 40.22758, with the west handled here and the east in the
            // else branch. Example: lat 0, lng 30 stays west, fails lng < -74.79045, and with lat
            // below 27.433542 and lng not below -34.628223 goes to lookupAfrica.
            if (lng < 40.22758F) {
                if (lng < -74.79045F) {
                    // West of -74.79045: below latitude 11.948729 the tree decides inline, and at
                    // or above it lookupNorthAmerica decides.
                    if (lat < 11.948729F) {
                        // West of -148.91505 the tree splits at latitude -15.365572 into two
                        // inline subtrees.
                        if (lng < -148.91505F) {
                            if (!(lat < -15.365572F)) {
                                // West of -170.33939 and north of -15.365572: lat ≥ -8.332863
                                // gives 396. Between -12.982796 and -8.332863 the result is 399,
                                // 415 or 397, and further south longitude picks 426, 389 or 415.
                                if (lng < -170.33939F) {
                                    if (!(lat < -8.332863F)) {
                                        zoneIndex = 396;
                                        break lookup;
                                    }
                                    if (!(lat < -12.982796F)) {
                                        if (lng < -172.26396F) {
                                            if (!(lat < -9.006964F)) {
                                                zoneIndex = 399;
                                                break lookup;
                                            }
                                        } else if (lat < -10.844975F) {
                                            zoneIndex = 415;
                                            break lookup;
                                        }
                                        zoneIndex = 397;
                                        break lookup;
                                    }
                                    if (lng < -175.91904F) {
                                        zoneIndex = 426;
                                        break lookup;
                                    }
                                    if (lng < -171.12291F) {
                                        zoneIndex = 389;
                                        break lookup;
                                    }
                                    zoneIndex = 415;
                                    break lookup;
                                }
                                // East of -170.33939 in this band: lat ≥ -8.716879 gives 405.
                                // Otherwise longitude picks 415, 420 or 405, and points at or east
                                // of -149.99254 fall through to 422; for example, lat -10, lng
                                // -149.5 gets 422.
                                if (!(lat < -8.716879F)) {
                                    zoneIndex = 405;
                                    break lookup;
                                }
                                if (lng < -162.8377F) {
                                    if (lng < -169.21248F) {
                                        zoneIndex = 415;
                                        break lookup;
                                    }
                                    zoneIndex = 420;
                                    break lookup;
                                }
                                if (lng < -157.67474F) {
                                    zoneIndex = 420;
                                    break lookup;
                                }
                                if (lng < -149.99254F) {
                                    zoneIndex = 405;
                                    break lookup;
                                }
                            } else {
                                // South of -15.365572 and west of -162.90717, the latitude bands
                                // and longitude cuts reach 205, 392, 390, 398, 412 or 420. Every
                                // path that does not break earlier ends at 424.
                                if (lng < -162.90717F) {
                                    if (lat < -22.13247F) {
                                        if (lat < -31.152578F) {
                                            if (lat < -75.0F) {
                                                zoneIndex = 205;
                                                break lookup;
                                            }
                                            if (!(lat < -37.433796F)) {
                                                zoneIndex = 392;
                                                break lookup;
                                            }
                                            zoneIndex = 390;
                                            break lookup;
                                        }
                                        if (lat < -29.03033F) {
                                            zoneIndex = 390;
                                            break lookup;
                                        }
                                    } else if (lat < -18.37029F) {
                                        if (lat < -19.391685F) {
                                            if (lng < -178.01839F) {
                                                zoneIndex = 398;
                                                break lookup;
                                            }
                                        } else if (lng < -174.40912F) {
                                            if (lng < -176.45018F) {
                                                zoneIndex = 398;
                                                break lookup;
                                            }
                                        } else if (lng < -171.9345F) {
                                            zoneIndex = 412;
                                            break lookup;
                                        }
                                    } else if (lng < -175.39368F) {
                                        if (lng < -176.94446F) {
                                            zoneIndex = 398;
                                            break lookup;
                                        }
                                    } else if (!(lng < -173.52954F)) {
                                        zoneIndex = 420;
                                        break lookup;
                                    }
                                    zoneIndex = 424;
                                    break lookup;
                                }
                                // East of -162.90717 and south of -15.365572: lat from -21.595903
                                // to -18.624323 gives 420. Further south, lat below -49.301826
                                // gives 205, and between -23.126467 and -21.595903 lng below
                                // -157.66774 gives 420; everything else falls through to 422.
                                if (lat < -18.624323F) {
                                    if (!(lat < -21.595903F)) {
                                        zoneIndex = 420;
                                        break lookup;
                                    }
                                    if (lat < -23.126467F) {
                                        if (lat < -49.301826F) {
                                            zoneIndex = 205;
                                            break lookup;
                                        }
                                    } else if (lng < -157.66774F) {
                                        zoneIndex = 420;
                                        break lookup;
                                    }
                                }
                            }
                        } else if (lat < -19.605165F) {
                            // Between -148.91505 and -74.79045 and south of -19.605165: below
                            // -66.0, polygons[0] picks 207 or 205. Between -66.0 and -48.58223 the
                            // polygon test picks 169 or 177, and from -48.58223 to -33.406 the
                            // result is 177.
                            if (lat < -24.28032F) {
                                if (lat < -33.406F) {
                                    if (lat < -48.58223F) {
                                        if (lat < -66.0F) {
                                            if (TimeZoneLookup.polygons[0].contains(lat, lng)) {
                                                zoneIndex = 207;
                                                break lookup;
                                            }
                                            zoneIndex = 205;
                                            break lookup;
                                        }
                                        // Longitude -74.97285 chooses whether polygons[1] or
                                        // polygons[2] is tested. A point outside the chosen one
                                        // gives 169, and a point inside falls through to 177.
                                        if (lng < -74.97285F ? !TimeZoneLookup.polygons[1].contains(lat, lng) : !TimeZoneLookup.polygons[2].contains(lat, lng)) {
                                            zoneIndex = 169;
                                            break lookup;
                                        }
                                    }
                                    zoneIndex = 177;
                                    break lookup;
                                }
                                // Between -33.406 and -24.28032: lat ≥ -26.087 gives 417.
                                // Otherwise, at or east of -143.25833 the split at -26.7025 gives
                                // 394 or 177, and the rest falls through to 422.
                                if (!(lat < -26.087F)) {
                                    zoneIndex = 417;
                                    break lookup;
                                }
                                if (!(lng < -143.25833F)) {
                                    if (!(lat < -26.7025F)) {
                                        zoneIndex = 394;
                                        break lookup;
                                    }
                                    zoneIndex = 177;
                                    break lookup;
                                }
                            } else if (!(lng < -138.29388F)) {
                                // Between -24.28032 and -19.605165, east of -138.29388 splits at
                                // -134.2448 into 401 and 417; west of it falls through to 422.
                                if (lng < -134.2448F) {
                                    zoneIndex = 401;
                                    break lookup;
                                }
                                zoneIndex = 417;
                                break lookup;
                            }
                        } else if (!(lng < -140.96739F)) {
                            // North of -19.605165 and east of -140.96739, points east of
                            // -138.12038 are handled inside. Otherwise lat ≥ -14.596066 gives 409,
                            // and points further south fall through to 422.
                            if (!(lng < -138.12038F)) {
                                // At or east of -86.85084, latitude 4.215425 separates the zone133
                                // block from the checks around -83.54568 and -82.50602. West of
                                // -86.85084, lng < -136.08302 gives 422 and lat ≥ 3.608283 gives
                                // 400; any unmatched path in this part reaches 90.
                                if (!(lng < -86.85084F)) {
                                    if (lat < 4.215425F) {
                                        if (lat < 1.469581F) {
                                            // zone133 is a second label: break zone133 skips the
                                            // 112 assignment and lands on 133, as does any
                                            // latitude below -8.981652. Inside the band,
                                            // polygons[3] to [11] choose 133, 80 or 112, and a
                                            // point caught by no breaking test ends at 112.
                                            zone133: {
                                                if (!(lat < -8.981652F)) {
                                                    if (lat < -3.756035F) {
                                                        if (lng < -79.71305F ? !TimeZoneLookup.polygons[3].contains(lat, lng)
                                                                : !TimeZoneLookup.polygons[4].contains(lat, lng)) {
                                                            break zone133;
                                                        }
                                                    } else if (lng < -79.655334F) {
                                                        if (TimeZoneLookup.polygons[5].contains(lat, lng)) {
                                                            break zone133;
                                                        }
                                                    } else if (lat < -1.143227F) {
                                                        if (TimeZoneLookup.polygons[6].contains(lat, lng)) {
                                                            break zone133;
                                                        }
                                                    } else if (lng < -77.22289F) {
                                                        if (TimeZoneLookup.polygons[7].contains(lat, lng)) {
                                                            zoneIndex = 80;
                                                            break lookup;
                                                        }
                                                    } else if (lat < 0.163177F) {
                                                        if (!(lng < -76.00667F)) {
                                                            if (lat < -0.490025F) {
                                                                if (TimeZoneLookup.polygons[8].contains(lat, lng)) {
                                                                    break zone133;
                                                                }
                                                            } else {
                                                                if (TimeZoneLookup.polygons[9].contains(lat, lng)) {
                                                                    zoneIndex = 80;
                                                                    break lookup;
                                                                }
                                                                if (TimeZoneLookup.polygons[10].contains(lat, lng)) {
                                                                    break zone133;
                                                                }
                                                            }
                                                        }
                                                    } else if (!TimeZoneLookup.polygons[11].contains(lat, lng)) {
                                                        zoneIndex = 80;
                                                        break lookup;
                                                    }
                                                    zoneIndex = 112;
                                                    break lookup;
                                                }
                                            }
                                            zoneIndex = 133;
                                            break lookup;
                                        }
                                        // Between latitudes 1.469581 and 4.215425 the result is 80
                                        // with no polygon test.
                                        zoneIndex = 80;
                                        break lookup;
                                    }
                                    if (lng < -83.54568F) {
                                        if (TimeZoneLookup.polygons[12].contains(lat, lng)) {
                                            zoneIndex = 137;
                                            break lookup;
                                        }
                                    } else {
                                        if (!(lng < -82.50602F)) {
                                            // At or east of -78.64823, a point outside
                                            // polygons[14] (below 7.779632) or polygons[15] (at or
                                            // above it) gives 80. Everything else at or east of
                                            // -82.50602 gives 161.
                                            if (!(lng < -78.64823F) && (lat < 7.779632F ? !TimeZoneLookup.polygons[14].contains(lat, lng)
                                                    : !TimeZoneLookup.polygons[15].contains(lat, lng))) {
                                                zoneIndex = 80;
                                                break lookup;
                                            }
                                            zoneIndex = 161;
                                            break lookup;
                                        }
                                        // Between -83.54568 and -82.50602 only points inside
                                        // polygons[13] get 161; the rest fall through to 90.
                                        if (TimeZoneLookup.polygons[13].contains(lat, lng)) {
                                            zoneIndex = 161;
                                            break lookup;
                                        }
                                    }
                                } else {
                                    if (lng < -136.08302F) {
                                        zoneIndex = 422;
                                        break lookup;
                                    }
                                    if (!(lat < 3.608283F)) {
                                        zoneIndex = 400;
                                        break lookup;
                                    }
                                }
                                zoneIndex = 90;
                                break lookup;
                            }
                            if (!(lat < -14.596066F)) {
                                zoneIndex = 409;
                                break lookup;
                            }
                        }
                        // Fallback for the inline part south of 11.948729. Example: lat 0, lng
                        // -145 is east of -148.91505, north of -19.605165 and west of -140.96739,
                        // so it skips every branch and gets 422.
                        zoneIndex = 422;
                    } else {
                        // Example: lat 40, lng -100 is west of -74.79045 and north of 11.948729,
                        // so this helper decides.
                        zoneIndex = TimeZoneLookup.lookupNorthAmerica(lat, lng);
                    }
                } else {
                    // Between -74.79045 and 40.22758, four helpers split the area. Latitude
                    // 27.433542 separates south from north, then longitude -34.628223 (south) or
                    // 4.940364 (north) picks the helper; for example, lat 50, lng 10 goes to
                    // lookupEurope.
                    zoneIndex = lat < 27.433542F ? lng < -34.628223F ? TimeZoneLookup.lookupSouthAmerica(lat, lng) : TimeZoneLookup.lookupAfrica(lat, lng)
                            : lng < 4.940364F ? TimeZoneLookup.lookupNorthAtlantic(lat, lng) : TimeZoneLookup.lookupEurope(lat, lng);
                }
            } else {
                // East of 40.22758 the first split is at latitude 6.459. A path in either half
                // that neither breaks nor reaches a helper lands on 408.
                if (lat < 6.459F) {
                    if (lat < -13.507685F) {
                        // Example: lat -20, lng 140 is south of -13.507685 and goes to
                        // lookupAustralasia.
                        zoneIndex = TimeZoneLookup.lookupAustralasia(lat, lng);
                        break lookup;
                    }
                    // Between -13.507685 and 6.459: west of 137.03174 the cuts at 79.76954 and
                    // 51.396614 apply, and between 79.76954 and 137.03174 lookupIndonesia decides.
                    if (lng < 137.03174F) {
                        if (lng < 79.76954F) {
                            if (lng < 51.396614F) {
                                // West of 51.396614 and north of -9.003195, polygons[18] to [21]
                                // choose 43 or 41, or keep the starting value 3 through one of the
                                // two bare breaks.
                                if (!(lat < -9.003195F)) {
                                    if (lat < 1.448202F) {
                                        if (TimeZoneLookup.polygons[18].contains(lat, lng)) {
                                            zoneIndex = 43;
                                            break lookup;
                                        }
                                    } else if (!(lng < 44.770744F)) {
                                        if (TimeZoneLookup.polygons[21].contains(lat, lng)) {
                                            break lookup;
                                        }
                                    } else if (!TimeZoneLookup.polygons[19].contains(lat, lng)) {
                                        if (!TimeZoneLookup.polygons[20].contains(lat, lng)) {
                                            break lookup;
                                        }
                                        zoneIndex = 43;
                                        break lookup;
                                    }
                                    zoneIndex = 41;
                                    break lookup;
                                }
                                // South of -9.003195 and west of 45.507034, longitude 40.934513
                                // chooses polygons[16] (18 inside, 38 outside) or polygons[17]
                                // (387 inside, 382 outside). Further east, lat below -11.732889
                                // gives 378, and the rest reaches 384.
                                if (lng < 45.507034F) {
                                    zoneIndex = lng < 40.934513F ? TimeZoneLookup.polygons[16].contains(lat, lng) ? 18 : 38
                                            : TimeZoneLookup.polygons[17].contains(lat, lng) ? 387 : 382;
                                    break lookup;
                                }
                                if (lat < -11.732889F) {
                                    zoneIndex = 378;
                                    break lookup;
                                }
                            } else if (!(lng < 56.15343F)) {
                                // Between 56.15343 and 79.76954: north of -6.892368 the split at
                                // -5.037066 gives 385 or 379. Further south, east of 56.907684
                                // gives 379, lat ≥ -8.768959 gives 386, and the rest reaches 384.
                                if (!(lat < -6.892368F)) {
                                    if (!(lat < -5.037066F)) {
                                        zoneIndex = 385;
                                        break lookup;
                                    }
                                    zoneIndex = 379;
                                    break lookup;
                                }
                                if (!(lng < 56.907684F)) {
                                    zoneIndex = 379;
                                    break lookup;
                                }
                                if (!(lat < -8.768959F)) {
                                    zoneIndex = 386;
                                    break lookup;
                                }
                            }
                            // Also reached by every longitude from 51.396614 up to 56.15343.
                            zoneIndex = 384;
                            break lookup;
                        }
                        zoneIndex = TimeZoneLookup.lookupIndonesia(lat, lng);
                        break lookup;
                    }
                    // Between 137.03174 and 158.98087 the result is 306, 244, 393, 418, 391 or
                    // 402, with polygons[22] to [27] tested near the boundaries. Any unmatched
                    // path ends at 419.
                    if (lng < 158.98087F) {
                        if (lat < -9.690684F) {
                            if (lng < 144.15703F) {
                                zoneIndex = 306;
                                break lookup;
                            }
                        } else if (lng < 143.96634F) {
                            if (lat < -9.484383F) {
                                zoneIndex = 306;
                                break lookup;
                            }
                            if (lng < 142.85188F) {
                                if (lng < 141.6475F) {
                                    if (lat < -9.445798F) {
                                        zoneIndex = 306;
                                        break lookup;
                                    }
                                    if (!TimeZoneLookup.polygons[22].contains(lat, lng)) {
                                        zoneIndex = 244;
                                        break lookup;
                                    }
                                } else if (lng < 142.34575F ? TimeZoneLookup.polygons[23].contains(lat, lng) : TimeZoneLookup.polygons[24].contains(lat, lng)) {
                                    zoneIndex = 306;
                                    break lookup;
                                }
                            } else if (lng < 143.65385F ? lng < 143.33893F ? TimeZoneLookup.polygons[25].contains(lat, lng) : lat < -9.389158F
                                    : lat < -9.088012F) {
                                zoneIndex = 306;
                                break lookup;
                            }
                        } else {
                            // East of 143.96634 and north of -9.690684: lat ≥ -0.557358 splits at
                            // 154.02339 into 393 and 418.
                            if (!(lat < -0.557358F)) {
                                if (lng < 154.02339F) {
                                    zoneIndex = 393;
                                    break lookup;
                                }
                                zoneIndex = 418;
                                break lookup;
                            }
                            if (!(lng < 144.2961F)) {
                                if (!(lng < 154.62231F)) {
                                    // At or east of 154.62231, a point south of -6.377546 and
                                    // outside polygons[27] gives 402; otherwise 391.
                                    if (lat < -6.377546F && !TimeZoneLookup.polygons[27].contains(lat, lng)) {
                                        zoneIndex = 402;
                                        break lookup;
                                    }
                                    zoneIndex = 391;
                                    break lookup;
                                }
                                if (TimeZoneLookup.polygons[26].contains(lat, lng)) {
                                    zoneIndex = 391;
                                    break lookup;
                                }
                            } else if (lat < -9.305249F) {
                                zoneIndex = 306;
                                break lookup;
                            }
                        }
                        zoneIndex = 419;
                        break lookup;
                    }
                    // East of 158.98087: south of -4.81085 the result is 395, 399, 398 or 402.
                    // Further north, at or east of 172.3737 gives 423, and the rest splits by
                    // longitude into 391, 418, 406, 411 and 423 or falls through to 408.
                    if (lat < -4.81085F) {
                        if (lng < 169.05066F) {
                            if (lat < -12.871378F && lng < 163.59213F) {
                                zoneIndex = 395;
                                break lookup;
                            }
                        } else {
                            if (!(lat < -11.406307F)) {
                                zoneIndex = 399;
                                break lookup;
                            }
                            if (!(lng < 170.39647F)) {
                                zoneIndex = 398;
                                break lookup;
                            }
                        }
                        zoneIndex = 402;
                        break lookup;
                    }
                    if (!(lng < 172.3737F)) {
                        zoneIndex = 423;
                        break lookup;
                    }
                    if (lng < 168.33615F) {
                        if (lng < 160.91714F) {
                            if (lat < 0.877112F) {
                                zoneIndex = 391;
                                break lookup;
                            }
                            zoneIndex = 418;
                            break lookup;
                        }
                        if (lng < 163.2364F) {
                            zoneIndex = 406;
                            break lookup;
                        }
                        if (!(lat < 2.544F)) {
                            zoneIndex = 411;
                            break lookup;
                        }
                    } else if (lat < -0.645F) {
                        zoneIndex = 423;
                        break lookup;
                    }
                } else {
                    // North of 6.459 and west of 115.21217: below 28.246986 lookupSouthAsia
                    // decides. Further north, west of 69.95722 the latitude cuts 43.58643,
                    // 54.891445, 55.44217 and 73.60316 pick a helper or an inline test, and east
                    // of it lookupCentralAsia decides; lat 10, lng 100 goes to lookupSouthAsia.
                    if (lng < 115.21217F) {
                        if (lat < 28.246986F) {
                            zoneIndex = TimeZoneLookup.lookupSouthAsia(lat, lng);
                            break lookup;
                        }
                        if (lng < 69.95722F) {
                            if (lat < 43.58643F) {
                                // Example: lat 40, lng 60 is north of 28.246986, west of 69.95722,
                                // south of 43.58643 and east of 51.00903, so lookupCentralAsiaWest
                                // decides.
                                zoneIndex = lng < 51.00903F ? TimeZoneLookup.lookupMiddleEast(lat, lng) : TimeZoneLookup.lookupCentralAsiaWest(lat, lng);
                                break lookup;
                            }
                            if (lat < 54.891445F) {
                                zoneIndex = TimeZoneLookup.lookupSouthRussia(lat, lng);
                                break lookup;
                            }
                            // The band from 54.891445 to 55.44217 is decided inline between 293
                            // and 213 by polygons[28] to [30]. Points west of 53.915394 outside
                            // polygons[28], or between 53.915394 and 59.172066 inside
                            // polygons[29], fall through to 350, as does everything north of
                            // 73.60316.
                            if (lat < 55.44217F) {
                                if (lng < 53.915394F) {
                                    if (TimeZoneLookup.polygons[28].contains(lat, lng)) {
                                        zoneIndex = 293;
                                        break lookup;
                                    }
                                } else {
                                    if (!(lng < 59.172066F)) {
                                        if (!TimeZoneLookup.polygons[30].contains(lat, lng)) {
                                            zoneIndex = 213;
                                            break lookup;
                                        }
                                        zoneIndex = 293;
                                        break lookup;
                                    }
                                    if (!TimeZoneLookup.polygons[29].contains(lat, lng)) {
                                        zoneIndex = 293;
                                        break lookup;
                                    }
                                }
                            } else if (lat < 73.60316F) {
                                // Example: lat 60, lng 60 lies in this band and goes to
                                // lookupNorthRussia.
                                zoneIndex = TimeZoneLookup.lookupNorthRussia(lat, lng);
                                break lookup;
                            }
                            zoneIndex = 350;
                            break lookup;
                        }
                        zoneIndex = TimeZoneLookup.lookupCentralAsia(lat, lng);
                        break lookup;
                    }
                    // East of 115.21217 and north of 6.459: from 38.623478 up, lookupNortheastAsia
                    // decides west of 151.20801 and the zone247 block decides east of it. Between
                    // 21.321781 and 38.623478 the inline tree applies, and further south the cuts
                    // at 147.44304 and 167.97685 apply.
                    if (!(lat < 21.321781F)) {
                        if (!(lat < 38.623478F)) {
                            if (lng < 151.20801F) {
                                zoneIndex = TimeZoneLookup.lookupNortheastAsia(lat, lng);
                                break lookup;
                            }
                            // zone247 works like zone133: any break zone247 lands on 247. Paths
                            // left unassigned inside also land there, such as longitudes from
                            // 156.83177 to 168.4458 south of 55.565445.
                            zone247: {
                                if (!(lat < 55.565445F)) {
                                    // Between 55.565445 and 71.77008, any point the inner tests
                                    // don't assign gets 215, including everything from 174.51888
                                    // east. At or north of 71.77008 the result is 290.
                                    if (lat < 71.77008F) {
                                        if (lng < 174.51888F) {
                                            if (lng < 162.86343F) {
                                                if (lat < 63.667763F) {
                                                    // True means break zone247 and gives 247; false
                                                    // gives 257. West of 157.03572 polygons[3018]
                                                    // decides. East of it, lat below 59.616604 alone
                                                    // makes it true, lng below 159.94958 otherwise makes
                                                    // it false, and polygons[3019] to [3021] decide the
                                                    // rest.
                                                    if (lng < 157.03572F ? TimeZoneLookup.polygons[3018].contains(lat, lng)
                                                            : lat < 59.616604F || !(lng < 159.94958F) && (lat
                                                            < 61.64218F ? !TimeZoneLookup.polygons[3019].contains(lat, lng)
                                                            : !(lng < 161.40651F) && (lat < 62.654972F
                                                            ? !TimeZoneLookup.polygons[3020].contains(lat, lng) : TimeZoneLookup.polygons[3021].contains(lat, lng)))) {
                                                        break zone247;
                                                    }
                                                    zoneIndex = 257;
                                                    break lookup;
                                                }
                                                // North of 63.667763 and west of 157.03572: at or
                                                // north of 67.71892 the result is 278. Below that,
                                                // the polygon test picks 278 or 257.
                                                if (lng < 157.03572F) {
                                                    if (!(lat < 67.71892F) || (lng < 154.12186F
                                                            ? TimeZoneLookup.polygons[3022].contains(lat, lng) : !TimeZoneLookup.polygons[3023].contains(lat, lng))) {
                                                        zoneIndex = 278;
                                                        break lookup;
                                                    }
                                                    zoneIndex = 257;
                                                    break lookup;
                                                }
                                                // Between 157.03572 and 162.86343 north of
                                                // 63.667763, polygons[3024] to [3037] choose 278,
                                                // 257 or 247. Points none of them claim reach 215.
                                                if (!(lat < 67.471375F)) {
                                                    if (lng < 159.94958F ? !TimeZoneLookup.polygons[3036].contains(lat, lng)
                                                            : !TimeZoneLookup.polygons[3037].contains(lat, lng)) {
                                                        zoneIndex = 278;
                                                        break lookup;
                                                    }
                                                } else if (lng < 159.94958F) {
                                                    if (!(lat < 65.56957F)) {
                                                        if (lng < 158.49265F) {
                                                            if (!TimeZoneLookup.polygons[3025].contains(lat, lng)
                                                                    && !TimeZoneLookup.polygons[3026].contains(lat, lng)) {
                                                                if (!TimeZoneLookup.polygons[3027].contains(lat, lng)
                                                                        && !TimeZoneLookup.polygons[3028].contains(lat, lng)) {
                                                                    zoneIndex = 278;
                                                                    break lookup;
                                                                }
                                                                zoneIndex = 257;
                                                                break lookup;
                                                            }
                                                        } else {
                                                            if (TimeZoneLookup.polygons[3029].contains(lat, lng)) {
                                                                zoneIndex = 257;
                                                                break lookup;
                                                            }
                                                            if (TimeZoneLookup.polygons[3030].contains(lat, lng) || TimeZoneLookup.polygons[3031].contains(lat, lng)
                                                                    || TimeZoneLookup.polygons[3032].contains(lat, lng)) {
                                                                zoneIndex = 278;
                                                                break lookup;
                                                            }
                                                        }
                                                    } else if (!TimeZoneLookup.polygons[3024].contains(lat, lng)) {
                                                        zoneIndex = 257;
                                                        break lookup;
                                                    }
                                                } else if (!TimeZoneLookup.polygons[3033].contains(lat, lng)) {
                                                    if (TimeZoneLookup.polygons[3034].contains(lat, lng) || TimeZoneLookup.polygons[3035].contains(lat, lng)) {
                                                        break zone247;
                                                    }
                                                    zoneIndex = 257;
                                                    break lookup;
                                                }
                                            } else if (lat < 63.303425F) {
                                                // East of 162.86343 and south of 63.303425,
                                                // longitude cuts at 168.69115, 171.60501 and
                                                // 173.06194 select polygons[3038] to [3044]. Between
                                                // 168.69115 and 171.60501, lat below 61.516254 makes
                                                // the condition true; true gives 247 and false 215.
                                                if (lng < 168.69115F ? !TimeZoneLookup.polygons[3038].contains(lat, lng)
                                                        : lng < 171.60501F
                                                        ? lat < 61.516254F || (lng < 170.14809F
                                                        ? !TimeZoneLookup.polygons[3039].contains(lat, lng) && !TimeZoneLookup.polygons[3040].contains(lat, lng)
                                                        : TimeZoneLookup.polygons[3041].contains(lat, lng) || TimeZoneLookup.polygons[3042].contains(lat, lng))
                                                        : lng < 173.06194F ? !TimeZoneLookup.polygons[3043].contains(lat, lng)
                                                        : !TimeZoneLookup.polygons[3044].contains(lat, lng)) {
                                                    break zone247;
                                                }
                                            } else if (!(lng < 168.69115F)) {
                                                // North of 63.303425 in this strip, polygons[3045]
                                                // to [3052] choose 247, 278 or 257. Every point they
                                                // don't claim gets 215.
                                                if (TimeZoneLookup.polygons[3052].contains(lat, lng)) {
                                                    break zone247;
                                                }
                                            } else if (!(lat < 67.050995F)) {
                                                if (TimeZoneLookup.polygons[3051].contains(lat, lng)) {
                                                    zoneIndex = 278;
                                                    break lookup;
                                                }
                                            } else if (!(lng < 165.7773F)) {
                                                if (TimeZoneLookup.polygons[3050].contains(lat, lng)) {
                                                    break zone247;
                                                }
                                            } else if (lat < 65.17721F) {
                                                if (!(lng < 164.32037F)) {
                                                    if (TimeZoneLookup.polygons[3049].contains(lat, lng)) {
                                                        break zone247;
                                                    }
                                                } else if (!TimeZoneLookup.polygons[3045].contains(lat, lng)) {
                                                    if (!TimeZoneLookup.polygons[3046].contains(lat, lng) && !TimeZoneLookup.polygons[3047].contains(lat, lng)
                                                            && !TimeZoneLookup.polygons[3048].contains(lat, lng)) {
                                                        break zone247;
                                                    }
                                                    zoneIndex = 257;
                                                    break lookup;
                                                }
                                            }
                                        }
                                        zoneIndex = 215;
                                        break lookup;
                                    }
                                    zoneIndex = 290;
                                    break lookup;
                                }
                                // South of 55.565445 and east of 151.20801: at or east of 168.4458
                                // the result is 53. West of 152.61903, points outside
                                // polygons[3016] get 288, and the remaining points up to 156.83177
                                // get 278, or 247 when inside polygons[3017].
                                if (!(lng < 168.4458F)) {
                                    zoneIndex = 53;
                                    break lookup;
                                }
                                if (lng < 156.83177F) {
                                    if (lng < 152.61903F) {
                                        if (!TimeZoneLookup.polygons[3016].contains(lat, lng)) {
                                            zoneIndex = 288;
                                            break lookup;
                                        }
                                    } else if (TimeZoneLookup.polygons[3017].contains(lat, lng)) {
                                        break zone247;
                                    }
                                    zoneIndex = 278;
                                    break lookup;
                                }
                            }
                            zoneIndex = 247;
                            break lookup;
                        }
                        // Between 21.321781 and 38.623478 east of 115.21217: from 132.14677 east
                        // the result is 284. The same value catches every unmatched path west of
                        // it.
                        if (lng < 132.14677F) {
                            if (!(lng < 123.391365F)) {
                                // Between 123.391365 and 132.14677, north of 32.448242: west of
                                // 129.83264, polygons[3012] to [3015] choose 268 or 275. East of
                                // it lat ≥ 35.22923 gives 275, and everything else reaches 284.
                                if (!(lat < 32.448242F)) {
                                    if (lng < 129.83264F) {
                                        if (!(lat < 34.89174F)) {
                                            if (lng < 128.37437F ? TimeZoneLookup.polygons[3014].contains(lat, lng)
                                                    : TimeZoneLookup.polygons[3015].contains(lat, lng)) {
                                                zoneIndex = 268;
                                                break lookup;
                                            }
                                            zoneIndex = 275;
                                            break lookup;
                                        }
                                        if (!TimeZoneLookup.polygons[3012].contains(lat, lng) && !TimeZoneLookup.polygons[3013].contains(lat, lng)) {
                                            zoneIndex = 275;
                                            break lookup;
                                        }
                                    } else if (!(lat < 35.22923F)) {
                                        zoneIndex = 275;
                                        break lookup;
                                    }
                                }
                            } else {
                                // West of 123.391365: north of 25.8299, polygons[3008] to [3011]
                                // choose 279 or 276. Further south and west of 122.297,
                                // polygons[3005] to [3007] do the same, and the rest falls through
                                // to 284.
                                if (!(lat < 25.8299F)) {
                                    if (lng < 120.07694F
                                            ? lat < 26.037779F ? !TimeZoneLookup.polygons[3008].contains(lat, lng)
                                            : !TimeZoneLookup.polygons[3009].contains(lat, lng)
                                            : lng < 120.28972F ? !TimeZoneLookup.polygons[3010].contains(lat, lng) : TimeZoneLookup.polygons[3011].contains(lat, lng)) {
                                        zoneIndex = 279;
                                        break lookup;
                                    }
                                    zoneIndex = 276;
                                    break lookup;
                                }
                                if (lng < 122.297F) {
                                    if (lng < 118.54611F
                                            ? lat < 24.207779F ? TimeZoneLookup.polygons[3005].contains(lat, lng) : !TimeZoneLookup.polygons[3006].contains(lat, lng)
                                            : !TimeZoneLookup.polygons[3007].contains(lat, lng)) {
                                        zoneIndex = 279;
                                        break lookup;
                                    }
                                    zoneIndex = 276;
                                    break lookup;
                                }
                            }
                        }
                        zoneIndex = 284;
                        break lookup;
                    }
                    // Between 6.459 and 21.321781 and from 115.21217 to 147.44304, the cuts at
                    // 143.28172, 136.32242, 126.80726 and 134.77147 give 393, 403, 421, 259, 254,
                    // 279, 276, 416 or 284.
                    if (lng < 147.44304F) {
                        if (!(lng < 143.28172F)) {
                            if (lat < 13.857141F) {
                                if (lat < 9.427387F) {
                                    zoneIndex = 393;
                                    break lookup;
                                }
                                zoneIndex = 403;
                                break lookup;
                            }
                            zoneIndex = 421;
                            break lookup;
                        }
                        if (!(lng < 136.32242F)) {
                            zoneIndex = 393;
                            break lookup;
                        }
                        // Between 115.21217 and 126.80726: west of 116.02886, lat below 10.238836
                        // gives 259 and the rest 276. East of it, lat below 7.511199 uses
                        // polygons[3001] or [3002], and further north 116.97822 and polygons[3003]
                        // pick 259, 279 or 276.
                        if (lng < 126.80726F) {
                            if (lng < 116.02886F) {
                                if (lat < 10.238836F) {
                                    zoneIndex = 259;
                                    break lookup;
                                }
                            } else {
                                if (lat < 7.511199F) {
                                    if (lng < 117.16669F ? !TimeZoneLookup.polygons[3001].contains(lat, lng) : TimeZoneLookup.polygons[3002].contains(lat, lng)) {
                                        zoneIndex = 254;
                                        break lookup;
                                    }
                                    zoneIndex = 259;
                                    break lookup;
                                }
                                if (lng < 116.97822F) {
                                    if (lat < 14.517725F) {
                                        zoneIndex = 259;
                                        break lookup;
                                    }
                                    zoneIndex = 279;
                                    break lookup;
                                }
                                if (!TimeZoneLookup.polygons[3003].contains(lat, lng)) {
                                    zoneIndex = 259;
                                    break lookup;
                                }
                            }
                            zoneIndex = 276;
                            break lookup;
                        }
                        if (lng < 134.77147F) {
                            zoneIndex = 416;
                            break lookup;
                        }
                        zoneIndex = 284;
                        break lookup;
                    }
                    // East of 147.44304 and south of 21.321781: west of 152.94637 gives 393 and up
                    // to 159.96973 gives 418. Near 166.23172, latitudes 8.39996, 9.602 and
                    // 15.377747 with polygons[3004] give 407 or 425. Everything else, including
                    // 167.97685 and beyond, falls to 408; lat 10, lng 170 ends there.
                    if (lng < 167.97685F) {
                        if (lng < 152.94637F) {
                            zoneIndex = 393;
                            break lookup;
                        }
                        if (lng < 162.59547F) {
                            if (lng < 159.96973F) {
                                zoneIndex = 418;
                                break lookup;
                            }
                        } else if (!(lng < 166.23172F)) {
                            if (lat < 9.602F) {
                                if (!(lng < 166.47777F) && !(lat < 8.39996F) && !TimeZoneLookup.polygons[3004].contains(lat, lng)) {
                                    zoneIndex = 407;
                                    break lookup;
                                }
                            } else if (!(lat < 15.377747F)) {
                                zoneIndex = 425;
                                break lookup;
                            }
                        }
                    }
                }
                // Shared fallback for the eastern half, reached by any path there that neither
                // breaks nor hands off to a helper.
                zoneIndex = 408;
            }
        }
        // Turns the index into a name through TimeZoneLookup.timezoneNames and commits it with the
        // values queued at the start, in one apply.
        editor.putString("myTimeZone", timezoneNames[zoneIndex]).apply();
        // The readable location goes to the settings file as city, a comma and a space, then the
        // country name; for example, "A" and "B" give "A, B".
        settingsPrefs.edit().putString("location", city + ", " + countryName).apply();

    }

    /**
     * Schedules the prayer-related alarms and the tahajjud alarm, which is enabled unless the
     * "tahajjud_alarm" preference is "none".
     *
     * @param prayerCalculator the PrayerTimeCalculator instance used to determine the prayer times
     */
    public final void scheduleAlarms(PrayerTimeCalculator prayerCalculator) {
        // Three schedulers come from the same calculator: the current prayer index with argument
        // 4, the extended current prayer with 3, and the night-third index with 3.
        AlarmScheduler prayerAlarmScheduler = new AlarmScheduler(this, prayerCalculator.getCurrentPrayer(), prayerCalculator, 4);
        AlarmScheduler ext = new AlarmScheduler(this, prayerCalculator.getCurrentPrayerExtended(), prayerCalculator, 3);
        AlarmScheduler ldnAlarmScheduler = new AlarmScheduler(this, prayerCalculator.getNightThirdIndex(), prayerCalculator, 3);
        // The tahajjud scheduler gets the stored "minutes_before_fajr" (10 when unset) and an
        // enabled flag that is false only when "tahajjud_alarm" is absent or equals "none".
        AlarmScheduler tahajjudAlarmScheduler = new AlarmScheduler(this, prayerCalculator,
                dataPrefs.getInt("minutes_before_fajr", 10),
                !dataPrefs.getString("tahajjud_alarm", "none").equals("none"));
    }

    /**
     * Does nothing until a city has been saved, and needs prayerCalculator from initPrayerTimes.
     * Once a city exists, it builds a scheduler for the current prayer with argument 0 and, on the
     * first such run only, asks the launcher to pin PrayerWidget.
     */
    public final void updateWidgetIfNeeded() {
        if (cityKey.equals("Lokalisieren")) return;
        AlarmScheduler alarmScheduler = new AlarmScheduler(this, prayerCalculator.getCurrentPrayer(), prayerCalculator, 0);
        // The flag defaults to true and is cleared right after the pin request, whether the
        // request goes through or not. A user who never sets a city is never asked.
        if (dataPrefs.getBoolean("isFirstTimeAppStart", true)) {
            requestPinWidget(PrayerWidget.class);
            dataPrefs.edit().putBoolean("isFirstTimeAppStart", false).apply();
        }
    }
}
