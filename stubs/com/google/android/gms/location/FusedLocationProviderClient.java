// Stand-in for Play services' FusedLocationProviderClient (not served): the client the app asks
// for the device's location.
package com.google.android.gms.location;

import com.google.android.gms.common.api.internal.TaskApiCall;
import com.google.android.gms.tasks.Task;

public interface FusedLocationProviderClient {
    /** Runs the call (kind 0: a read) and returns the task holding its result. */
    Task doRead(int kind, TaskApiCall call);
}
