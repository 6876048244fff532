// Stand-in for Play services' location API features (not served): b names the device's location
// providers a request asks, in order.
package c3;

import android.location.LocationManager;

public final class e_2 {
    public static final String[] b = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
}
