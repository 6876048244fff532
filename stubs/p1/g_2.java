// Stand-in for Play services' FusedLocationProviderClient (not served): the client the app asks
// for the device's location.
package p1;

public interface g_2 {
    /** Runs the request (kind 0: a read) and returns the task holding its result. */
    e2.m_2 b(int kind, q1.m_2 request);
}
