// Stand-in for Play services' fused location client (not served): asks the device's
// LocationManager for its last known position, provider by provider.
package a2;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import e2.m_2;
import p1.g_2;

public final class b_2 implements g_2 {
    public final Context context;

    public b_2(Context context) {
        this.context = context;
    }

    /** Throws SecurityException without the location permission. */
    @Override
    public m_2 b(int kind, q1.m_2 request) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location location = null;
        for (String provider : request.e) {
            if (location == null) location = locationManager.getLastKnownLocation(provider);
        }
        return new m_2(location);
    }
}
