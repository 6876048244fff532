// Stand-in for Play services' OnSuccessListener (not served): told the result of a location task.
package com.google.android.gms.tasks;

public interface OnSuccessListener {
    /** result: the device's android.location.Location, or null when it knows none. */
    void onSuccess(Object result);
}
