// Stand-in for the old GCM client library's GCMRegistrar (Google Cloud Messaging, shut down by
// Google). It reads the push registration id that GoogleCloudMessaging.register stored, from the
// SharedPreferences file PREFERENCES under PROPERTY_REG_ID; see README.
package com.google.android.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

public final class GCMRegistrar {

    public static final String PREFERENCES = "gcm";
    public static final String PROPERTY_REG_ID = "regId";
    public static final String PROPERTY_APP_VERSION = "appVersion";

    private GCMRegistrar() {
    }

    /**
     * The stored id, or "" when none is stored or it was stored with another app version code
     * (an id without a stored version code counts as current).
     */
    public static String getRegistrationId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        int storedVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
        if (storedVersion != Integer.MIN_VALUE && storedVersion != appVersion(context)) {
            return "";
        }
        return prefs.getString(PROPERTY_REG_ID, "");
    }

    /** The real one unregisters its receiver here; this stand-in registers none, so nothing is left to release. */
    public static void onDestroy(Context context) {
    }

    private static int appVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }
}
