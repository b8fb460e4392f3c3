package uk.co.beldanor.lib.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.content.ContextCompat;

import uk.co.beldanor.lib.R;

/**
 * Phone calls to the taxi office and to the driver line. With the CALL_PHONE permission the call
 * is placed at once; without it (a caller that skipped PermissionsCheckerHelper) the dialler opens
 * with the number filled in, which needs no permission.
 */
public class CallHelper {

    private final Activity mActivity;

    public CallHelper(Activity activity) {
        mActivity = activity;
    }

    /**
     * Calls the taxi office.
     */
    public void callSupport() {
        call(mActivity.getString(R.string.call_support_number));
    }

    /**
     * Calls the line that puts the customer through to the driver of the booked car.
     */
    public void callDriver() {
        call(mActivity.getString(R.string.call_driver_number));
    }

    private void call(String number) {
        boolean canCall = ContextCompat.checkSelfPermission(mActivity, Manifest.permission.CALL_PHONE)
                == PackageManager.PERMISSION_GRANTED;
        Intent intent = new Intent(canCall ? Intent.ACTION_CALL : Intent.ACTION_DIAL,
                Uri.parse("tel:" + number));
        mActivity.startActivity(intent);
    }
}
