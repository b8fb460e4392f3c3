package uk.co.beldanor.lib.gcm;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Where the push registration is kept: the id under "regId" and the versionCode it was made for
 * under "appVersion". GCMRegistrar reads the same file, so both see one id.
 */
public final class AmberGCMUtilites {

    private static final String GCM_PREFS_NAME = "gcm";

    private AmberGCMUtilites() {}

    public static SharedPreferences getGCMPreferences(Context context) {
        return context.getSharedPreferences(GCM_PREFS_NAME, Context.MODE_PRIVATE);
    }
}
