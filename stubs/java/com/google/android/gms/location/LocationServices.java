// Stand-in for Google Play services' LocationServices, the entry point to the fused location
// provider. The real provider runs inside the Play services host app; this one hands on to the
// framework's android.location.LocationManager (GPS, network and fused providers); see README.
package com.google.android.gms.location;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.List;

public final class LocationServices {

    public static final Api API = new Api();

    /** The newest last known fix of the framework's providers, or null when none has one. */
    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi() {
        @Override
        public Location getLastLocation(GoogleApiClient client) {
            LocationManager manager = locationManager(client.getContext());
            Location newest = null;
            for (String provider : providers(manager, true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                    newest = location;
                }
            }
            return newest;
        }
    };

    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) {
        return new FusedLocationProviderClient(locationManager(activity));
    }

    public static SettingsClient getSettingsClient(Activity activity) {
        return new SettingsClient();
    }

    static LocationManager locationManager(Context context) {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** The framework providers the fused provider draws on that this device has; GPS only if asked. */
    static List<String> providers(LocationManager manager, boolean withGps) {
        List<String> all = manager.getAllProviders();
        List<String> result = new ArrayList<>();
        for (String name : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, "fused"}) {
            if (all.contains(name) && (withGps || !LocationManager.GPS_PROVIDER.equals(name))) {
                result.add(name);
            }
        }
        return result;
    }
}
