// Stand-in for Google Play services' FusedLocationProviderClient, which delivers location updates
// to a LocationCallback. Here the updates come from the framework's LocationManager providers on
// the given looper; see README.
package com.google.android.gms.location;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderClient {

    private final LocationManager mLocationManager;
    private final Map<LocationCallback, LocationListener> mListeners = new HashMap<>();

    FusedLocationProviderClient(LocationManager locationManager) {
        mLocationManager = locationManager;
    }

    /** A callback asked for again replaces its earlier request. */
    public Task<Void> requestLocationUpdates(LocationRequest request, final LocationCallback callback, Looper looper) {
        removeLocationUpdates(callback);
        LocationListener listener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
            }
        };
        mListeners.put(callback, listener);
        Looper target = looper != null ? looper : Looper.getMainLooper();
        for (String provider : LocationServices.providers(mLocationManager, request.usesGps())) {
            mLocationManager.requestLocationUpdates(provider, request.getFastestInterval(), 0f, listener, target);
        }
        return Tasks.forResult(null);
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        LocationListener listener = mListeners.remove(callback);
        if (listener != null) {
            mLocationManager.removeUpdates(listener);
        }
        return Tasks.forResult(null);
    }
}
