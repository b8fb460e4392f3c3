// Stand-in for Appsee, a session-recording and analytics service (its SDK is not served). It keeps
// the session's key and user id and logs the session's events; it records no screens and nothing
// leaves the device. See README.
package com.appsee;

import android.util.Log;
import android.view.View;

import java.util.Map;

public final class Appsee {

    private static final String TAG = "Appsee";

    private static String sApiKey;
    private static String sUserId;

    private Appsee() {
    }

    public static synchronized void start(String apiKey) {
        sApiKey = apiKey;
        Log.i(TAG, "session started");
    }

    public static synchronized void setUserId(String userId) {
        sUserId = userId;
    }

    /** Screens are not recorded here, so there is nothing to hide the view from. */
    public static void markViewAsSensitive(View view) {
    }

    public static void addEvent(String name) {
        addEvent(name, null);
    }

    /** Events count only in a started session. */
    public static synchronized void addEvent(String name, Map<String, Object> properties) {
        if (sApiKey != null) {
            Log.i(TAG, "event " + name + (properties != null ? " " + properties : "") + " user " + sUserId);
        }
    }
}
