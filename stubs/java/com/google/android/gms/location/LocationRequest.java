// Stand-in for Google Play services' LocationRequest, how often and how precisely location
// updates are wanted; see README.
package com.google.android.gms.location;

public class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;
    static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;

    private long mInterval = 60 * 60 * 1000L;
    private long mFastestInterval = -1;
    private int mPriority = PRIORITY_BALANCED_POWER_ACCURACY;

    public LocationRequest setInterval(long millis) {
        mInterval = millis;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        mFastestInterval = millis;
        return this;
    }

    public LocationRequest setPriority(int priority) {
        mPriority = priority;
        return this;
    }

    /** The shortest gap allowed between two updates: the fastest interval, if set, else the interval. */
    long getFastestInterval() {
        return mFastestInterval >= 0 ? mFastestInterval : mInterval;
    }

    /** Only high accuracy turns GPS on. */
    boolean usesGps() {
        return mPriority == PRIORITY_HIGH_ACCURACY;
    }
}
