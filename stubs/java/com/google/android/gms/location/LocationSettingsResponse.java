// Stand-in for Google Play services' LocationSettingsResponse, the answer of a passed location
// settings check; see README.
package com.google.android.gms.location;

public class LocationSettingsResponse {

    LocationSettingsResponse() {
    }
}
