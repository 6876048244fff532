package app.notification;

import androidx.annotation.NonNull;
import androidx.preference.Preference;

import com.syrotia.prayertimes.NightWidget;
import com.syrotia.prayertimes.PrayerWidget;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.preference.Preference.OnPreferenceChangeListener;
import androidx.preference.Preference.OnPreferenceClickListener;

import java.io.Serializable;


/* Usage of preference fragment. Refers to prayer widget notification preferences */
public final class WidgetPreferenceListener implements OnPreferenceChangeListener, OnPreferenceClickListener {

    // field(s) to identify which widget to be referenced
    public final int widgetId;
    // the parent fragment this model refers to
    public final BannerSettingsFragment fragment;

    public WidgetPreferenceListener(BannerSettingsFragment fragment, int id) {
        this.widgetId = id;
        this.fragment = fragment;
    }

    // click listener: request pinning of the matching widget
    @Override
    public final boolean onPreferenceClick(@NonNull Preference preference) {
        // Only id 1 pins PrayerWidget. Every other id, including 2 and the 0 given to the switch
        // listener, pins NightWidget.
        switch(widgetId) {
            case 1:
                // create a pin for the widget
                fragment.mainActivity.requestPinWidget(PrayerWidget.class);
                break;
            default:
                // create a pin for the widget
                fragment.mainActivity.requestPinWidget(NightWidget.class);
                break;
        }
        // Always reports the click as handled.
        return true;
    }

    // change listener: show or cancel the widget notification
    @Override
    public final boolean onPreferenceChange(@NonNull Preference preference, Serializable changeValue) {
        NotificationCompat.Builder notificationBuilder;

        // changeValue must be a Boolean. A null value fails on unboxing and any other type fails
        // the cast.
        boolean widgetNotifConditions = (Boolean) changeValue;

        if (widgetNotifConditions) {
            notificationBuilder = fragment
                    .settingsDataHelper
                    .createPrayerTimesViews(fragment.prayerTimesStore.getCurrentPrayer());

            // Posting and cancelling both use notification id 1, so switching off removes the
            // notification that switching on posted.
            new NotificationManagerCompat(fragment.context).notify(1, notificationBuilder.build());
        } else {
            new NotificationManagerCompat(fragment.context).cancel(1);
        }
        return true; /* change occurred (will be stored to shared preferences) */
    }
}
