// Stand-in for Play services' location API features (not served): the device's location providers
// a call asks, in order.
package com.google.android.gms.location;

import android.location.LocationManager;

public final class LocationFeatures {
    public static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
}
