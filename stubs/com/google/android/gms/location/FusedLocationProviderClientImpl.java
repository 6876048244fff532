// Stand-in for Play services' fused location client (not served): asks the device's
// LocationManager for its last known position, provider by provider.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.common.api.internal.TaskApiCall;
import com.google.android.gms.tasks.Task;

public final class FusedLocationProviderClientImpl implements FusedLocationProviderClient {
    public final Context context;

    public FusedLocationProviderClientImpl(Context context) {
        this.context = context;
    }

    /** Throws SecurityException without the location permission. */
    @Override
    public Task doRead(int kind, TaskApiCall call) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location location = null;
        for (String provider : call.features) {
            if (location == null) location = locationManager.getLastKnownLocation(provider);
        }
        return new Task(location);
    }
}
