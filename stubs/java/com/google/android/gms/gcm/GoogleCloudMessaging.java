// Stand-in for Google Play services' GoogleCloudMessaging (GCM push registration, shut down by
// Google). register hands out a generated id and stores it where GCMRegistrar.getRegistrationId
// reads it (SharedPreferences "gcm", key "regId"); see README.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gcm.GCMRegistrar;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

    private static GoogleCloudMessaging sInstance;

    private final Context mContext;

    private GoogleCloudMessaging(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GoogleCloudMessaging(context);
        }
        return sInstance;
    }

    /** A new id for this app and the given senders, e.g. "gcm-5f0c...". */
    public String register(String... senderIds) throws IOException {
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
