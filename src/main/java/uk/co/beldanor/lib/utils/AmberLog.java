package uk.co.beldanor.lib.utils;

import android.util.Log;

/**
 * The app's debug log. Every message goes to the platform log under the caller's tag.
 */
public final class AmberLog {

    private AmberLog() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
