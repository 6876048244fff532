/*
 * Handles the confirm button of the city search dialog. It geocodes the typed name on a background
 * thread. When an address is found, it saves the coordinates and names through the main activity
 * and posts a delayed task carrying the display name to the main thread. An empty name only
 * re-enables the city button. No network, an empty result or an IOException each show a message
 * through the fragment instead.
 */
package app.listeners;

import android.content.DialogInterface;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;

import com.syrotia.prayertimes.R;
import com.syrotia.prayertimes.navigation.GebetszeitenFragment;

import androidx.activity.DelayedRunnable;

import java.io.IOException;
import java.util.List;

public final class CityLookupDialogListener implements DialogInterface.OnClickListener {

  public final GebetszeitenFragment fragment;
  public final EditText input;

  public CityLookupDialogListener(GebetszeitenFragment fragment, EditText input) {
    this.fragment = fragment;
    this.input = input;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {

    // The button is re-enabled first, so it comes back on every path, including an empty name.
    fragment.cityButton.setEnabled(true);

    String cityName = input.getText().toString();

    if (!cityName.equals("")) {
      // The progress dialog is shown before the network check, so the no-network path also starts
      // with it showing.
      fragment.showProgressDialog();
      if (!fragment.isNetworkAvailable()) {
        fragment.showDelayedMessage(R.string.internet_connection_alert);
      } else {
        // The lookup waits on the network, so it runs on its own thread; its outcome is posted.
        new Thread(() -> {
          try {
            List<Address> locations =
                new Geocoder(fragment.context, fragment.myLocale).getFromLocationName(cityName, 1);
            // A null result is treated the same as an empty list and ends in the city-not-found
            // message.
            final int size = locations != null ? locations.size() : 0;
            if (size > 0) {
              final Address address = locations.get(0);
              final String city = address.getLocality();
              final String state = address.getAdminArea();
              final String country = address.getCountryName();
              final String countryCode = address.getCountryCode();
              // Locality is preferred; when it is missing or equals the country name, the admin
              // area is used, and the country when that is missing too. Example: locality null,
              // admin area "Bavaria", country "Germany" gives "Bavaria", displayed as "Bavaria,
              // Germany".
              final String name =
                  (city == null || city.equals(country)) ? state == null ? country : state : city;
              final String displayName = name + ", " + country;
              final double latitude = address.getLatitude();
              final double longitude = address.getLongitude();
              // saveLocation takes longitude before latitude, and both are narrowed from double to
              // float.
              fragment.mainActivity.saveLocation(
                  (float) longitude, (float) latitude, name, country, countryCode);
              // The follow-up runs on the main looper one second later and carries the display
              // name.
              new Handler(Looper.getMainLooper())
                  .postDelayed(new DelayedRunnable(fragment, 8, displayName), 1000L);
            } else {
              fragment.showDelayedMessage(R.string.city_not_found);
            }
          } catch (IOException e) {
            fragment.showDelayedMessage(R.string.city_not_found);
          }
        }).start();
      }
    }
  }
}
