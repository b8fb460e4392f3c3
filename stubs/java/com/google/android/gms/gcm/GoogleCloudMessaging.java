// Stand-in for Google Play services' GoogleCloudMessaging (GCM push registration, shut down by
// Google). register hands out a generated id and stores it where GCMRegistrar.getRegistrationId
// reads it (SharedPreferences "gcm", key "regId"); see README.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.android.gcm.GCMRegistrar;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

    private final Context mContext;

    private GoogleCloudMessaging(Context context) {
        mContext = context.getApplicationContext();
    }

    /** A new instance each time: it keeps nothing but the application it works for. */
    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context);
    }

    /**
     * A new id for this app and the given senders, e.g. "gcm-5f0c...". As the service does, it
     * fails with SERVICE_NOT_AVAILABLE while the phone has no network.
     */
    public String register(String... senderIds) throws IOException {
        NetworkInfo network = ((ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            throw new IOException("SERVICE_NOT_AVAILABLE");
        }
        String regId = "gcm-" + UUID.randomUUID();
        prefs().edit().putString(GCMRegistrar.PROPERTY_REG_ID, regId).commit();
        return regId;
    }

    public void unregister() throws IOException {
        prefs().edit().remove(GCMRegistrar.PROPERTY_REG_ID).commit();
    }

    private SharedPreferences prefs() {
        return mContext.getSharedPreferences(GCMRegistrar.PREFERENCES, Context.MODE_PRIVATE);
    }
}
