// Stand-in for Google Play services' FusedLocationProviderApi (LocationServices.FusedLocationApi),
// the GoogleApiClient-style access to the fused location provider; see README.
package com.google.android.gms.location;

import android.location.Location;

import com.google.android.gms.common.api.GoogleApiClient;

public interface FusedLocationProviderApi {
    Location getLastLocation(GoogleApiClient client);
}
