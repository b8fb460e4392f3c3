package uk.co.beldanor.lib.utils;

import android.view.View;

import com.appsee.Appsee;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's analytics events. Each event is written to the debug log and handed to the session
 * recorder (Appsee), which keeps it with the recorded session once the splash screen has started
 * it.
 */
public final class Analytics {

    private static final String LOG_TAG = "Analytics";

    private static final String EVENT_SEARCH_ADDRESS = "SEARCH_ADDRESS";
    private static final String EVENT_NO_SEARCH_FOUND = "NO_SEARCH_FOUND";
    private static final String EVENT_PUSH_OPENED = "PUSH_OPENED";
    private static final String EVENT_APP_VERSION_UPDATED = "APP_VERSION_UPDATED";
    private static final String EVENT_APP_VERSION_UPDATE_FAILED = "APP_VERSION_UPDATE_FAILED";

    private Analytics() {
    }

    /**
     * A plain event, e.g. "BOOKING_SUCCESSFUL".
     */
    public static void logEvent(String event) {
        AmberLog.d(LOG_TAG, event);
        Appsee.addEvent(event);
    }

    /**
     * An address search that found results, with the text the user searched for.
     */
    public static void logEventSearchAdress(String searchText) {
        logEvent(EVENT_SEARCH_ADDRESS, "searchText", searchText);
    }

    /**
     * An address search that found nothing, with the text the user searched for.
     */
    public static void logEventNoSearchFound(String searchText) {
        logEvent(EVENT_NO_SEARCH_FOUND, "searchText", searchText);
    }

    /**
     * A push message was opened; appWasVisible tells whether the app was in front at the time.
     */
    public static void logPushOpened(boolean appWasVisible) {
        logEvent(EVENT_PUSH_OPENED, "appWasVisible", appWasVisible);
    }

    /**
     * The outcome of reporting the app version to the server, with the version concerned.
     */
    public static void logAppVersionUpdated(boolean success, String version) {
        logEvent(success ? EVENT_APP_VERSION_UPDATED : EVENT_APP_VERSION_UPDATE_FAILED, "version", version);
    }

    /**
     * Keeps the view (e.g. card number entry) out of the session recording.
     */
    public static void markSensitiveView(View view) {
        Appsee.markViewAsSensitive(view);
    }

    private static void logEvent(String event, String property, Object value) {
        AmberLog.d(LOG_TAG, event + " " + property + "=" + value);
        Map<String, Object> properties = new HashMap<>();
        properties.put(property, value);
        Appsee.addEvent(event, properties);
    }
}
