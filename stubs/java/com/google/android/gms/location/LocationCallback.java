// Stand-in for Google Play services' LocationCallback, which receives fused location updates;
// see README.
package com.google.android.gms.location;

public abstract class LocationCallback {

    /** Subclasses handle the fix; this base does nothing with it. */
    public void onLocationResult(LocationResult result) {
    }
}
