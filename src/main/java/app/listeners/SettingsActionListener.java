/*
 * Chooses the settings action by the mode set at construction. The offset path rewrites the
 * summary with a sign and broadcasts a widget update to every placed PrayerWidget. The city path
 * geocodes off the main thread and, back on the main thread, saves the location, updates the
 * summaries and the calculation method, and resyncs. The click paths build and launch share, store
 * or mail intents.
 */
package app.listeners;

import android.appwidget.AppWidgetManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.ShareCompat;
import androidx.fragment.app.CountryCodes;
import androidx.preference.ListPreference;
import androidx.preference.Preference;

import com.google.android.material.snackbar.Snackbar;
import com.syrotia.prayertimes.PrayerWidget;
import com.syrotia.prayertimes.R;
import com.syrotia.prayertimes.navigation.SettingsFragment;

import androidx.preference.Preference.OnPreferenceChangeListener;
import androidx.preference.Preference.OnPreferenceClickListener;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * In onPreferenceChange(), mode 0 handles an offset change and other modes geocode a city. In onPreferenceClick(), mode 1 shares,
 * mode 2 opens the store page and others send mail.
 */
public final class SettingsActionListener implements OnPreferenceChangeListener, OnPreferenceClickListener {

  /**
   * onPreferenceChange checks only for 0 and onPreferenceClick only for 1 and 2, so the same mode
   * means different things in the two callbacks.
   */
  public final int mode;
  public final SettingsFragment fragment;

  public SettingsActionListener(SettingsFragment fragment, int mode) {
    this.mode = mode;
    this.fragment = fragment;
  }

  @Override
  public boolean onPreferenceChange(Preference preference, Serializable object) {
    switch (mode) {
      case 0:
        // The value must be a numeric String; anything else throws NumberFormatException.
        int offsetValue = Integer.parseInt((String) object);
        // Positive offsets get an explicit plus sign, and negatives already carry a minus: 5 shows
        // "+5", -3 shows "-3" and 0 shows "0".
        preference.setSummary(
            String.format(
                fragment.locale, ((offsetValue > 0) ? "+%d" : "%d"), offsetValue));
        // The broadcast uses the standard widget update action and lists the ids of every
        // PrayerWidget instance, so each placed widget receives the update.
        final Intent updateIntent = new Intent(fragment.context, PrayerWidget.class);
        updateIntent.setAction("android.appwidget.action.APPWIDGET_UPDATE");
        final int[] widgetArr =
            AppWidgetManager.getInstance(fragment.context)
                .getAppWidgetIds(new ComponentName(fragment.context, PrayerWidget.class));
        updateIntent.putExtra("appWidgetIds", widgetArr);
        fragment.context.sendBroadcast(updateIntent);
        // Returning true lets the preference store the new offset itself.
        return true;
      default:
        // toString() is used instead of a cast, so a value of any type becomes the city name.
        String cityName = object.toString();
        // The lookup waits on the network, so it runs on its own thread; what it found is shown
        // on the main thread.
        new Thread(() -> {
          try {
            List<Address> addresses =
                new Geocoder(fragment.context, fragment.locale).getFromLocationName(cityName, 1);
            // The result is handed to the main looper because the preferences, snackbar and views
            // changed below are UI objects.
            new Handler(Looper.getMainLooper()).post(() -> {
              // A null list counts as not found, the same as an empty one.
              final int listSize = addresses != null ? addresses.size() : 0;
              if (listSize > 0) {
                Address address = addresses.get(0);
                final String city = address.getLocality();
                final String state = address.getAdminArea();
                final String country = address.getCountryName();
                final String countryCode = address.getCountryCode();
                final String name =
                    (city == null || city.equals(country)) ? state == null ? country : state : city;
                final String displayName = name + ", " + address.getCountryName();
                final float latitude = (float) address.getLatitude();
                final float longitude = (float) address.getLongitude();
                Preference locationPref = fragment.findPreference("location");
                if (locationPref != null) {
                  locationPref.setSummary(displayName);
                }
                // Longitude comes before latitude in saveLocation's parameters.
                fragment.activity.saveLocation(longitude, latitude, name, country, countryCode);
                ListPreference methodPref = (ListPreference) fragment.findPreference("calcmethods");
                // The method is only changed when methodPref exists and automaticPreference is checked.
                if (methodPref != null && fragment.automaticPreference.isChecked()) {
                  // The method key is derived from the looked-up country code, and the summary
                  // shows the entry label for that key.
                  methodPref.setValue(CountryCodes.toKey(countryCode));
                  fragment.automaticPreference.setSummary(methodPref.getEntry());
                }
                // The resync runs after the location and the method are both written.
                fragment.syncLocation();
                final String message =
                    displayName + "\n" + fragment.getString(R.string.successfully_added);
                Snackbar.make(fragment.activity.findViewById(R.id.container), message, Snackbar.LENGTH_SHORT).show();
              } else {
                // An empty result and an IOException both end in showConnectionAlert.
                fragment.showConnectionAlert();
              }
            });
          } catch (IOException e) {
            // The alert is posted to the main thread because the catch runs on the worker thread.
            new Handler(Looper.getMainLooper()).post(fragment::showConnectionAlert);
          }
        }).start();
        // Returning false keeps the typed text from being stored as the preference value; the
        // location is saved through the activity instead.
        return false;
    }
  }

