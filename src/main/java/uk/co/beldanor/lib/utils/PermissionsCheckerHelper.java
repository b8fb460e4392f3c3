package uk.co.beldanor.lib.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import uk.co.beldanor.lib.interfaces.PermissionCheckerInterface;

/**
 * Runtime permission checks that answer through PermissionCheckerInterface.
 */
public final class PermissionsCheckerHelper {

    /**
     * Request code of the CALL_PHONE request; the screens' own location requests use 34.
     */
    private static final int REQUEST_CALL_PHONE_PERMISSION = 35;

    private PermissionsCheckerHelper() {
    }

    /**
     * When CALL_PHONE is held, answers callPhoneGranted at once. Otherwise asks the user for it; the
     * call is then placed on the next tap, once the permission is held.
     */
    public static void checkCallPhonePermission(Activity activity, PermissionCheckerInterface callback) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE)
                == PackageManager.PERMISSION_GRANTED) {
            callback.callPhoneGranted();
        } else {
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CALL_PHONE_PERMISSION);
        }
    }
}
