/*
 * Runs a map screen where the user picks a pickup point, either by dragging the map under a fixed
 * pin or by typing a search, and then passes the chosen location to BookingActivity. Fixes from
 * the fused location provider set the starting point. When the map's target changes, the screen
 * starts a reverse-geocode task for the street address, a zone-info request for the waiting time,
 * and a repeating vehicle request whose results become animated car markers. Network calls go
 * through the injected SearchPresenter, which reports back through the SearchContract.View
 * callbacks. Shared fields such as position, address, isSearchActive and hasMapBeenTouched decide
 * which steps run. Handler runnables keep the placeholder text, timer wheel, car markers and zone
 * info refreshing.
 */
package uk.co.beldanor.lib.activities.search;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import javax.inject.Inject;

import uk.co.beldanor.lib.R;
import uk.co.beldanor.lib.activities.ErrorActivity;
import uk.co.beldanor.lib.activities.booking.BookingActivity;
import uk.co.beldanor.lib.activities.patterns.AmberListActivity;
import uk.co.beldanor.lib.activities.patterns.LocationComparator;
import uk.co.beldanor.lib.activities.patterns.MapStateListener;
import uk.co.beldanor.lib.activities.patterns.TouchableMapFragment;
import uk.co.beldanor.lib.adapters.LocationListAdapter;
import uk.co.beldanor.lib.apimobitexi.find.FindAddress;
import uk.co.beldanor.lib.apimobitexi.find.FindAddressResponseBody;
import uk.co.beldanor.lib.apimobitexi.vehicle.VehicleLocateAllResponseBody;
import uk.co.beldanor.lib.apimobitexi.vehicle.VehiclePosition;
import uk.co.beldanor.lib.apimobitexi.zone.ZoneInfoResponseBody;
import uk.co.beldanor.lib.app.AmberApp;
import uk.co.beldanor.lib.app.Settings;
import uk.co.beldanor.lib.db.AmberDataHelper;
import uk.co.beldanor.lib.db.LocationDetails;
import uk.co.beldanor.lib.db.entities.Card;
import uk.co.beldanor.lib.db.entities.Vehicle;
import uk.co.beldanor.lib.di.components.ActivityComponent;
import uk.co.beldanor.lib.di.components.DaggerActivityComponent;
import uk.co.beldanor.lib.di.module.ActivityModule;
import uk.co.beldanor.lib.dialog.AirportPopup;
import uk.co.beldanor.lib.dialog.DialogHelpers;
import uk.co.beldanor.lib.interfaces.PermissionCheckerInterface;
import uk.co.beldanor.lib.utils.AmberDictionary;
import uk.co.beldanor.lib.utils.AmberLog;
import uk.co.beldanor.lib.utils.Analytics;
import uk.co.beldanor.lib.utils.CallHelper;
import uk.co.beldanor.lib.utils.DevUtils;
import uk.co.beldanor.lib.utils.PermissionsCheckerHelper;
import uk.co.beldanor.lib.utils.UiUtils;
import uk.co.beldanor.lib.utils.ZoneInfo;
import uk.co.beldanor.lib.view.CardExpiredDialog;
import uk.co.beldanor.lib.view.SearchEditText;
import uk.co.beldanor.lib.view.drawer.DrawerHelper;
import uk.co.beldanor.lib.view.progresswheel.ProgressWheel;

/**
 * Besides being the presenter's view, the activity takes Play services connection callbacks,
 * runtime permission results, the out-of-area dialog's call button and the map-ready callback.
 */
