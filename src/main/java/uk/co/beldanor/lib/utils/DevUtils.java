package uk.co.beldanor.lib.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import uk.co.beldanor.lib.R;

/**
 * Facts about the device: Google Play services, screen size and density, geometry of map points,
 * and the notification icon.
 */
public final class DevUtils {

    /**
     * Request code of the dialog that lets the user install or update Google Play services.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    private DevUtils() {
    }

    /**
     * True when Google Play services can be used. Otherwise shows the system dialog that resolves
     * the problem (install, update, enable), when there is one, and returns false.
     */
    public static boolean checkPlayServices(Context context, Activity activity) {
        GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
        int resultCode = availability.isGooglePlayServicesAvailable(context);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (availability.isUserResolvableError(resultCode)) {
                availability.getErrorDialog(activity, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            }
            return false;
        }
        return true;
    }

    /**
     * The initial compass heading, in degrees clockwise from north in [0, 360), of the way from the
     * first point to the second. Points are given longitude first. Returns -1 when the points are
     * the same, as there is no heading then.
     */
    public static float bearingBetweenLatLngs(double lon1, double lat1, double lon2, double lat2) {
        if (lon1 == lon2 && lat1 == lat2) {
            return -1;
        }
        double phi1 = Math.toRadians(lat1);
        double phi2 = Math.toRadians(lat2);
        double deltaLambda = Math.toRadians(lon2 - lon1);
        double y = Math.sin(deltaLambda) * Math.cos(phi2);
        double x = Math.cos(phi1) * Math.sin(phi2) - Math.sin(phi1) * Math.cos(phi2) * Math.cos(deltaLambda);
        double bearing = (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
        return (float) bearing;
    }

    /**
     * The screen size bucket: "small", "normal", "large", "xlarge", or "undefined".
     */
    public static String getSizeName(Context context) {
        int screenLayout = context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        switch (screenLayout) {
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                return "small";
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                return "normal";
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                return "large";
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                return "xlarge";
            default:
                return "undefined";
        }
    }

    /**
     * The screen density bucket: "LDPI", "MDPI", "TVDPI", "HDPI", "XHDPI", "XXHDPI" or "XXXHDPI". A
     * density between two buckets counts as the higher one, as Android picks resources.
     */
    public static String getDeviceResolution(Context context) {
        int densityDpi = context.getResources().getDisplayMetrics().densityDpi;
        if (densityDpi <= DisplayMetrics.DENSITY_LOW) {
            return "LDPI";
        } else if (densityDpi <= DisplayMetrics.DENSITY_MEDIUM) {
            return "MDPI";
        } else if (densityDpi <= DisplayMetrics.DENSITY_TV) {
            return "TVDPI";
        } else if (densityDpi <= DisplayMetrics.DENSITY_HIGH) {
            return "HDPI";
        } else if (densityDpi <= DisplayMetrics.DENSITY_XHIGH) {
            return "XHDPI";
        } else if (densityDpi <= DisplayMetrics.DENSITY_XXHIGH) {
            return "XXHDPI";
        }
        return "XXXHDPI";
    }

    /**
     * The small icon of the app's notifications: a white silhouette, as the status bar shows only
     * the icon's shape (all supported versions, API 21 on, draw it so).
     */
    public static int getNotificationIcon() {
        return R.drawable.ic_stat_taxi;
    }
}
