// Stand-in for Google Play services' ConnectionResult, the outcome of connecting to Play services.
// Here Play services always count as available; see README.
package com.google.android.gms.common;

public class ConnectionResult {

    public static final int SUCCESS = 0;
}