public class SearchActivity extends AmberListActivity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, PermissionCheckerInterface,
        SearchContract.View, DialogHelpers.OutOfAreaDialog.OutOfAreaDialogListener, OnMapReadyCallback {

    private static final String LOG_TAG = SearchActivity.class.getSimpleName();
    /**
     * Period of the vehicle refresh, in milliseconds. It is also the length of each car marker
     * animation, so with 10000 ms a car finishes its move just as the next set of positions is
     * requested.
     */
    private static final long REFRESH_TIME = 10000L;
    /**
     * Delay before zone info is requested again. It is only scheduled at the end of a successful
     * zoneInfoSuccess, so early returns there stop the cycle.
     */
    private static final long REFRESH_TIME_ZONE_INFO = 30000L;

    /**
     * Static reference to the most recently created instance, assigned in onCreate.
     */
    public static Activity instance;
    private GoogleMap mMap;
    private ProgressDialog searchProgressDialog;

    private TextView pickerTextPickupFrom;
    private TextView pickerTextPickupAddress;
    private TextView searchTextExampleEG;
    private TextView searchCurrentAddressText;
    private LinearLayout searchCurrentAddressLayout;
    private TextView pickerTextAsap;
    private TextView pickerTextOutOfArea;
    private TextView pickerTextWaitingTime;
    private ProgressWheel pickerTimerProgressWheel;
    private Button pickerBookButton;
    private ImageView pickerPin;

    /**
     * Drives the three-step "please wait" text and the delayed zone-info refresh. All three
     * handlers are created with the activity on the main thread, so their runnables run on the UI
     * thread.
     */
    private Handler mHandler = new Handler();
    /**
     * Drives only the timer-wheel animation.
     */
    private Handler mHandlerWheel = new Handler();
    /**
     * Drives only the periodic vehicle refresh, so removing mCarsRefresh from it stops car updates
     * without touching the other loops.
     */
    private Handler mHandlerCars = new Handler();

    /**
     * Requested interval between location fixes, 30 seconds.
     */
    private static final long UPDATE_INTERVAL_IN_MILLISECONDS = 30000;

    /**
     * Fixes are never delivered faster than every 15 seconds, even if other apps request them more
     * often.
     */
    private static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = 15000;

    private FusedLocationProviderClient mFusedLocationClient;

    private SettingsClient mSettingsClient;

    private LocationRequest mLocationRequest;

    private LocationSettingsRequest mLocationSettingsRequest;

    private LocationCallback mLocationCallback;

    /**
     * Newest fix from the location callback. updateLocationCoordinates copies it into
     * DEFAULT_POSITION; it stays null until the first fix arrives.
     */
    private Location mLastLocation = null;

    protected GoogleApiClient mGoogleApiClient;

    /**
     * Set once any fix arrives and cleared when the user declines or cannot change location
     * settings. tryAgain uses it to choose between an address lookup and a text search.
     */
    private boolean hasGPSLocation = false;

    /**
     * Set when the user first touches the map and cleared in onPause. While it is false, each
     * location fix recentres the map on the user and redoes the lookups; once it is true, fixes no
     * longer move the camera.
     */
    private boolean hasMapBeenTouched = false;

    /**
     * False while the search bar and picker are animated away during a drag. It makes onMapSettled
     * animate them back only once.
     */
    private boolean isSearchInputVisible = true;
    /**
     * True after the map comes to rest. onMapTouched checks it so the hide animation only starts
     * from a resting map.
     */
    private boolean isMapSettled = false;
    /**
     * Set by centerMap after it applies the pin offset, and cleared by the locate-me button.
     * onMapSettled only accepts the camera target as the pickup point when it is true, and
     * otherwise centres first.
     */
    private boolean isMapCentered = false;

    /**
     * Zoom level used when moving to a location. Closer zooms are kept by the locate-me and
     * centring code.
     */
    private static final int DEFAULT_ZOOM = 16;

    /**
     * Empty from the start of each reverse-geocode task until setAddress joins the pieces. An
     * empty value makes onPickUpClick do nothing and makes showMap and the content click restart
     * the lookups.
     */
    private String address = "";
    /**
     * The first address ever shown. Filling it also fixes DEFAULT_POSITION to that point.
     */
    private String defaultAddress = "";

    /**
     * Set by tryAgain. It stops GetLocationTask from resetting the picker to its loading state,
     * and it is cleared after a successful zone-info response.
     */
    private boolean isRetrying = false;

    /**
     * The point currently described by the picker. It starts at DEFAULT_POSITION and is replaced
     * by the camera target when a drag settles; the address, zone, vehicle and result-sorting code
     * all read it.
     */
    private LatLng position;

    /**
     * Set when the server reports vehicle locating disabled; startCarsMapTask does nothing while
     * it is true.
     */
    private boolean isLocateAllVehiclesDisabled = false;
    /**
     * True while the search list is in front of the map. Location, zone and vehicle tasks skip
     * their work while it is set, so typing is not interrupted by map updates.
     */
    private boolean isSearchActive = false;

    /**
     * Pixel sizes converted once in onCreate from 30, 40, 20 and 6 dp, and used by the two
     * search-bar sizes.
     */
    private int pixels_30;

    private int pixels_40;
    private int pixels_20;

    private int pixels_6;

    private RelativeLayout contentLayout;
    private RelativeLayout searchLayout;
    private RelativeLayout pickerLayout;
    private RelativeLayout mapContainerLayout;
    private RelativeLayout searchStatusLayout;
    private ConstraintLayout locationInacurrateLayout;
    private RelativeLayout searchStatusSearchInProgressLayout;
    private ConstraintLayout searchStatusLocationNotFoundLayout;
    private RelativeLayout pickerTimerLayout;

    private LinearLayout searchEmptyLayout;

    private TouchableMapFragment mTouchableMap;
    private boolean showFavourites;

    private SearchEditText searchEditText;
    private ArrayList<LocationDetails> searchedLocations;

    private ConstraintLayout incorrectLocationLayout;

    private Animation fadeOut;
    private Animation slideUp;
    private Animation slideDown;
    private Animation fadeIn;

    /**
     * Cars drawn at the last refresh, keyed by vehicle id. The next refresh reads it to animate
     * each car from its old position and bearing, then replaces it whole.
     */
    private HashMap<Integer, Vehicle> vehiclesDisplayedOnMap = new HashMap<>();
    /**
     * When true, the timer wheel shows no countdown digits. It is true while an address lookup is
     * running or has returned nothing, and becomes false once an address is found.
     */
    private boolean noText = true;
    /**
     * Car marker image at half the drawable's size, built once in onCreate and reused for every
     * marker.
     */
    private Bitmap markerCar = null;
    /**
     * Set by loadMap and cleared by either zone-info callback. It tells startZoneInfoTask the
     * wheel animation is already running.
     */
    private boolean loading = false;

    /**
     * Read from a string resource; decides whether a zero wait time or an out-of-area zone opens
     * the out-of-area dialog.
     */
    private boolean isOutOfAreaActive = false;
    private DialogHelpers.OutOfAreaDialog outOfAreaDialog;

    /**
     * Once true, a failed settings check shows the inaccurate-location banner instead of opening
     * the system dialog again. enableGPSLocation clears it to allow one more prompt.
     */
    private boolean hasAskedForGPS = false;
    /**
     * Guards enableGPSLocation so repeated taps do not start several settings checks at once.
     */
    private boolean isAskingForGPSLocation = false;

    private static final String[] locationPermissions = {Manifest.permission.ACCESS_FINE_LOCATION};
    /**
     * Request code for the runtime permission prompt, matched in onRequestPermissionsResult.
     */
    private static final int REQUEST_PERMISSIONS_REQUEST_CODE = 34;
    /**
     * Request code for the location-settings resolution dialog, matched in onActivityResult.
     */
    private static final int REQUEST_CHECK_SETTINGS = 1;

    /**
     * Number shown on the timer wheel while it animates. It counts down from 99 and wraps back to
     * 99 after reaching 0.
     */
    private int sMinCounter = 99;
    private Context mContext;
    private String searchText;
    private InputMethodManager imm;
    /**
     * Fallback and locate-me point. It is parsed from string resources in onCreate, overwritten by
     * every GPS fix in updateLocationCoordinates, and set to position when the first address is
     * shown. Text searches are sent relative to it.
     */
    private LatLng DEFAULT_POSITION;

    /**
     * Rewrites street names: replaceStringReverse builds the full street shown normally, and
     * replaceString builds the shorter form used when the full one does not fit on one line.
     */
    private AmberDictionary dictionary = new AmberDictionary();
    /**
     * The following address parts are filled by GetLocationTask and joined by setAddress as street
     * + locality + postalCode. Locality and postalCode each carry their own leading ", ".
     */
    private String locality = "";
    private String street = "";
    private String smallAddress = "";
    private String postalCode = "";

    /**
     * Latest reverse-geocode task, kept so onDestroy can cancel it.
     */
    private AsyncTask<HashMap<String, String>, Void, List<Address>> geoCoderAsyncTask;
    /**
     * Ids of cards whose expiry dialog has already been shown, so one card never gets a second
     * dialog.
     */
    private ArrayList<Long> expiredCards = new ArrayList<>();

    /**
     * Injected in onCreate before attachView. It is needed by onResume, so injection has to happen
     * first.
     */
    @Inject
    SearchPresenter mPresenter;

    ActivityComponent component;
    @Inject
    Settings mSettings;

    /**
     * Cycles the address label through three "please wait" strings every 300 ms, e.g. 1 → 2 → 3 →
     * 1. loadMap starts it on the third string; setAddress removes it.
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        @Override
        public void run() {
            // Text other than the three placeholders is left unchanged, yet the runnable still
            // reposts itself until removed.
            if (pickerTextPickupAddress.getText().equals(getString(R.string.lb_please_wait_1))) {
                pickerTextPickupAddress.setText(R.string.lb_please_wait_2);
            } else if (pickerTextPickupAddress.getText().equals(getString(R.string.lb_please_wait_2))) {
                pickerTextPickupAddress.setText(R.string.lb_please_wait_3);
            } else if (pickerTextPickupAddress.getText().equals(getString(R.string.lb_please_wait_3))) {
                pickerTextPickupAddress.setText(R.string.lb_please_wait_1);
            }
            mHandler.postDelayed(this, 300);
        }
    };

    /**
     * Spins the timer wheel one step every 10 ms while a lookup is pending, and shows a descending
     * number once an address is known.
     */
    private Runnable mTimerAnimator = new Runnable() {
        @Override
        public void run() {

            // Wraps the counter so it shows 99, 98 … 1, then 99 again. The post-decrement means
            // the value shown is the one before the decrement.
            if (sMinCounter <= 0) sMinCounter = 99;
            int progress = sMinCounter--;
            pickerTimerProgressWheel.incrementProgress();
            if (noText) {
                pickerTimerProgressWheel.setText("");
            } else {
                pickerTimerProgressWheel.setText(String.valueOf(progress));
            }

            mHandlerWheel.postDelayed(this, 10);
        }
    };

    /**
     * Requests vehicle positions and reposts itself every REFRESH_TIME until it is removed from
     * mHandlerCars.
     */
    private Runnable mCarsRefresh = new Runnable() {
        @Override
        public void run() {

            startCarsMapTask();
            mHandlerCars.postDelayed(this, REFRESH_TIME);
        }
    };

    /**
     * Runs startZoneInfoTask once. zoneInfoSuccess reposts it, so the refresh continues only while
     * responses succeed.
     */
    private Runnable mTimerRefresh = new Runnable() {
        @Override
        public void run() {

            startZoneInfoTask();
        }
    };

    /**
     * Only fine location is checked, matching the single permission requested in onResume.
     */
    private boolean checkPermissions() {
        int permissionState = ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION);
        return permissionState == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Builds the request for high-accuracy fixes about every 30 s and no faster than every 15 s.
     * It must exist before buildLocationSettingsRequest and any requestLocationUpdates call.
     */
    private void createLocationRequest() {
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);
        mLocationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    private void createLocationCallback() {
        // Each fix marks GPS as available and stores the fix. Until the user drags the map, it
        // also moves the camera to the fix and refreshes the address and zone info for it.
        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                Log.d(LOG_TAG, locationResult.toString());
                hasGPSLocation = true;
                mLastLocation = locationResult.getLastLocation();

                // updateLocationCoordinates has to run first so that position and DEFAULT_POSITION
                // hold the new fix before the tasks read them.
                if (!hasMapBeenTouched) {
                    updateLocationCoordinates();
                    startLocationTask();
                    startZoneInfoTask();
                    animateMapToPosition(DEFAULT_POSITION);
                }
            }
        };
    }

    /**
     * Wraps the location request so the settings client can check whether the device settings can
     * satisfy it.
     */
    private void buildLocationSettingsRequest() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(mLocationRequest);
        mLocationSettingsRequest = builder.build();
    }

    /**
     * Receives the result of the location-settings dialog and the call-us choice from
     * ErrorActivity. Other request codes are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CHECK_SETTINGS:
                switch (resultCode) {
                    case Activity.RESULT_OK:

                        // Either answer marks the prompt as done, so the settings failure path
                        // will not reopen the dialog by itself.
                        hasAskedForGPS = true;
                        isAskingForGPSLocation = false;

                        // Settings were accepted, so updates start right away on the main thread's
                        // looper; the callback then touches views directly.
                        mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback,
                                Looper.myLooper());
                        setupMap();
                        break;
                    case Activity.RESULT_CANCELED:

                        hasGPSLocation = false;
                        hasAskedForGPS = true;
                        isAskingForGPSLocation = false;

                        // Declined: the map is still set up at the current fallback position, with
                        // the banner explaining that location is inaccurate.
                        displayLocationInacurrateLayout(true);
                        setupMap();
                        break;
                }
                break;
            // ErrorActivity returns RESULT_OK when the user chose to call; the call goes through
            // CallHelper.
            case ErrorActivity.REQUEST_CALL_US:
                if (resultCode == RESULT_OK) {
                    CallHelper callHelper = new CallHelper(this);
                    callHelper.callSupport();
                }
                break;
        }
    }

    /**
     * Stops fixes while paused. The completion listener does nothing, so the result of the removal
     * is not checked.
     */
    private void stopLocationUpdates() {
        mFusedLocationClient.removeLocationUpdates(mLocationCallback)
                .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {

                    }
                });

    }

    /**
     * Every resume rechecks the permission. With permission granted, it starts updates and shows
     * the map at the current fallback; without it, it either prompts or shows the map without a
     * fix.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (checkPermissions()) {
            startLocationUpdates();

            setupMap();
        } else if (mPresenter.hasAskedForLocationPermission() == ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            ActivityCompat.requestPermissions(this, locationPermissions, REQUEST_PERMISSIONS_REQUEST_CODE);
        } else {
            setupMap();
        }
    }

    /**
     * Copies the latest fix, if any, into DEFAULT_POSITION, and always resets position to
     * DEFAULT_POSITION. Any point picked by dragging is therefore replaced.
     */
    private void updateLocationCoordinates() {
        if (mLastLocation != null) {
            double lat = mLastLocation.getLatitude();

            double lon = mLastLocation.getLongitude();

            DEFAULT_POSITION = new LatLng(lat, lon);
        }

        position = DEFAULT_POSITION;
    }

    /**
     * Removes any pending refresh before posting so there is only one refresh loop, and the first
     * request runs at once instead of waiting 10 s.
     */
    private void scheduleCarsOnMapUpdate() {
        mHandlerCars.removeCallbacks(mCarsRefresh);
        mHandlerCars.post(mCarsRefresh);
    }

    /**
     * Brings the map up to date with the latest location. If the user has not dragged, it restarts
     * the loading state and recentres; otherwise it just moves to position. Then it requests the
     * address, zone and vehicles. The map is shown even while search is active, but the lookups
     * are skipped then.
     */
    private void setupMap() {

        updateLocationCoordinates();

        if (!isSearchActive) {

            imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);

            // initMap does nothing until onMapReady has supplied mMap; onMapReady then calls
            // loadMap and initMap itself.
            if (!hasMapBeenTouched) {
                loadMap();
                initMap();
            } else {
                animateMapToPosition(position);
            }

            // The lookup clears the address as it starts, so whether one is known is read first.
            boolean addressKnown = !address.isEmpty();
            startLocationTask();
            if (addressKnown) setAddress();
            startZoneInfoTask();
            scheduleCarsOnMapUpdate();
        }

        showMap();
    }

    /**
     * Any answer is recorded as "asked", which feeds the check in onResume. Only a grant starts
     * the map setup here; a denial leaves the screen as it is.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        if (requestCode == REQUEST_PERMISSIONS_REQUEST_CODE) {

            mPresenter.setAskedForLocationPermission(true);

            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                setupMap();
            }
        }
    }

    /**
     * Checks the device settings before requesting fixes. A failure can open the system dialog
     * once, show the inaccurate-location banner, or fall back to the map without a fix.
     */
    private void startLocationUpdates() {

        mSettingsClient.checkLocationSettings(mLocationSettingsRequest)
                .addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
                    @SuppressLint("MissingPermission")
                    @Override
                    public void onSuccess(LocationSettingsResponse locationSettingsResponse) {

                        hasAskedForGPS = true;
                        isAskingForGPSLocation = false;

                        displayLocationInacurrateLayout(false);

                        imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
                        mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback,
                                Looper.myLooper());
                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // The settings client reports failures as ApiException, and the status
                        // code picks the branch. Codes other than the two handled leave the screen
                        // unchanged.
                        int statusCode = ((ApiException) e).getStatusCode();
                        switch (statusCode) {
                            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:

                                Log.i(LOG_TAG, "Location settings are not satisfied. Attempting to upgrade " +
                                        "location settings ");
                                try {
                                    // The system dialog opens only if the user has not answered it
                                    // since the last enableGPSLocation. Its result arrives in
                                    // onActivityResult under REQUEST_CHECK_SETTINGS.
                                    if (!hasAskedForGPS) {

                                        ResolvableApiException rae = (ResolvableApiException) e;
                                        rae.startResolutionForResult(SearchActivity.this, REQUEST_CHECK_SETTINGS);
                                    } else {

                                        displayLocationInacurrateLayout(true);
                                        imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);

                                        isAskingForGPSLocation = false;

                                        setupMap();
                                    }
                                } catch (IntentSender.SendIntentException sie) {
                                    Log.i(LOG_TAG, "PendingIntent unable to execute request.");
                                }
                                break;
                            // The device cannot fix the settings from a dialog, so the map falls
                            // back to the non-GPS position and shows the inaccurate-location
                            // banner.
                            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                                String errorMessage = "Location settings are inadequate, and cannot be " +
                                        "fixed here. Fix in Settings.";
                                Log.e(LOG_TAG, errorMessage);

                                displayLocationInacurrateLayout(true);

                                isAskingForGPSLocation = false;
                                hasGPSLocation = false;
                                setupMap();
                        }
                    }
                });
    }

    /**
     * Shows or hides the inaccurate-location banner, and always hides the keyboard so it does not
     * cover the banner.
     */
    private void displayLocationInacurrateLayout(boolean display) {

        if (display) {
            locationInacurrateLayout.setVisibility(View.VISIBLE);
        } else {
            locationInacurrateLayout.setVisibility(View.GONE);
        }
        imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
    }

    /**
     * Opens this screen in its drawer layout ("favs" false), passing on any expired card from the
     * calling activity's intent so initUi can show its dialog. It slides up from the bottom.
     */
    public static void show(Activity activity) {
        Intent i = new Intent(activity, SearchActivity.class);
        i.putExtra("expired", (Card) activity.getIntent().getParcelableExtra("expired"));
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("favs", false);
        activity.startActivity(i);
        activity.overridePendingTransition(R.anim.pull_up_from_bottom, R.anim.do_nothing);
    }

    /**
     * Sets up the window, injection, location objects, layout and views. onResume later uses the
     * location callback, request and settings request built here, so they are created before the
     * first resume.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before the content view is set, so this comes
        // before super.onCreate and setContentView.
        this.requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onCreate(savedInstanceState);

        // Builds the activity component on top of the app component and injects mPresenter and
        // mSettings. attachView follows, so presenter callbacks have a view.
        component = DaggerActivityComponent.builder().appComponent(AmberApp.getInstance().getComponent())
                .activityModule(new ActivityModule(this)).build();
        component.inject(this);
        mPresenter.attachView(this);

        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        mSettingsClient = LocationServices.getSettingsClient(this);

        createLocationCallback();
        createLocationRequest();
        buildLocationSettingsRequest();

        Log.d(LOG_TAG, "STARS ACTIVITY");

        // Starting position from the latitude and longitude string resources. Non-numeric values
        // would make parseDouble throw here.
        DEFAULT_POSITION = new LatLng(Double.parseDouble(getString(R.string.latitude)), Double.parseDouble(getString(R.string.longitude)));

        Intent intent = getIntent();
        // If the extra is missing the value is true, giving the plain layout with an up arrow.
        // show() passes false, giving the layout with a drawer.
        showFavourites = intent.getBooleanExtra("favs", true);
        instance = this;

        //Creating layout
        if (showFavourites) {
            setContentView(R.layout.actv_places);

            Toolbar toolbar = findViewById(R.id.actionBar);
            setSupportActionBar(toolbar);
            ActionBar actionBar = getSupportActionBar();
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(R.layout.lt_custom_abs_normal);

            TextView abTitle = findViewById(R.id.ab_title);
            abTitle.setText(R.string.lb_where_are_you);

            actionBar.setDisplayHomeAsUpEnabled(true);
            Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_material);
            upArrow.setColorFilter(getResources().getColor(R.color.navbar_text), PorterDuff.Mode.SRC_ATOP);
            actionBar.setHomeAsUpIndicator(upArrow);
        } else {
            setContentView(R.layout.actv_places_drawer);

            Toolbar toolbar = findViewById(R.id.actionBar);
            setSupportActionBar(toolbar);
            // The drawer layout's progress spinner starts hidden; loadMap and onMapReleased turn
            // it on.
            setSupportProgressBarIndeterminateVisibility(false);

            ActionBar actionBar = getSupportActionBar();

            DrawerHelper drawerHelper = new DrawerHelper(this, actionBar, toolbar);
            drawerHelper.setTitleWithIcon(R.string.lb_where_are_you);

            DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
            // The drawer is locked closed so a swipe from the edge does not open it. The slide
            // listener still hides the keyboard if it moves.
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
                @Override
                public void onDrawerSlide(View drawerView, float slideOffset) {
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                    imm.hideSoftInputFromWindow(findViewById(R.id.etxt_searchField).getWindowToken(), 0);
                }

                @Override
                public void onDrawerOpened(View drawerView) {
                }

                @Override
                public void onDrawerClosed(View drawerView) {
                }

                @Override
                public void onDrawerStateChanged(int newState) {
                }
            });

        }

        // The resource must read "true" (any case) for the flag to be set; any other text gives
        // false.
        isOutOfAreaActive = Boolean.valueOf(getString(R.string.out_of_area_active));

        outOfAreaDialog = new DialogHelpers.OutOfAreaDialog(this, this);

        mContext = this;
        searchedLocations = new ArrayList<>();

        searchProgressDialog = new ProgressDialog(this);
        searchProgressDialog.setMessage(getString(R.string.lb_searching_location));

        // Initializing views
        searchEditText = findViewById(R.id.etxt_searchField);
        pickerTextPickupFrom = findViewById(R.id.txt_title);
        pickerTextPickupAddress = findViewById(R.id.txt_address);
        pickerTextAsap = findViewById(R.id.lbl_taxi_asap);
        pickerTextOutOfArea = findViewById(R.id.lbl_taxi_out);
        pickerTextWaitingTime = findViewById(R.id.lb_mins);
        searchTextExampleEG = findViewById(R.id.lb_eg);
        searchCurrentAddressText = findViewById(R.id.lb_address);
        searchCurrentAddressLayout = findViewById(R.id.ly_address);
        pickerBookButton = findViewById(R.id.btn_book);

        pickerTimerProgressWheel = findViewById(R.id.timer_wait_car);
        mapContainerLayout = findViewById(R.id.ly_map_container);
        searchStatusLayout = findViewById(R.id.ly_no_network);
        locationInacurrateLayout = findViewById(R.id.ly_location_inacurrate);
        contentLayout = findViewById(R.id.main_layout);
        pickerTimerLayout = findViewById(R.id.ly_picker_timer);

        searchLayout = findViewById(R.id.ly_container);

        searchStatusSearchInProgressLayout = findViewById(R.id.ly_searching);
        searchStatusLocationNotFoundLayout = findViewById(R.id.ly_location_no_found);

        searchEmptyLayout = findViewById(R.id.ly_empty_container);

        pickerLayout = findViewById(R.id.ly_picker);
        pickerPin = findViewById(R.id.ic_pin);

        // The fragment's map arrives later in onMapReady; until then mMap is null and initMap
        // returns early.
        mTouchableMap = (TouchableMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mTouchableMap.getMapAsync(this);

        //Animation
        fadeOut = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadeout);
        slideUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up2);
        slideDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down2);
        fadeIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadein);

        pixels_30 = UiUtils.dipToPixels(30, this);
        pixels_40 = UiUtils.dipToPixels(40, this);
        pixels_20 = UiUtils.dipToPixels(20, this);

        pixels_6 = UiUtils.dipToPixels(6, this);

        incorrectLocationLayout = findViewById(R.id.location_not_found_spelling);

        // Fading the picker only changes how it is drawn, so its visibility is set to GONE when
        // the fade ends, leaving the layout matching the picture.
        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                pickerLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // The search bar is likewise removed once it has slid away.
        slideUp.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                searchLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // The car marker is scaled to half size once, e.g. a 64×64 image becomes 32×32, and the
        // scaled bitmap is used for every marker. Filtering is off for the scale.
        Bitmap imageOriginal = ((BitmapDrawable) getResources().getDrawable(R.drawable.marker_car).getCurrent()).getBitmap();

        int bitmapWidth = imageOriginal.getWidth() / 2;
        int bitmapHeight = imageOriginal.getHeight() / 2;
        markerCar = Bitmap.createScaledBitmap(imageOriginal, bitmapWidth, bitmapHeight, false);

        // When Play services are not usable, the screen opens straight in search mode, where typed
        // addresses do not depend on the map or location.
        if (!DevUtils.checkPlayServices(getApplicationContext(), this)) {

            startSearch();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(getResources().getColor(R.color.actionbar_overlay));
        }

        initUi();
    }

    /**
     * Only locationGranted calls this, so before then mGoogleApiClient stays null and onStart and
     * onStop skip it.
     */
    protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    @Override
    protected void onStart() {
        super.onStart();
        AmberLog.d("AMBER", "CONNECTING");
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }

        // The airport popup is tied to one taxi company id from resources and shown until settings
        // record that it has been displayed.
        if (getString(R.string.taxi_company_id).equals("23") && !AmberApp.getSettings().getAirportPopupDisplayed()) {
            displayAirportPopup();
        }
    }

    public void displayAirportPopup() {
        AirportPopup airportPopup = new AirportPopup(this);
        airportPopup.show();
    }

    /**
     * Stops the vehicle refresh before the activity is hidden; onPause has already done the same.
     */
    @Override
    protected void onStop() {
        mHandlerCars.removeCallbacks(mCarsRefresh);
        AmberLog.d("AMBER", "DISCONNECTING");
        if (null != mGoogleApiClient && mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
        super.onStop();
    }

    /**
     * Clearing hasMapBeenTouched means the next fix or setupMap recentres on the user instead of
     * keeping the dragged point.
     */
    @Override
    public void onPause() {
        super.onPause();
        mHandlerCars.removeCallbacks(mCarsRefresh);
        hasMapBeenTouched = false;
        stopLocationUpdates();
    }

    /**
     * Cancels the geocoder task and removes the runnables this class posts, so none of them runs
     * against destroyed views. The presenter is detached last.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (geoCoderAsyncTask != null)
            geoCoderAsyncTask.cancel(true);
        mHandlerCars.removeCallbacks(mCarsRefresh);
        mHandler.removeCallbacks(mTimerRefresh);
        mHandler.removeCallbacks(mUpdateTimeTask);
        mHandlerWheel.removeCallbacks(mTimerAnimator);

        mPresenter.detachView();
    }

    /**
     * While search is active and no network or status panel is showing, back clears the results
     * and returns to the map instead of leaving the screen. With a status panel showing, back
     * leaves the screen.
     */
    @Override
    public void onBackPressed() {
        if (isSearchActive) {
            searchEditText.clearFocus();
            isSearchActive = false;
            getListView().setVisibility(View.GONE);
            if (searchStatusLayout.getVisibility() == View.GONE) {
                deleteSearchResults();
                // Without a position there is nothing to show on the map, so the search view stays
                // in place.
                if (position == null) {
                    return;
                }
                showMap();
                scheduleCarsOnMapUpdate();
                return;
            }
        }

        // The drawer variant finishes with a slide-down transition. The plain variant first
        // cancels pending presenter calls and stops running animations so no callback touches
        // views after leaving.
        if (!showFavourites) {
            finish();
            overridePendingTransition(R.anim.do_nothing, R.anim.pull_out_to_bottom);
        } else {
            cancelCalls();
            searchLayout.clearAnimation();
            pickerLayout.clearAnimation();
            super.onBackPressed();
            overridePendingTransition(R.anim.do_nothing, R.anim.pull_out_to_bottom);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // A single always-visible call button, tinted with the phone colour. It uses
        // android.R.id.content as its item id, which onOptionsItemSelected matches.
        Drawable call = UiUtils.getTintedDrawable(this, getResources(), R.drawable.ic_phone_white, R.color.phone);

        menu.add(Menu.NONE, android.R.id.content, Menu.NONE, R.string.call_amber).setIcon(call).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case android.R.id.content:
                // The call only happens after the phone permission is granted; the helper reports
                // back through callPhoneGranted.
                PermissionsCheckerHelper.checkCallPhonePermission(this, this);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Search results come from the list adapter set in onSearchSuccess, so each row is a
     * LocationDetails that goes straight to booking.
     */
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        LocationDetails locationDetails = (LocationDetails) getListView().getAdapter().getItem(position);

        goToBooking(locationDetails);
    }

    @Override
    public void onConnected(Bundle bundle) {

    }

    /**
     * A suspended Play services connection is reconnected at once.
     */
    @Override
    public void onConnectionSuspended(int cause) {

        mGoogleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {

    }

    /**
     * Puts the picker into its loading state: the book button is off, the address placeholder
     * cycles and the timer wheel spins. Setting loading tells startZoneInfoTask not to restart the
     * wheel. Both loops are removed before posting, so repeated calls never run two copies.
     */
    private void loadMap() {

        loading = true;

        contentLayout.setBackgroundResource(R.drawable.new_bg_background_app);

        mHandlerWheel.removeCallbacks(mTimerAnimator);
        mHandlerWheel.post(mTimerAnimator);

        setUiEnabled(true);
        setSupportProgress(Window.PROGRESS_END);
        setSupportProgressBarIndeterminateVisibility(true);

        pickerBookButton.setEnabled(false);
        pickerTextPickupFrom.setText(R.string.lb_find_location);
        pickerTextPickupAddress.setText(R.string.lb_please_wait_3);
        searchCurrentAddressText.setText("");

        mHandler.removeCallbacks(mUpdateTimeTask);
        mHandler.post(mUpdateTimeTask);
    }


    /**
     * Wires the search field and the background. The field's touch, Enter key and clear icon
     * switch between search mode and map mode, and a background tap returns to the map.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initUi() {

        UiUtils.hideSoftKeyboard(searchEditText);

        Drawable drawable = UiUtils.getTintedDrawable(mContext, getResources(), R.drawable.new_ic_search_small, R.color.search_icon_color);
        drawable.setBounds(0, 0, 60, 60);
        searchEditText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);

        // The clear cross is shown only while the field has text. The search icon is rebuilt each
        // time with fixed 60-pixel bounds.
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s)) {
                    Drawable leftDrawable = UiUtils.getTintedDrawable(mContext, getResources(), R.drawable.new_ic_search_small, R.color.search_icon_color);
                    leftDrawable.setBounds(0, 0, 60, 60);
                    searchEditText.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null);
                } else {
                    Drawable leftDrawable = UiUtils.getTintedDrawable(mContext, getResources(), R.drawable.new_ic_search_small, R.color.search_icon_color);
                    leftDrawable.setBounds(0, 0, 60, 60);

                    Drawable rightDrawable = UiUtils.getTintedDrawable(mContext, getResources(), R.drawable.ic_cross, R.color.search_icon_color);
                    searchEditText.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, rightDrawable, null);
                }
            }
        });

        // Only the right-hand drawable, the clear cross, acts. It empties the results, hides the
        // not-found view and the map, and opens the keyboard for a new query.
        searchEditText.setDrawableClickListener(new SearchEditText.DrawableClickListener() {
            @Override
            public void onClick(DrawablePosition target) {
                switch (target) {
                    case RIGHT:
                        deleteSearchResults();
                        displayLocationNotFoundScreen(false);

                        mapContainerLayout.setVisibility(View.GONE);

                        imm.showSoftInput(searchEditText, 0);

                        break;
                    default:
                        break;
                }
            }

        });

        searchEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Only the key-down Enter event starts the search, so the key-up event does not
                // send the query again. Returning false lets the field handle the key too.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    startSearchTask();
                }

                return false;
            }
        });

        searchEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Lifting a finger on the field switches to search mode. Returning false keeps the
                // normal focus and cursor handling.
                if (MotionEvent.ACTION_UP == event.getAction()) {
                    startSearch();
                }
                return false;
            }
        });

        // A tap on the background leaves search mode and shows the map with the picker.
        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                searchEditText.clearFocus();

                mapContainerLayout.setVisibility(View.VISIBLE);
                deleteSearchResults();
                hideSearch();
                searchCurrentAddressLayout.setVisibility(View.VISIBLE);

                pickerLayout.setVisibility(View.VISIBLE);
                pickerPin.setVisibility(View.VISIBLE);
                searchEditText.setHint(getString(R.string.hint_search_example));

                setMaxiSearchBar();

                if (position == null) {
                    return;
                }

                // If the current point has no address yet, the address and zone lookups are run
                // again; a known address is reused.
                if (address.isEmpty()) {
                    startLocationTask();
                    startZoneInfoTask();
                }

                scheduleCarsOnMapUpdate();
            }
        });

        // An expired card passed in the intent, e.g. from show(), is reported once the views
        // exist.
        Card card = (Card) getIntent().getParcelableExtra("expired");
        if (card != null)
            cardExpired(card);
    }

    /**
     * Shows a dialog for the given card. When it is dismissed, it looks through the stored cards
     * for the first other expired card not yet shown and opens a dialog for it. That dialog gets
     * no listener of its own, so one call leads to at most two dialogs.
     */
    public void cardExpired(Card expiredCard) {
        expiredCards.add(expiredCard._id);
        CardExpiredDialog cardExpiredDialog = new CardExpiredDialog(this, expiredCard);
        cardExpiredDialog.show();

        cardExpiredDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                for (Card cardTmp : AmberDataHelper.getCardsArray()) {
                    if (cardTmp.isExpired(mSettings.getCardExpirationDate()) && !expiredCards.contains(cardTmp._id)) {
                        expiredCards.add(cardTmp._id);
                        (new CardExpiredDialog(SearchActivity.this, cardTmp)).show();
                        break;
                    }
                }
            }
        });
    }

    /**
     * Switches to search mode: lookups and car refresh stop, the bar grows, the keyboard opens and
     * the map hides. Earlier results are shown again if the list still has rows; otherwise the
     * empty view appears.
     */
    public void startSearch() {

        setSupportProgressBarIndeterminateVisibility(false);

        searchCurrentAddressLayout.setVisibility(View.GONE);

        cancelCalls();
        isSearchActive = true;

        mHandlerCars.removeCallbacks(mCarsRefresh);

        searchEditText.setHint(getString(R.string.lb_search_for_pickup_location));
        searchEditText.requestFocus();

        if (getListView().getCount() > 0) {
            contentLayout.setBackgroundResource(R.drawable.new_bg_background_app);
            getListView().setVisibility(View.VISIBLE);
        } else {
            contentLayout.setBackgroundColor(Color.WHITE);
            searchEmptyLayout.setVisibility(View.VISIBLE);
        }

        imm.showSoftInput(searchEditText, 0);

        setMiniSearchBar();
        hideMap(true);

        searchStatusLayout.setVisibility(View.GONE);
    }

    /**
     * Leaves search mode without touching the map or list visibility; callers show the map
     * themselves.
     */
    private void hideSearch() {
        isSearchActive = false;
        searchEmptyLayout.setVisibility(View.GONE);
        searchCurrentAddressLayout.setVisibility(View.VISIBLE);
        contentLayout.setBackgroundResource(R.drawable.new_bg_background_app);

        imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
    }

    /**
     * Compact bar used over the map: 30 dp high, 20 dp side margins, 14 sp text.
     */
    private void setMaxiSearchBar() {

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) searchEditText.getLayoutParams();
        searchLayout.setPadding(0, 0, 0, 0);

        int margin = pixels_20;
        int margin2 = pixels_6;

        params.setMargins(margin, margin2, margin, margin2);

        params.height = pixels_30;

        searchEditText.setLayoutParams(params);
        searchEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
    }

    /**
     * Larger bar used in search mode: 40 dp high, 30 dp side margins, 18 sp text, with the example
     * hint hidden.
     */
    private void setMiniSearchBar() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) searchEditText.getLayoutParams();
        params.height = pixels_40;
        searchLayout.setPadding(0, 0, 0, pixels_6);

        int margin = pixels_30;
        int margin2 = pixels_6;

        params.setMargins(margin, margin2, margin, margin2);

        searchTextExampleEG.setVisibility(View.GONE);

        searchEditText.setLayoutParams(params);
        searchEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
    }

    /**
     * Clears the query and results. A fresh adapter over the emptied list replaces the old one, so
     * the list shows no rows. The empty view is shown on a white background.
     */
    private void deleteSearchResults() {
        setSupportProgressBarIndeterminateVisibility(false);
        setUiEnabled(true);
        searchEditText.setText("");

        if (searchedLocations != null) {
            searchedLocations.clear();
            getListView().setAdapter(new LocationListAdapter(searchedLocations, this));
        }

        contentLayout.setBackgroundColor(Color.WHITE);
        searchEmptyLayout.setVisibility(View.VISIBLE);
        searchCurrentAddressLayout.setVisibility(View.GONE);
    }

    /**
     * Shows or hides only the map container; the picker and pin keep their own visibility.
     */
    public void hideMap(boolean hide) {

        if (hide) {
            mapContainerLayout.setVisibility(View.GONE);
        } else {
            mapContainerLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hiding the status panel also brings back the pin, picker and address bar that NoNetwork hid.
     */
    public void hideNoNetwork(boolean hide) {

        if (hide) {
            searchStatusLayout.setVisibility(View.GONE);
            pickerPin.setVisibility(View.VISIBLE);
            showMapElements(true);

        } else {

            searchStatusLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns to map mode with the picker and pin showing. As in the background click, it starts
     * the lookups only when a position exists and no address is known for it.
     */
    public void showMap() {
        setMaxiSearchBar();

        mapContainerLayout.setVisibility(View.VISIBLE);
        pickerPin.setVisibility(View.VISIBLE);
        pickerLayout.setVisibility(View.VISIBLE);
        searchEmptyLayout.setVisibility(View.GONE);
        searchCurrentAddressLayout.setVisibility(View.VISIBLE);
        searchEditText.setHint(getString(R.string.hint_search_example));

        if (position == null) {
            return;
        }

        if (address.isEmpty()) {
            startLocationTask();
            startZoneInfoTask();
        }
    }

    /**
     * Handler for the enable-location button. Clearing hasAskedForGPS allows the settings dialog
     * to open once more.
     */
    public void enableGPSLocation(View view) {

        if (!isAskingForGPSLocation) {
            hasAskedForGPS = false;
            isAskingForGPSLocation = true;
            startLocationUpdates();
        }
    }

    /**
     * Moves back to the latest fix. A zoom closer than 16 is kept and only the centre changes.
     * Clearing isMapCentered makes the next settle apply the pin offset in centerMap.
     */
    public void onLocateUserOnMapClicked(View view) {

        updateLocationCoordinates();

        isMapCentered = false;

        if (mMap.getCameraPosition().zoom > DEFAULT_ZOOM) {
            mMap.animateCamera(CameraUpdateFactory.newLatLng(DEFAULT_POSITION));
        } else {
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(DEFAULT_POSITION, DEFAULT_ZOOM));
        }
    }

    /**
     * Moves the camera so the location sits 1 dp left of and 12.5 dp below the map's target point,
     * by projecting it to the screen, adding the offsets and projecting back. With 2 pixels per
     * dp, the offsets are -2 px and 25 px.
     */
    private void centerMap() {

        float xOffset = -UiUtils.dipToPixels(1f, this);

        float yOffset = UiUtils.dipToPixels(12.5f, this);

        // If the map or projection throws, e.g. before mMap exists, nothing moves and
        // isMapCentered stays false, so the next settle tries again.
        try {
            updateLocationCoordinates();

            Projection projection = mMap.getProjection();

            Point markerScreenPosition = projection.toScreenLocation(DEFAULT_POSITION);
            Point offsetPoint = new Point((int) (markerScreenPosition.x + xOffset), (int) (markerScreenPosition.y + yOffset));

            LatLng offsetLatLng = projection.fromScreenLocation(offsetPoint);

            if (mMap.getCameraPosition().zoom > DEFAULT_ZOOM) {
                mMap.animateCamera(CameraUpdateFactory.newLatLng(offsetLatLng));
            } else {
                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(offsetLatLng, DEFAULT_ZOOM));
            }

            // Marks the offset as applied so the next settle takes the camera target as the pickup
            // point instead of centring again.
            isMapCentered = true;
        } catch (Exception e) {
        }
    }

    /**
     * Reverse-geocodes position unless search mode is active. The map of ids is passed as the
     * task's parameter, but doInBackground reads only position.
     */
    private void startLocationTask() {

        if (!isSearchActive) {

            HashMap<String, String> params = new HashMap<String, String>();
            params.put("uuid", AmberApp.getSettings().obtainUuid());
            params.put("taxiCompanyId", AmberApp.getSettings().getTaxiCompanyId());

            geoCoderAsyncTask = new GetLocationTask().execute(params);
        }
    }

    /**
     * Turns position into a street address. It clears the old address and shows the loading state,
     * looks up one result off the main thread, and fills the address parts before calling
     * setAddress.
     */
    private class GetLocationTask extends AsyncTask<HashMap<String, String>, Void, List<Address>> {

        @Override
        protected void onPreExecute() {

            // onPreExecute runs on the main thread inside execute(), so address is empty as soon
            // as startLocationTask returns.
            address = "";
            noText = true;

            UiUtils.hideSoftKeyboard(searchEditText);
            // During a retry the picker keeps its current text instead of going back to the
            // "please wait" cycle.
            if (!isRetrying) {
                loadMap();
            }
        }

        @Override
        protected List<Address> doInBackground(HashMap<String, String>... params) {

            List<Address> addresses = null;
            try {
                Geocoder geocoder = new Geocoder(getApplicationContext(), Locale.ENGLISH);
                // Asks for at most one address, in English. An IOException leaves the result null
                // and onPostExecute returns early, so the placeholder keeps cycling.
                addresses = geocoder.getFromLocation(position.latitude, position.longitude, 1);
            } catch (IOException ex) {
            }

            return addresses;
        }

        @Override
        protected void onPostExecute(List<Address> addresses) {

            setSupportProgressBarIndeterminateVisibility(false);
            setUiEnabled(true);

            // With no result, noText stays true and address stays empty, so booking from the pin
            // stays blocked until a later lookup succeeds.
            if (addresses == null || addresses.isEmpty()) {
                return;
            }

            noText = false;

            String addressCode = "";

            if (addresses.get(0) != null) {

                // A missing street name uses this fixed text, and a missing locality uses the
                // city_name resource. For example, "Mill Lane" in "Springfield" with postcode "AB1
                // 2CD" gives street "Mill Lane" (if the dictionary leaves it unchanged), locality
                // ", Springfield" and postalCode ", AB1 2CD".
                String streetName = "No street name";
                if (addresses.get(0).getThoroughfare() != null) {
                    streetName = addresses.get(0).getThoroughfare();
                }
                street = dictionary.replaceStringReverse(streetName);

                String localityStr = "";
                if (addresses.get(0).getLocality() == null) {
                    localityStr = ", " + getString(R.string.city_name);
                } else {
                    localityStr = ", " + addresses.get(0).getLocality();
                }
                locality = localityStr;

                if (addresses.get(0).getPostalCode() == null) {
                    addressCode = "";

                } else {
                    addressCode = ", " + addresses.get(0).getPostalCode();
                }
                postalCode = addressCode;

                // Short form tried by setAddress when the full street does not fit on the label's
                // first line.
                smallAddress = dictionary.replaceString(streetName);

                setAddress();
            }
        }
    }

    private void setUiEnabled(boolean enabled) {

        searchEditText.setEnabled(enabled);
    }

    /**
     * Turns server results into list rows. Entries whose coordinates cannot be parsed, or with
     * missing fields, are skipped through the catch. Rows are ordered with LocationComparator
     * around position when one exists.
     */
    public void onSearchSuccess(List<FindAddress> findAddresses) {

        searchedLocations.clear();
        contentLayout.setBackgroundColor(Color.WHITE);
        getListView().setBackgroundColor(Color.WHITE);
        searchStatusLayout.setVisibility(View.GONE);
        searchCurrentAddressLayout.setVisibility(View.GONE);
        isSearchActive = true;

        for (int i = 0; i < findAddresses.size(); i++) {

            FindAddress currentFindAddress;
            try {
                currentFindAddress = findAddresses.get(i);
                LocationDetails addressDetail = new LocationDetails();
                addressDetail.longitude = Double.valueOf(currentFindAddress.getLongitude());
                addressDetail.latitude = Double.valueOf(currentFindAddress.getLatitude());
                addressDetail.description = currentFindAddress.getDescription();
                // Any value other than "0" means a house number is needed; a null value throws and
                // the entry is skipped.
                addressDetail.houseRequired = !currentFindAddress.getHouseRequired().equals("0");
                searchedLocations.add(addressDetail);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (position != null) {
            LocationComparator comparator = new LocationComparator(position);
            Collections.sort(searchedLocations, comparator);
        }
        getListView().setAdapter(new LocationListAdapter(searchedLocations, this));
    }

    /**
     * Clears the list and shows the not-found view, recording the event for analytics.
     */
    public void onSearchFailed() {

        getListView().setAdapter(null);

        contentLayout.setBackgroundColor(Color.WHITE);
        Analytics.logEvent("NO_SEARCH_RESULTS_FOUND");

        displayLocationNotFoundScreen(true);
    }

    /**
     * Shows or hides the not-found view. Both branches hide the keyboard and re-enable the search
     * field that startSearchTask disabled.
     */
    private void displayLocationNotFoundScreen(boolean display) {

        if (display) {
            incorrectLocationLayout.setVisibility(View.VISIBLE);
            searchCurrentAddressLayout.setVisibility(View.GONE);
        } else {
            incorrectLocationLayout.setVisibility(View.GONE);
        }
        imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);

        setUiEnabled(true);
    }

    public void callUs(View view) {

        PermissionsCheckerHelper.checkCallPhonePermission(this, this);
    }

    public void doNothing(View view) {

    }

    /**
     * Resends the presenter's most recent request with the last query and position. It needs
     * position to be non-null.
     */
    public void repeatRecentNetworkTask(View view) {

        mPresenter.repeatRecentNetworkTask(searchText, String.valueOf(position.latitude), String.valueOf(position.longitude));
    }

    /**
     * Retry button. With GPS available and an empty query, it reruns the address and zone lookups
     * in the compact map view. Otherwise it hides the map and repeats the text search. isRetrying
     * keeps the picker from resetting to the loading state.
     */
    public void tryAgain(View v) {

        searchStatusSearchInProgressLayout.setVisibility(View.VISIBLE);
        displayLocationNotFoundScreen(false);
        isRetrying = true;
        pickerPin.setVisibility(View.VISIBLE);
        String search = searchEditText.getText().toString();
        if (hasGPSLocation && TextUtils.isEmpty(search)) {
            isSearchActive = false;
            setMaxiSearchBar();
            if (position != null) {
                startLocationTask();
                startZoneInfoTask();
            }
        } else {
            mapContainerLayout.setVisibility(View.GONE);
            startSearchTask();
        }
    }

    /**
     * Redraws every car from a vehicle response. The flags arrive as 1 or 0; a disabled flag of 1
     * wipes the map and stops the refresh loop. A success of 1 rebuilds all markers, and any other
     * success value leaves the map unchanged.
     */
    private void updateVehiclesMap(int disabled, int success, List<VehiclePosition> vehicles) {

        if (disabled == 1) {
            isLocateAllVehiclesDisabled = true;
            mMap.clear();
            mHandlerCars.removeCallbacks(mCarsRefresh);
            return;
        } else {
            isLocateAllVehiclesDisabled = false;
        }

        // Clearing the map removes every marker before the new ones are added, so cars missing
        // from the response disappear.
        if (success == 1) {
            mMap.clear();
            HashMap<Integer, Vehicle> map = new HashMap<Integer, Vehicle>();

            for (int i = 0; i < vehicles.size(); i++) {
                try {
                    Vehicle vehicle = new Vehicle();
                    vehicle.longitude = Double.valueOf(vehicles.get(i).getLongitude());
                    vehicle.latitude = Double.valueOf(vehicles.get(i).getLatitude());
                    vehicle.id_vehicle = Integer.valueOf(vehicles.get(i).getId());

                    Vehicle oldVehicle;
                    try {
                        // A car not in the previous response has no entry. Reading the old
                        // vehicle's fields then throws, and the inner catch places the car
                        // straight at its new position instead of animating it.
                        oldVehicle = vehiclesDisplayedOnMap.get(vehicle.id_vehicle);
                        float bearing = DevUtils.bearingBetweenLatLngs(oldVehicle.longitude, oldVehicle.latitude, vehicle.longitude, vehicle.latitude);
                        // A bearing of -1 from DevUtils keeps the old bearing, so the car keeps
                        // its heading instead of turning to a meaningless one.
                        if (bearing == -1) {
                            vehicle.bearing = oldVehicle.bearing;
                        } else {
                            vehicle.bearing = bearing;
                        }

                        map.put(vehicle.id_vehicle, vehicle);
                        // The marker starts at the old position and heading and then moves and
                        // turns to the new values over one refresh period.
                        Marker marker = mMap.addMarker(new MarkerOptions().position(new LatLng(oldVehicle.latitude, oldVehicle.longitude)).rotation(oldVehicle.bearing).anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory.fromBitmap(markerCar)));
                        animateMarker(
                                marker,
                                new LatLng(vehicle.latitude, vehicle.longitude),
                                false,
                                vehicle.bearing,
                                oldVehicle.bearing);

                    } catch (Exception e) {
                        // New cars get a random heading in 45-degree steps, from 0 to 315.
                        vehicle.bearing = new Random().nextInt(8) * 45;
                        map.put(vehicle.id_vehicle, vehicle);
                        mMap.addMarker(new MarkerOptions().position(new LatLng(vehicle.latitude, vehicle.longitude)).rotation(vehicle.bearing).anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory.fromBitmap(markerCar)));
                    }

                } catch (Exception e) {
                    // A car whose coordinates or id cannot be parsed is skipped; the remaining
                    // cars are still drawn.
                    e.printStackTrace();
                }

            }
            // The new map replaces the old one whole, so the next refresh compares only with cars
            // drawn now.
            vehiclesDisplayedOnMap = map;
        }
    }

    /**
     * Moves a marker to toPosition in a straight line in latitude and longitude over REFRESH_TIME,
     * updating every 16 ms. It turns the marker from starting_rotation to final_rotation along the
     * shorter way round, then sets its visibility from hideMarker.
     */
    public void animateMarker(final Marker marker, final LatLng toPosition, final boolean hideMarker, final float final_rotation, final float starting_rotation) {
        if (toPosition != null) {
            final Handler handler = new Handler();
            final long start = SystemClock.uptimeMillis();
            Projection proj = mMap.getProjection();
            Point startPoint = proj.toScreenLocation(marker.getPosition());
            // The start point is the marker's position projected to the screen and back, taken
            // once when the animation starts.
            final LatLng startLatLng = proj.fromScreenLocation(startPoint);

            final Interpolator interpolator = new LinearInterpolator();

            handler.post(new Runnable() {
                public void run() {
                    float rotDeg = 0;

                    float finalRot = final_rotation;
                    float startRot = starting_rotation;

                    // Turns the shorter way round. From 350 to 10 the raw change is -340; since 10
                    // < 350, finalRot becomes 370 and the marker turns 20 degrees clockwise
                    // instead of 340 back.
                    if (Math.abs(finalRot - startRot) > 180) {
                        if (finalRot > startRot) {
                            startRot += 360;
                        } else {
                            finalRot += 360;
                        }
                    }

                    rotDeg = finalRot - startRot;

                    long elapsed = SystemClock.uptimeMillis() - start;
                    // Progress is elapsed time over 10000 ms. After 2500 ms t is 0.25, so the
                    // marker is a quarter of the way along and a quarter of the way through its
                    // turn.
                    float t = elapsed / (float) REFRESH_TIME;
                    t = interpolator.getInterpolation(t);
                    marker.setPosition(new LatLng(toPosition.latitude * t + startLatLng.latitude * (1 - t), toPosition.longitude * t + startLatLng.longitude * (1 - t)));
                    marker.setRotation(startRot + rotDeg * t);

                    // Frames repeat while t is below 1. The frame that reaches or passes 1 is the
                    // last one and sets the final visibility.
                    if (t < 1.0) {
                        handler.postDelayed(this, 16);
                    } else {
                        if (hideMarker) {
                            marker.setVisible(false);
                        } else {
                            marker.setVisible(true);
                        }
                    }
                }
            });
        }
    }

    /**
     * Asks the presenter to cancel its pending requests, so a late response does not overwrite a
     * newer state.
     */
    private void cancelCalls() {
        mPresenter.cancelCalls();
    }

    /**
     * Prepares the map once mMap exists: the picker is shown, the map moves to DEFAULT_POSITION,
     * and a MapStateListener is attached. Its touch, release and settle events hide and show the
     * picker, and take the new pickup point once a drag ends.
     */
    private void initMap() {

        if (mMap == null) {
            return;
        }
        pickerLayout.setVisibility(View.VISIBLE);
        pickerPin.setVisibility(View.VISIBLE);

        if (!isSearchActive) {
            searchCurrentAddressLayout.setVisibility(View.VISIBLE);
        }

        // With 150 dp of top padding, the camera target and zoom controls are placed within the
        // area below that band, not the full map height.
        mMap.setPadding(0, UiUtils.dipToPixels(150, this), 0, 0);

        mMap.getUiSettings().setZoomControlsEnabled(false);

        animateMapToPosition(DEFAULT_POSITION);

        new MapStateListener(mMap, mTouchableMap, this) {

            // Touching cancels pending lookups and marks the map as dragged. From then on,
            // location fixes stop moving the camera until the next onPause.
            @Override
            public void onMapTouched() {

                cancelCalls();
                setSupportProgressBarIndeterminateVisibility(false);
                setUiEnabled(true);
                if (isMapSettled) {
                    hideMapElementsWithAnimation();
                }

                isSearchInputVisible = false;
                isMapSettled = false;
                hasMapBeenTouched = true;
            }

            // While the finger is lifted and the map is still moving, the search field is disabled
            // and the progress spinner shown, until onMapSettled.
            @Override
            public void onMapReleased() {

                setUiEnabled(false);
                setSupportProgress(Window.PROGRESS_END);
                setSupportProgressBarIndeterminateVisibility(true);
            }

            // Called when the map comes to rest. After a user drag with the offset already
            // applied, the camera target becomes position and the lookups run. In every other
            // case, including a settle caused by code, the map is first centred with the pin
            // offset.
            @Override
            public void onMapSettled() {

                if (isFinishing()) {
                    return;
                }

                setUiEnabled(true);

                isMapSettled = true;

                // centerMap's own camera move settles again with isMapCentered true, so the
                // lookups run on that second settle only after a drag.
                if (hasMapBeenTouched && isMapCentered) {

                    position = getPosition().target;

                    searchLayout.setVisibility(View.VISIBLE);

                    if (!isSearchInputVisible) {
                        showMapElementsWithAnimation();
                        isSearchInputVisible = true;
                    }

                    pickerLayout.setVisibility(View.VISIBLE);

                    if (!isSearchActive) {
                        startLocationTask();
                        startZoneInfoTask();
                        scheduleCarsOnMapUpdate();
                    }
                } else {
                    centerMap();
                }
            }

            @Override
            public void onMapUnsettled() {

            }
        };
    }

    /**
     * Brings the search bar and picker back after a drag, resetting the bar to its compact 30 dp,
     * 14 sp size and example hint.
     */
    private void showMapElementsWithAnimation() {
        searchLayout.startAnimation(slideDown);
        pickerLayout.startAnimation(fadeIn);

        searchCurrentAddressLayout.setVisibility(View.VISIBLE);
        searchTextExampleEG.setVisibility(View.GONE);

        ViewGroup.LayoutParams params = searchEditText.getLayoutParams();
        params.height = pixels_30;
        searchEditText.setLayoutParams(params);
        searchEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

        searchEditText.setHint(getString(R.string.hint_search_example));
    }

    /**
     * The picker is made invisible at once so it cannot be tapped during the fade, and the fade's
     * listener then sets it to GONE.
     */
    private void hideMapElementsWithAnimation() {
        searchLayout.startAnimation(slideUp);
        pickerLayout.startAnimation(fadeOut);
        pickerLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Jumps to the point without animation, then animates only the zoom to 16.
     */
    private void animateMapToPosition(LatLng latLng) {

        mMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
        mMap.animateCamera(CameraUpdateFactory.zoomTo(DEFAULT_ZOOM));
    }

    /**
     * Shows or removes the pin, picker and current-address bar together.
     */
    private void showMapElements(boolean show) {

        int visibility = show ? View.VISIBLE : View.GONE;
        pickerPin.setVisibility(visibility);
        pickerLayout.setVisibility(visibility);
        searchCurrentAddressLayout.setVisibility(visibility);

    }

    /**
     * Called on a connectivity failure: pending requests and car refresh stop, the pin and picker
     * hide, and the status panel shows over the map. hideNoNetwork(true) undoes this on the next
     * successful response.
     */
    private void NoNetwork() {

        cancelCalls();
        setSupportProgressBarIndeterminateVisibility(false);
        searchStatusSearchInProgressLayout.setVisibility(View.GONE);
        searchStatusLocationNotFoundLayout.setVisibility(View.VISIBLE);

        mHandlerCars.removeCallbacks(mCarsRefresh);

        mapContainerLayout.setVisibility(View.VISIBLE);
        searchEmptyLayout.setVisibility(View.GONE);
        pickerPin.setVisibility(View.GONE);
        pickerLayout.setVisibility(View.GONE);
        searchStatusLayout.setVisibility(View.VISIBLE);
        searchCurrentAddressLayout.setVisibility(View.GONE);
        setUiEnabled(true);
        imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
    }

    /**
     * Plays the pulsing animation on the timer area each time a zone request starts.
     */
    private void startAnimation() {
        Animation myGrowAnim = AnimationUtils.loadAnimation(this, R.anim.beating_hard);
        pickerTimerLayout.startAnimation(myGrowAnim);
    }

    /**
     * Opens the out-of-area dialog only when it is not already showing, and disables booking
     * first.
     */
    public void showDialogOutOfArea() {
        if (outOfAreaDialog != null && !outOfAreaDialog.isShowing()) {
            pickerBookButton.setEnabled(false);
            outOfAreaDialog.show();
        }
    }

    /**
     * Requests the waiting time for position, or DEFAULT_POSITION if there is none. It is skipped
     * in search mode or while an earlier request is still running, so repeated triggers do not
     * stack requests.
     */
    private void startZoneInfoTask() {

        if (isSearchActive || mPresenter.isZoneInfoRunning()) {

            return;
        }

        LatLng position = this.position != null ? this.position : DEFAULT_POSITION;
        pickerBookButton.setEnabled(false);
        displayWaitBarHint(true);

        // loadMap has already started the wheel while loading is set, so it is only restarted and
        // reset to zero progress when no loading state is active.
        if (!loading) {

            mHandlerWheel.removeCallbacks(mTimerAnimator);
            mHandlerWheel.post(mTimerAnimator);

            pickerTimerProgressWheel.setProgress(0);
        }

        startAnimation();

        mPresenter.zoneInfo(String.valueOf(position.latitude), String.valueOf(position.longitude));
    }

    /**
     * Fills the timer from the zone response. A failed or empty wait time shows "ASAP". A zero
     * wait time marks the point out of area and stops there. Otherwise it shows the minutes,
     * checks the fully booked times and the out-of-area zone, schedules the next refresh and
     * updates the address text.
     */
    @Override
    public void zoneInfoSuccess(ZoneInfoResponseBody body) {

        loading = false;

        mHandlerWheel.removeCallbacks(mTimerAnimator);

        pickerBookButton.setEnabled(true);
        setSupportProgressBarIndeterminateVisibility(false);
        hideNoNetwork(true);

        // A null body or a success of "0" shows "ASAP" with an empty wheel and schedules no
        // further zone refresh.
        if (body == null || "0".equals(body.getSuccess())) {
            displayWaitBarHint(false);
            pickerTimerProgressWheel.setProgress(0);

        } else {
            ZoneInfo zoneInfoResult = new ZoneInfo();
            if (body.getWaitTime() == null || body.getWaitTime().equals("")) {
                displayWaitBarHint(false);
                pickerTimerProgressWheel.setProgress(0);
            } else {
                // A wait time of "0" is treated as out of area. Returning here skips the 30 s
                // refresh and setAddress, so the next zone request needs another trigger such as a
                // drag.
                if (body.getWaitTime().equals("0")) {

                    if (isOutOfAreaActive) {
                        showDialogOutOfArea();
                    }
                    if (Boolean.valueOf(getString(R.string.out_of_area_active))) {
                        pickerTimerProgressWheel.setVisibility(View.GONE);
                        pickerTextWaitingTime.setVisibility(View.GONE);
                        pickerTextOutOfArea.setVisibility(View.VISIBLE);

                        pickerBookButton.setEnabled(false);
                    }
                    return;

                } else {
                    pickerBookButton.setEnabled(true);
                }

                zoneInfoResult.setWaitTime(Integer.valueOf(body.getWaitTime()));
                displayWaitBarHint(true);

                // Minutes below ten get a leading zero, so 7 shows as "07" and 12 as "12". A
                // non-numeric wait time makes Integer.valueOf throw.
                if (zoneInfoResult.waitTime < 10) {
                    pickerTimerProgressWheel.setText("0" + String.valueOf(zoneInfoResult.waitTime));
                } else {
                    pickerTimerProgressWheel.setText(String.valueOf(zoneInfoResult.waitTime));
                }

                // A full 360 fills the wheel once a wait time is known.
                pickerTimerProgressWheel.setProgress(360);
            }
            // The wheel is hidden and "ASAP" shown if the current time falls inside one of the
            // fully booked intervals. That case returns before the refresh is scheduled.
            zoneInfoResult.setFBIntervals(body.getFullyBookedTimes());

            if (zoneInfoResult.isInFlullyBookedZone(Calendar.getInstance().getTimeInMillis())) {

                displayWaitBarHint(false);
                pickerTimerProgressWheel.setProgress(0);
                return;
            }

            if (isRetrying) {
                hideNoNetwork(true);
            }

            isRetrying = false;

            // A zone of "-1" also marks the point out of area, but unlike the zero wait time it
            // continues, so refresh and the address update still happen.
            if (body.getZone() != null && !body.getZone().equals("")) {
                if (body.getZone().equals("-1")) {
                    if (isOutOfAreaActive) {
                        showDialogOutOfArea();
                    }
                    if (Boolean.valueOf(getString(R.string.out_of_area_active))) {
                        pickerTimerProgressWheel.setVisibility(View.GONE);
                        pickerTextWaitingTime.setVisibility(View.GONE);
                        pickerTextOutOfArea.setVisibility(View.VISIBLE);

                        pickerBookButton.setEnabled(false);
                    }
                }
            }

            // Removing before posting keeps a single pending refresh even if responses arrive
            // close together.
            mHandler.removeCallbacks(mTimerRefresh);
            mHandler.postDelayed(mTimerRefresh, REFRESH_TIME_ZONE_INFO);
            setAddress();
        }
    }

    /**
     * On failure the wheel stops and "ASAP" is shown, but booking stays enabled and no refresh is
     * scheduled.
     */
    @Override
    public void zoneInfoFail() {

        loading = false;

        mHandlerWheel.removeCallbacks(mTimerAnimator);

        pickerBookButton.setEnabled(true);
        setSupportProgressBarIndeterminateVisibility(false);
        displayWaitBarHint(false);
        pickerTimerProgressWheel.setProgress(0);
        hideNoNetwork(true);
    }

    /**
     * Asks for nearby vehicles around position. It does nothing in search mode, when locating is
     * disabled, or without a position; the refresh loop keeps reposting anyway.
     */
    private void startCarsMapTask() {

        if (isSearchActive || isLocateAllVehiclesDisabled || position == null) {
            return;
        }

        UiUtils.hideSoftKeyboard(searchEditText);

        mPresenter.locateAllVehicles(String.valueOf(position.latitude), String.valueOf(position.longitude));
    }

    @Override
    public void locateAllVehiclesSuccess(VehicleLocateAllResponseBody body) {

        hideNoNetwork(true);

        // The flags arrive as strings and are parsed here; a missing or non-numeric flag makes
        // Integer.valueOf throw before the map is touched.
        updateVehiclesMap(Integer.valueOf(body.getDisabled()), Integer.valueOf((body.getSuccess())), body.getMobileAppLocateVehicles());
    }

    @Override
    public void locateAllVehiclesFail() {

        hideNoNetwork(true);
    }

    /**
     * Sends the typed query to the presenter. An empty query only hides the in-progress view.
     * Otherwise the field is disabled and a progress dialog shown until searchSuccess, searchFail
     * or connectivityFailure dismisses it.
     */
    private void startSearchTask() {

        imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
        findViewById(R.id.txt_search_no_found).setVisibility(View.GONE);

        searchText = searchEditText.getText().toString();

        if (TextUtils.isEmpty(searchText)) {
            searchStatusSearchInProgressLayout.setVisibility(View.GONE);
            return;
        }

        UiUtils.hideSoftKeyboard(searchEditText);
        setUiEnabled(false);
        searchProgressDialog.show();
        searchStatusSearchInProgressLayout.setVisibility(View.GONE);

        // Searches are sent with DEFAULT_POSITION rather than the dragged position;
        // onSearchSuccess sorts the results around position.
        mPresenter.search(searchText, String.valueOf(DEFAULT_POSITION.latitude), String.valueOf(DEFAULT_POSITION.longitude));
    }

    /**
     * A success of "1" lists the results; any other value shows the not-found view. A null body
     * shows the not-found view too, and an exception while reading the body is shown in a toast.
     */
    @Override
    public void searchSuccess(FindAddressResponseBody body) {

        searchProgressDialog.dismiss();
        setUiEnabled(true);
        hideNoNetwork(true);

        if (body == null) {
            displayLocationNotFoundScreen(true);
            return;
        }
        try {
            if (body.getSuccess().equals("1")) {
                displayLocationNotFoundScreen(false);
                onSearchSuccess(body.getFindAddresses());
                Analytics.logEventSearchAdress(searchText);
            } else {
                onSearchFailed();
                Analytics.logEventNoSearchFound(searchText);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * A request that failed for reasons other than connectivity is shown as "not found", not as
     * the network panel.
     */
    @Override
    public void searchFail() {

        searchProgressDialog.dismiss();
        setUiEnabled(true);
        hideNoNetwork(true);

        onSearchFailed();
    }

    /**
     * Connectivity failures go to the network status panel instead of the not-found view.
     */
    @Override
    public void connectivityFailure() {

        searchProgressDialog.dismiss();
        setUiEnabled(true);
        NoNetwork();
    }

    @Override
    public void callUsClicked() {

        callUs(null);
    }

    /**
     * Stores the map and repeats the loading and setup steps that setupMap could not finish while
     * mMap was null.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {

        mMap = googleMap;
        loadMap();
        initMap();
    }

    /**
     * Books the point under the pin with its reverse-geocoded address. It does nothing until
     * setAddress has run for the current position, and it always marks the address as needing a
     * house number.
     */
    public void onPickUpClick(View view) {
        if (address.equals("")) {
            return;
        }

        LocationDetails locationDetails = new LocationDetails();
        locationDetails.description = address;

        locationDetails.getTitle();
        locationDetails.getSubTitle();

        locationDetails.latitude = position.latitude;
        locationDetails.longitude = position.longitude;
        locationDetails.houseRequired = true;

        goToBooking(locationDetails);
    }

    private void goToBooking(LocationDetails locationDetails) {

        BookingActivity.show(this, locationDetails);
    }

    /**
     * Shows the current address. The label gets the full street, or the short form if the full one
     * wraps. The current-address bar gets street + locality + postalCode, the placeholder loop
     * stops and booking is enabled.
     */
    public void setAddress() {

        pickerTextPickupAddress.setText(street);

        int count = 0;
        try {
            // The label's layout can be null before it has been measured. The count then stays 0,
            // so any non-empty street uses the short form.
            count = pickerTextPickupAddress.getLayout().getLineEnd(0);
        } catch (Exception e) {
        }

        // If the first line ends before the end of the street, the name wraps and the short form
        // is used. For example, a 30-character street with the first line ending at 22 switches to
        // smallAddress.
        if (street.length() > count) {
            pickerTextPickupAddress.setText(smallAddress);
        }

        address = street + locality + postalCode;

        // Only the first address ever shown sets the default, and it also fixes DEFAULT_POSITION
        // to the point that produced it.
        if (defaultAddress.equals("")) {
            defaultAddress = address;
            DEFAULT_POSITION = position;
        }

        pickerTextPickupFrom.setText("PICKUP FROM");
        mHandler.removeCallbacks(mUpdateTimeTask);

        pickerBookButton.setEnabled(true);

        searchCurrentAddressText.setText(address);
    }


    /**
     * Shows either the timer wheel with its minutes label or the "ASAP" label, never both. In both
     * cases it hides the out-of-area label, which zoneInfoSuccess may turn back on afterwards.
     */
    private void displayWaitBarHint(boolean displayWaitBar) {

        int displayWheel = displayWaitBar ? View.VISIBLE : View.GONE;
        int displayTextAsap = !displayWaitBar ? View.VISIBLE : View.GONE;

        pickerTimerProgressWheel.setVisibility(displayWheel);
        pickerTextWaitingTime.setVisibility(displayWheel);
        pickerTextAsap.setVisibility(displayTextAsap);
        pickerTextOutOfArea.setVisibility(View.GONE);
    }

    @Override
    public void callPhoneGranted() {

        new CallHelper(this).callSupport();
    }

    /**
     * Without location permission the screen falls back to search mode so an address can still be
     * typed.
     */
    @Override
    public void locationDenied() {

        startSearch();
    }

    /**
     * A location grant builds and connects the Play services client. onStart and onStop then
     * connect and disconnect it with the activity.
     */
    @Override
    public void locationGranted() {
        buildGoogleApiClient();
        mGoogleApiClient.connect();
    }
}
