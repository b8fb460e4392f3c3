// Stand-in for Google Play services' LocationSettingsStatusCodes, the status codes of a failed
// location settings check; see README.
package com.google.android.gms.location;

public final class LocationSettingsStatusCodes {

    /** The settings can be fixed by the user through a ResolvableApiException. */
    public static final int RESOLUTION_REQUIRED = 6;
    /** The settings cannot be fixed from the app. */
    public static final int SETTINGS_CHANGE_UNAVAILABLE = 8502;

    private LocationSettingsStatusCodes() {
    }
}
