// Stand-in for the old GCM client library's GCMRegistrar (Google Cloud Messaging, shut down by
// Google). It reads the push registration id that GoogleCloudMessaging.register stored, from the
// SharedPreferences file PREFERENCES under PROPERTY_REG_ID; see README.
package com.google.android.gcm;

import android.content.Context;

public final class GCMRegistrar {

    public static final String PREFERENCES = "gcm";
    public static final String PROPERTY_REG_ID = "regId";

    private GCMRegistrar() {
    }

    /** The stored id, or "" when none is stored. */
    public static String getRegistrationId(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(PROPERTY_REG_ID, "");
    }

    /** The real one unregisters its receiver here; this stand-in registers none, so nothing is left to release. */
    public static void onDestroy(Context context) {
    }
}
