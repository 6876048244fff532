// Stand-in for Play services' OnSuccessListener (not served): told the result of a location task.
package e2;

public interface e_2 {
    /** result: the device's android.location.Location, or null when it knows none. */
    void onSuccess(Object result);
}
