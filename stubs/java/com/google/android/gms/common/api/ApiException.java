// Stand-in for Google Play services' ApiException, the failure of a Play services call carrying a
// status code (LocationSettingsStatusCodes for the settings check); see README.
package com.google.android.gms.common.api;

public class ApiException extends Exception {

    private final int mStatusCode;

    public ApiException(int statusCode, String message) {
        super(statusCode + ": " + message);
        mStatusCode = statusCode;
    }

    public int getStatusCode() {
        return mStatusCode;
    }
}