  @Override
  public boolean onPreferenceClick(Preference preference) {
    switch (mode) {
      case 1:
        // The builder's fields are turned into the final intent by hand below, and the chooser is
        // then launched with that intent.
        final ShareCompat.IntentBuilder shareIntentBuilder = new ShareCompat.IntentBuilder(fragment.activity, 1);

        final Intent builderIntent = shareIntentBuilder.intent;
        builderIntent.setType("text/plain");

        // The chooser title is read through the builder's own context.
        shareIntentBuilder.chooserTitle = shareIntentBuilder.context.getText(R.string.share);

        final String pkg = fragment.context.getPackageName();
        // The shared text is the store web page for this app's own package name, so it follows
        // whatever package is installed.
        final String pUrl = "https://play.google.com/store/apps/details?id=" + pkg;
        builderIntent.putExtra("android.intent.extra.TEXT", (CharSequence) pUrl);

        // Each recipient list, when present, is merged into its array extra and then set to null
        // on the builder.
        ArrayList<String> emailList = shareIntentBuilder.toAddresses;
        if (emailList != null) {
          shareIntentBuilder.combineArrayExtra("android.intent.extra.EMAIL", emailList);
          shareIntentBuilder.toAddresses = null;
        }

        ArrayList<String> ccList = shareIntentBuilder.ccAddresses;
        if (ccList != null) {
          shareIntentBuilder.combineArrayExtra("android.intent.extra.CC", ccList);
          shareIntentBuilder.ccAddresses = null;
        }

        ArrayList<String> bccList = shareIntentBuilder.bccAddresses;
        if (bccList != null) {
          shareIntentBuilder.combineArrayExtra("android.intent.extra.BCC", bccList);
          shareIntentBuilder.bccAddresses = null;
        }

        ArrayList<Uri> streams = shareIntentBuilder.streams;
        // More than one stream selects SEND_MULTIPLE, and zero or one keeps SEND. Example: two
        // attached URIs give SEND_MULTIPLE with a list extra.
        boolean multiple = (streams != null && streams.size() > 1);

        String action = multiple ? "android.intent.action.SEND_MULTIPLE" : "android.intent.action.SEND";
        builderIntent.setAction(action);

        // With no streams, any leftover stream extra and clip data are removed; with one or more,
        // they are put in the stream extra and also copied into clip data.
        if (streams == null || streams.isEmpty()) {
          builderIntent.removeExtra("android.intent.extra.STREAM");
          ShareCompat.Api16Impl.removeClipData(builderIntent);
        } else if (!multiple) {
          Uri stream = streams.get(0);
          builderIntent.putExtra("android.intent.extra.STREAM", stream);
          ShareCompat.Api16Impl.migrateExtraStreamToClipData(builderIntent, streams);
        } else {
          builderIntent.putParcelableArrayListExtra("android.intent.extra.STREAM", streams);
          ShareCompat.Api16Impl.migrateExtraStreamToClipData(builderIntent, streams);
        }

        shareIntentBuilder.context.startActivity(
            Intent.createChooser(builderIntent, shareIntentBuilder.chooserTitle));
        return true;
      case 2:
        try {
          // The store app URI is tried first; when no app handles it, ActivityNotFoundException
          // leads to the web page for the same package.
          Uri uri =
              Uri.parse("market://details?id=" + fragment.context.getPackageName());
          Intent intent = new Intent("android.intent.action.VIEW", uri);
          // NEW_TASK starts the store view in its own task.
          intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          fragment.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
          Uri webUri =
              Uri.parse(
                  "https://play.google.com/store/apps/details?id="
                      + fragment.context.getPackageName());
          Intent webIntent = new Intent("android.intent.action.VIEW", webUri);
          webIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          fragment.startActivity(webIntent);
        }
        return true;
      default:
        // The mail intent has a fixed recipient and an empty subject and body, and the
        // message/rfc822 type limits the chooser to apps that declare that MIME type.
        Intent mailIntent =
            new Intent("android.intent.action.SEND")
                .putExtra("android.intent.extra.EMAIL", new String[] {"support@mail.example"})
                .putExtra("android.intent.extra.SUBJECT", "")
                .putExtra("android.intent.extra.TEXT", "")
                .setType("message/rfc822");
        Intent chooser =
            Intent.createChooser(mailIntent, fragment.getString(R.string.choose_email_client));
        fragment.startActivity(chooser);
        return true;
    }
  }
}
