/*
 * Shows a map of the customer's taxis and their pick-up points, with the distance and estimated
 * arrival time for the first vehicle. An injected presenter, attached in onCreate, pushes vehicle
 * lists into updateVehicleLocations; it runs from onResume, only while AmberDataHelper reports
 * active bookings, until onPause. The fused location client separately delivers device fixes,
 * which turn on the my-location layer and redraw from the stored list. Nothing is drawn until the
 * map is ready and its first zoom has ended; lists that arrive earlier are kept and replayed then.
 * Location permission and settings are checked on each resume, and flags record refusals so the
 * prompts stop.
 */
package uk.co.beldanor.lib.activities.wheresmycar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.google.android.gms.common.api.ApiException;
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
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import uk.co.beldanor.lib.R;
import uk.co.beldanor.lib.activities.home.HomeActivity;
import uk.co.beldanor.lib.activities.patterns.AmberActivity;
import uk.co.beldanor.lib.app.AmberApp;
import uk.co.beldanor.lib.db.AmberDataHelper;
import uk.co.beldanor.lib.di.components.DaggerActivityComponent;
import uk.co.beldanor.lib.di.module.ActivityModule;
import uk.co.beldanor.lib.dialog.DialogHelpers;
import uk.co.beldanor.lib.utils.Analytics;
import uk.co.beldanor.lib.utils.CallHelper;
import uk.co.beldanor.lib.utils.PermissionsCheckerHelper;
import uk.co.beldanor.lib.utils.SpannableStringBuilder;
import uk.co.beldanor.lib.utils.UiUtils;
import uk.co.beldanor.lib.view.drawer.DrawerHelper;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;

/**
 * Acts as the presenter's view, as the map-ready callback and as the listener for the
 * location-services dialog. All callbacks run on the main thread and share the marker lists, the
 * stored vehicle list and the readiness flags below.
 */
public class TrackMyCarActivity extends AmberActivity implements DialogHelpers.LocationServicesListener, TrackMyCarContract.View, OnMapReadyCallback {

    private static final String LOG_CAT = "TrackMyCarActivity";

    /**
     * Zoom level used every time animateMapToPosition recentres the camera.
     */
    private static final int DEFAULT_ZOOM = 7;
    /**
     * Pace used beyond the last fixed band in convertMilesToTime.
     */
    private static final double TAXI_MINUTES_PER_MILE = 5.0;
    /**
     * Equals 1 / 1609.344, so 1609.344 metres becomes 1.0 mile.
     */
    private static final double METERS_TO_MILES = 0.000621371192;


    /**
     * Static but only filled in onCreate from the latitude and longitude string resources. initMap
     * and the empty-list branch read it afterwards.
     */
    private static LatLng DEFAULT_POSITION;


    private TextView mTvDistance;
    private TextView mTvTime;

    @Inject
    TrackMyCarPresenter mPresenter;

    /**
     * Markers currently on the map. They are rebuilt on every redraw and read by showAllPins to
     * fit the camera.
     */
    private List<Marker> mMarkersTaxi = new ArrayList<>();
    private List<Marker> mMarkersPicUps = new ArrayList<>();
    /**
     * Together with isMyLocationAvailable, this decides when VIEWING_MAP_SUCCESS is logged:
     * whichever flag becomes true second triggers the event.
     */
    private boolean isCarsDisplayed = false;
    private boolean isMyLocationAvailable = false;

    /**
     * Starts the screen with a plain intent and no extras. The data comes from the presenter and
     * AmberDataHelper.
     */
    public static void show(Context context) {
        Intent intent = new Intent(context, TrackMyCarActivity.class);
        context.startActivity(intent);
    }

    /**
     * Requests a fix every 30 s. The fastest interval is half of that, so fixes may arrive as
     * often as every 15 s.
     */
    private static final long UPDATE_INTERVAL_IN_MILLISECONDS = 30000;
    private static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = UPDATE_INTERVAL_IN_MILLISECONDS / 2;//every 15 sec;

    private FusedLocationProviderClient mFusedLocationClient;

    /**
     * Provides access to the Location Settings API.
     */
    private SettingsClient mSettingsClient;

    /**
     * Stores parameters for requests to the FusedLocationProviderApi.
     */
    private LocationRequest mLocationRequest;

    /**
     * Stores the types of location services the client is interested in using. Used for checking
     * settings to determine if the device has optimal location settings.
     */
    private LocationSettingsRequest mLocationSettingsRequest;

    /**
     * Callback for Location events.
     */
    private LocationCallback mLocationCallback;

    /**
     * Request code for resolving the location settings.
     */
    private static final int REQUEST_CHECK_SETTINGS = 0x1;
    /**
     * Must match the check in onRequestPermissionsResult.
     */
    private static final int REQUEST_PERMISSIONS_REQUEST_CODE = 34;

    private GoogleMap mMap;

    private static final String[] locationPermissions = new String[]{ACCESS_FINE_LOCATION};

    /**
     * Last device fix. It stays null until the first location callback.
     */
    private Location mMyLocation = null;
    /**
     * Starts true, so onResume asks for updates. It is cleared when the settings dialog is
     * cancelled, when settings can't be changed, or when requestPermissions finds the user has
     * refused for good.
     */
    private boolean mRequestingLocationUpdates = true;
    /**
     * Used only by requestPermissions. It is separate from the presenter's flag, which onResume
     * consults.
     */
    private boolean hasAskedForPermissions = false;
    /**
     * Set by the first zoom's callback. Until then updateVehicleLocations only stores its list.
     */
    private boolean initialZoomFinished = false;

    /**
     * Must run before buildLocationSettingsRequest, which adds mLocationRequest to the settings
     * check.
     */
    private void createLocationRequest() {
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);
        mLocationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * Creates a callback for receiving location events.
     */
    private void createLocationCallback() {
        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                // The first fix marks location as available and logs success if the cars are
                // already shown. Later fixes just replace the stored location.
                if (mMyLocation == null) {
                    mMyLocation = locationResult.getLastLocation();
                    if (!isMyLocationAvailable) {
                        isMyLocationAvailable = true;
                        if (isCarsDisplayed) Analytics.logEvent("VIEWING_MAP_SUCCESS");
                    }
                } else
                    mMyLocation = locationResult.getLastLocation();
                // Each fix redraws the markers from the last stored vehicle list, so the map
                // refreshes at the fix rate as well as on presenter updates. The redraw is still
                // deferred if the map isn't ready.
                updateVehicleLocations(vehicleLocations);
            }
        };
    }

    /**
     * Uses a {@link com.google.android.gms.location.LocationSettingsRequest.Builder} to build
     * a {@link com.google.android.gms.location.LocationSettingsRequest} that is used for checking
     * if a device has the needed location settings.
     */
    private void buildLocationSettingsRequest() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(mLocationRequest);
        mLocationSettingsRequest = builder.build();
    }

    /**
     * Return the current state of the permissions needed.
     */
    private boolean checkPermissions() {
        // Only fine location is checked, matching the single permission in locationPermissions.
        int permissionState = ActivityCompat.checkSelfPermission(this,
                ACCESS_FINE_LOCATION);
        return permissionState == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermissions() {

        boolean shouldProvideRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, ACCESS_FINE_LOCATION);

        // Already asked and no rationale is to be shown: stop requesting location updates.
        if ((!shouldProvideRationale) && (hasAskedForPermissions)) {
            mRequestingLocationUpdates = false;
        } else {

            // Marks the request as made, so a later call with no rationale takes the branch above.
            hasAskedForPermissions = true;
            ActivityCompat.requestPermissions(this, locationPermissions, REQUEST_PERMISSIONS_REQUEST_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Check for the integer request code originally supplied to startResolutionForResult().
        switch (requestCode) {
            // Result of the settings resolution started in startLocationUpdates.
            case REQUEST_CHECK_SETTINGS:
                switch (resultCode) {
                    // Nothing to do here, because mRequestingLocationUpdates stays true and the
                    // following onResume calls startLocationUpdates again.
                    case Activity.RESULT_OK:
                        break;
                    case Activity.RESULT_CANCELED:
                        // The user declined to change settings, so onResume stops retrying.
                        mRequestingLocationUpdates = false;
                        break;
                }
                break;
        }
    }

    /**
     * Removes location updates from the FusedLocationApi.
     */
    private void stopLocationUpdates() {
        // Removes the same callback instance registered in startLocationUpdates. The completion
        // listener does nothing.
        mFusedLocationClient.removeLocationUpdates(mLocationCallback)
                .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                    }
                });
    }

    /**
     * Requests location updates from the FusedLocationApi. Note: we don't call this unless location
     * runtime permission has been granted.
     */
    private void startLocationUpdates() {
        // Begin by checking if the device has the necessary location settings.
        mSettingsClient.checkLocationSettings(mLocationSettingsRequest)
                .addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
                    @Override
                    @SuppressLint("MissingPermission")
                    public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                        // Runs only once the device settings satisfy mLocationRequest. It uses
                        // mMap, which initMap assigns from onMapReady.
                        mMap.setMyLocationEnabled(true);
                        mRequestingLocationUpdates = true;
                        // Listeners registered with an activity run on the main thread, so
                        // Looper.myLooper() is the main looper and fixes arrive there.
                        mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, Looper.myLooper());
                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // Treats the failure as an ApiException to read its settings status code.
                        int statusCode = ((ApiException) e).getStatusCode();
                        switch (statusCode) {
                            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                try {
                                    ResolvableApiException rae = (ResolvableApiException) e;
                                    // Shows the system dialog that lets the user change the
                                    // settings. The answer comes back through onActivityResult
                                    // with REQUEST_CHECK_SETTINGS. If the intent can't be sent,
                                    // the exception is dropped and the flags stay as they were.
                                    rae.startResolutionForResult(TrackMyCarActivity.this, REQUEST_CHECK_SETTINGS);
                                } catch (IntentSender.SendIntentException sie) {
                                }
                                break;
                            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                                // Settings cannot be fixed from here, so onResume stops asking.
                                mRequestingLocationUpdates = false;
                        }
                    }
                });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            if (requestCode == REQUEST_PERMISSIONS_REQUEST_CODE) {
                // Records that the prompt has been shown. onResume compares this flag with the
                // rationale state to pick its next step.
                mPresenter.setAskedForLocationPermission(true);
                // grantResults is empty when the request was interrupted, so the length check
                // avoids an index error. Only a grant starts updates.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startLocationUpdates();
                }
            }
    }

    private void setDistanceValue(double d) {

        // For example, 3.14159 rounds to 3.1 and becomes "3.1".
        String s = String.valueOf(round(d, 1));

        // Builds a leading space, then the number in bold, then the upper-cased unit. Both sizes
        // depend on how many digits the number has.
        SpannableStringBuilder builder = new SpannableStringBuilder(" ");
        builder.appendWithSpans(s, SpannableStringBuilder.BOLD_STYLE_SPAN, getSizeSF(s));
        builder.appendWithSpans(getResources().getString(R.string.miles).toUpperCase(), getSizeSU(s));
        mTvDistance.setText(builder);
    }

    /**
     * Size in dp (the second argument is true) for the unit text. Only digits count: two or fewer
     * give 15, three give 13, more give 12. For example, "12.3" becomes "123", which gives 13.
     */
    private AbsoluteSizeSpan getSizeSU(String s) {
        s = s.replace(".", "");
        int i = 15;
        if (s.length() == 3) {
            i = 13;
        } else if (s.length() > 3) {
            i = 12;
        }
        return new AbsoluteSizeSpan(i, true);
    }

    /**
     * Same digit thresholds, applied to the number itself: 28, 23 or 19 dp. For example, "3.1"
     * becomes "31", which gives 28.
     */
    private AbsoluteSizeSpan getSizeSF(String s) {
        s = s.replace(".", "");
        int i = 28;
        if (s.length() == 3) {
            i = 23;
        } else if (s.length() > 3) {
            i = 19;
        }
        return new AbsoluteSizeSpan(i, true);
    }

    private void setDueValue(double d) {

        // Rounds to whole minutes first, so the cast below only drops a zero fraction. For
        // example, 14.9999 rounds to 15.0.
        d = round(d, 0);

        String s = "";
        // Single digits get a leading zero: 4.0 shows as "04" and 0.0 as "00", while 15.0 shows as
        // "15".
        if ((int) d > 9) {
            s += (int) d;
        } else {
            s += "0" + (int) d;
        }

        SpannableStringBuilder builder = new SpannableStringBuilder(" ");
        builder.appendWithSpans(s, SpannableStringBuilder.BOLD_STYLE_SPAN, getSizeSF(s));
        builder.appendWithSpans(getResources().getString(R.string.min).toUpperCase(), getSizeSU(s));
        mTvTime.setText(builder);
    }

    /**
     * Rounds half up at the given number of decimal places, for example 2.25 at 1 place gives 2.3.
     * Negative places are rejected. new BigDecimal(double) works on the double's exact binary
     * value.
     */
    private static double round(double value, int places) {
        if (places < 0) throw new IllegalArgumentException();

        BigDecimal bd = new BigDecimal(value);
        bd = bd.setScale(places, BigDecimal.ROUND_HALF_UP);
        return bd.doubleValue();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Window features must be requested before the content view is set. This one provides the
        // spinner used by startAnimation and stopAnimation.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actv_wheres_my_car);

        // Injection supplies mPresenter and must come before attachView.
        DaggerActivityComponent
                .builder()
                .appComponent(AmberApp.getInstance().getComponent())
                .activityModule(new ActivityModule(this))
                .build()
                .inject(this);
        mPresenter.attachView(this);

        /**
         * Provides access to the Fused Location Provider API.
         */
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

                /**
         * Provides access to the Location Settings API.
         */
        mSettingsClient = LocationServices.getSettingsClient(this);

                /**
         * Callback for Location events.
         */
        createLocationCallback();

                /**
         * Stores parameters for requests to the FusedLocationProviderApi.
         */
        createLocationRequest();

                /**
         * Stores the types of location services the client is interested in using. Used for checking
         * settings to determine if the device has optimal location settings.
         */
        buildLocationSettingsRequest();

        // The toolbar must be installed as the action bar before getSupportActionBar is passed to
        // DrawerHelper.
        Toolbar toolbar = findViewById(R.id.actionBar);
        setSupportActionBar(toolbar);

        setSupportProgressBarIndeterminateVisibility(false);

        // Parsed from string resources, which must hold plain decimal numbers.
        DEFAULT_POSITION = new LatLng(Double.parseDouble(getString(R.string.latitude)), Double.parseDouble(getString(R.string.longitude)));

        new DrawerHelper(this, getSupportActionBar(), toolbar).setTitleWithIcon(R.string.lb_track_my_car);

        mTvDistance = findViewById(R.id.distance);
        mTvTime = findViewById(R.id.time);

        // No markers exist yet, so this only hides the labels and shows "-" for distance and time.
        // It needs mTvDistance and mTvTime, which are found just above.
        resetTaxiLocation();
        // The spinner stays on until the first real redraw calls stopAnimation.
        startAnimation();

        if (AmberDataHelper.getActiveBookingAmount() == 0)
            Analytics.logEvent("VIEWING_MAP_NO_ACTIVE_BOOKINGS");

        // Status bar colouring exists only from API 21 on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(getResources().getColor(R.color.actionbar_overlay));
        }

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // The map arrives later in onMapReady.
        mapFragment.getMapAsync(this);
    }

    /**
     * Only turns the progress spinner back on. It does not call the presenter itself.
     */
    public void refreshScreen() {
        Log.d("AMBER", "Refreshing");
        startAnimation();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Drawable refreshIcon = UiUtils.getTintedDrawable(this, getResources(), R.drawable.new_ic_action_refresh, R.color.navbar_icons);
        // Reuses android.R.id.content as the refresh item's id, which onOptionsItemSelected
        // matches to call refreshScreen.
        menu.add(Menu.NONE, android.R.id.content, Menu.NONE, R.string.mn_refresh).setIcon(refreshIcon).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                HomeActivity.showOnTop(this);
                return true;
            case android.R.id.content:
                refreshScreen();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // If permission is held, updates start only while mRequestingLocationUpdates is still
        // true.
        if (checkPermissions()) {
            if (mRequestingLocationUpdates) {
                startLocationUpdates();
            }
        } else if (mPresenter.hasAskedForLocationPermission() == ActivityCompat.shouldShowRequestPermissionRationale(this, ACCESS_FINE_LOCATION)) {
            ActivityCompat.requestPermissions(this, locationPermissions, REQUEST_PERMISSIONS_REQUEST_CODE);
        } else {
            // The dialog's buttons call back into the two listener methods at the end of this
            // class.
            DialogHelpers.showLocationServicesDialog(this, this);
        }
        // Presenter polling runs only while bookings exist and is stopped again in onPause.
        if (AmberDataHelper.getActiveBookingAmount() > 0) mPresenter.startUpdateLocations();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Both update sources stop, so no redraw arrives while the activity is paused.
        mPresenter.stopUpdateLocations();
        stopLocationUpdates();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the view so the presenter stops calling back into this activity.
        mPresenter.detachView();
    }


    public void callDriver(View v) {
        // Passes this activity as the listener. callPhoneGranted is the callback that then places
        // the call.
        PermissionsCheckerHelper.checkCallPhonePermission(this, this);
    }

    /**
     * Holds the dialog from the resource-id showDialog so repeat calls can tell if one is still
     * showing.
     */
    private AlertDialog dialog;

    /**
     * Builds and shows a new dialog on every call, with no check for one already open. Button
     * colours are set in the show listener because the buttons are only available once the dialog
     * is shown.
     */
    private void showDialog(String title, String message) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder
                .setTitle(title)
                .setMessage(message)
                .setCancelable(true);

        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });

        final AlertDialog dialog = builder.create();

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(TrackMyCarActivity.this.getResources().getColor(R.color.alertNegativeButton));
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(TrackMyCarActivity.this.getResources().getColor(
                        R.color.alertNegativeButton));
            }
        });

        dialog.show();
    }

    /**
     * Fits the camera to every taxi and pick-up marker. It is only called after at least one pair
     * has been added, because LatLngBounds.Builder.build needs at least one point.
     */
    private void showAllPins() {

        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (Marker marker : mMarkersTaxi) {
            builder.include(marker.getPosition());
        }

        for (Marker marker : mMarkersPicUps) {
            builder.include(marker.getPosition());
        }
        LatLngBounds bounds = builder.build();

        // Padding is in pixels, converted from the dimension resource.
        int padding = getResources().getDimensionPixelSize(R.dimen.map_span_padding);
        CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);

        mMap.animateCamera(cu);
    }

    /**
     * Adds a visible taxi marker titled with the vehicle's title and keeps it in mMarkersTaxi for
     * showAllPins.
     */
    private void setTaxiLocation(DescriptionLocation location) {
        Marker marker = mMap.addMarker(new MarkerOptions().position(location.vehicleLocation).visible(true).icon(
                BitmapDescriptorFactory.fromResource(R.drawable.marker_taxi)));
        marker.setVisible(true);
        marker.setTitle(location.vehicleTitle);
        mMarkersTaxi.add(marker);
    }

    /**
     * Same as setTaxiLocation, for the pick-up point with a red pin.
     */
    private void setPickUpLocation(DescriptionLocation location) {
        Marker marker = mMap.addMarker(new MarkerOptions().position(location.pickUpLocation).visible(true).icon(
                BitmapDescriptorFactory.fromResource(R.drawable.ic_red_pin)));
        marker.setVisible(true);
        marker.setTitle(location.pickUpTitle);
        mMarkersPicUps.add(marker);
    }

    /**
     * Measures the straight-line distance between the taxi and its pick-up point. For example,
     * 4828 m times METERS_TO_MILES is about 3.0 mi, which gives 15 minutes and shows as "3.0" and
     * "15".
     */
    private void changeDistance(DescriptionLocation location) {
        Location locationA = new Location("reverseGeocoded");
        locationA.setLatitude(location.vehicleLocation.latitude);
        locationA.setLongitude(location.vehicleLocation.longitude);

        Location locationB = new Location("reverseGeocoded");
        locationB.setLatitude(location.pickUpLocation.latitude);
        locationB.setLongitude(location.pickUpLocation.longitude);

        double miles = metersToMiles(locationB.distanceTo(locationA));

        // Distances over 500 miles show as "-" instead of figures.
        if (miles > 500) {
            resetDistanceAndTime();
        } else {
            setDistanceAndTime(miles);
        }
    }

    /**
     * Hides any taxi markers, including the hidden default one from initMap, then blanks the
     * figures.
     */
    private void resetTaxiLocation() {
        for (Marker marker : mMarkersTaxi) {
            marker.setVisible(false);
        }
        resetDistanceAndTime();
    }

    private void resetDistanceAndTime() {
        showLabels(false);
        mTvDistance.setText("-");
        mTvTime.setText("-");
    }

    /**
     * Labels are shown before the values are written, the reverse of resetDistanceAndTime.
     */
    private void setDistanceAndTime(double miles) {

        double minutes = convertMilesToTime(miles);
        showLabels(true);

        setDistanceValue(miles);
        setDueValue(minutes);
    }

    /**
     * Toggles the two label views anc_lbl1 and anc_lbl2. GONE also removes their space from the
     * layout.
     */
    private void showLabels(boolean show) {
        if (show) {
            findViewById(R.id.anc_lbl1).setVisibility(View.VISIBLE);
            findViewById(R.id.anc_lbl2).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.anc_lbl1).setVisibility(View.GONE);
            findViewById(R.id.anc_lbl2).setVisibility(View.GONE);
        }
    }

    /**
     * Short trips use fixed bands: under 0.1 mi gives 0, up to 0.3 gives 2, up to 0.7 gives 4, up
     * to 1.2 gives 6. Beyond that it is 5 minutes a mile, the pace of the last band, so 3 miles
     * gives 15.0 minutes.
     */
    private static double convertMilesToTime(double miles) {
        if (miles < 0.1)
            return 0.0;
        if (miles <= 0.3)
            return 2.0;// taxi takes 2 min to go from 0.1 to 0.3 miles
        if (miles <= 0.7)
            return 4.0;
        if (miles <= 1.2)
            return 6.0;

        return miles * TAXI_MINUTES_PER_MILE;
    }

    private static double metersToMiles(double meters) {
        return meters * METERS_TO_MILES;
    }

    /**
     * Unlike the String overload, keeps the dialog in the field and returns early if the previous
     * one is still showing. This stops repeated empty-list redraws from stacking dialogs.
     */
    private void showDialog(int title, int message) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder
                .setTitle(title)
                .setMessage(message)
                .setCancelable(true);

        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });

        if (dialog != null && dialog.isShowing()) return;

        dialog = builder.create();

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(TrackMyCarActivity.this.getResources().getColor(R.color.alertNegativeButton));
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(TrackMyCarActivity.this.getResources().getColor(
                        R.color.alertNegativeButton));
            }
        });

        dialog.show();
    }

    /**
     * Sets the progress to its end value and shows the indeterminate spinner.
     */
    private void startAnimation() {
        setSupportProgress(Window.PROGRESS_END);
        setSupportProgressBarIndeterminateVisibility(true);
    }

    private void stopAnimation() {
        setSupportProgressBarIndeterminateVisibility(false);
    }

    /**
     * Centres the camera at once, then animates the zoom to DEFAULT_ZOOM.
     */
    private void animateMapToPosition(LatLng position) {
        Log.d(LOG_CAT, "animateMapToPosition");
        mMap.moveCamera(CameraUpdateFactory.newLatLng(position));

        // Only the first zoom sets initialZoomFinished and replays deferred updates, whether it
        // finishes or is cancelled (e.g. by a touch).
        if (!initialZoomFinished) {
            mMap.animateCamera(CameraUpdateFactory.zoomTo(DEFAULT_ZOOM), new GoogleMap.CancelableCallback() {
                @Override
                public void onFinish() {
                    initialZoomFinished = true;
                    // Replays a stored list only if an update was deferred. initialZoomFinished is
                    // now true, so the replay gets past the gate.
                    if (vehicleLocationsUpdatedBeforeMapInitialized)
                        updateVehicleLocations(vehicleLocations);
                }

                @Override
                public void onCancel() {
                    onFinish();
                }
            });

        } else
            mMap.animateCamera(CameraUpdateFactory.zoomTo(DEFAULT_ZOOM));
    }


    /**
     * Stores the map for every other method and hides the zoom buttons.
     */
    private void initMap(GoogleMap googleMap) {

        mMap = googleMap;

        mMap.getUiSettings().setZoomControlsEnabled(false);

        // Hidden taxi marker at the default position. The first redraw removes it with mMap.clear.
        Marker marker = mMap.addMarker(new MarkerOptions().position(DEFAULT_POSITION).visible(false).icon(
                BitmapDescriptorFactory.fromResource(R.drawable.marker_taxi)));
        mMarkersTaxi.add(marker);

        animateMapToPosition(DEFAULT_POSITION);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the normal back handling, the home screen is brought to the front.
        HomeActivity.showOnTop(this);
    }

    @Override
    public void callPhoneGranted() {
        // Places the call once the phone permission requested by callDriver is granted.
        new CallHelper(this).callDriver();
    }

    /**
     * Set whenever an update must wait. onMapReady and the first zoom callback check it before
     * replaying vehicleLocations.
     */
    private boolean vehicleLocationsUpdatedBeforeMapInitialized = false;

    /**
     * Latest list from the presenter. The location callback redraws from it.
     */
    private List<DescriptionLocation> vehicleLocations = new ArrayList<>();

    /**
     * Redraws everything from a new list: one taxi and one pick-up marker per entry, figures from
     * the first entry, and the camera fitted around all pins.
     */
    @Override
    public void updateVehicleLocations(List<DescriptionLocation> taxiList) {
        // The list is stored before the gate so the deferred replay and later fixes use the newest
        // one.
        vehicleLocations = taxiList;
        // Drawing needs the map and the finished first zoom. Until both are ready the call is only
        // recorded.
        if (mMap == null || !initialZoomFinished) {
            vehicleLocationsUpdatedBeforeMapInitialized = true;
            return;
        }

        Log.d(LOG_CAT, "onLoadFinished");
        // Remembers the previous state so success is logged only when cars first become displayed.
        boolean wasCarsDisplayed = isCarsDisplayed;
        stopAnimation();
        // The marker lists are cleared together with the map so they stay in step with what is
        // drawn.
        mMarkersTaxi.clear();
        mMarkersPicUps.clear();
        mMap.clear();
        if (vehicleLocations.size() > 0) {
            for (DescriptionLocation item : vehicleLocations) {
                setTaxiLocation(item);
                setPickUpLocation(item);
            }

            // Only the first entry drives the distance and time figures.
            changeDistance(vehicleLocations.get(0));
            showAllPins();
            isCarsDisplayed = true;
        } else {
            // An empty list with active bookings means no taxi has been dispatched yet. With none,
            // the user is told there are no active bookings.
            if (AmberDataHelper.getActiveBookingAmount() > 0) {
                isCarsDisplayed = true;
                // The marker lists were just cleared, so this only blanks the figures.
                resetTaxiLocation();

                animateMapToPosition(DEFAULT_POSITION);
                showDialog(R.string.lb_waiting_for_dispatch, R.string.msg_taxi_not_dispatched_yet);
            } else {
                isCarsDisplayed = true;
                resetTaxiLocation();

                animateMapToPosition(DEFAULT_POSITION);
                showDialog(R.string.msg_no_active_bookings, R.string.msg_incorrect_contact_office);
            }
        }

        // If the device fix arrives after the cars are shown, the location callback logs the event
        // instead.
        if (isMyLocationAvailable && isCarsDisplayed && !wasCarsDisplayed) Analytics.logEvent("VIEWING_MAP_SUCCESS");
    }

    @Override
    public void noConnectivity() {
        // Uses the String overload, so repeated connectivity failures each open a new dialog.
        showDialog(getString(R.string.connection_problem_title), getString(R.string.connection_problem_message));
    }

    @Override
    public void updateStarted() {
        startAnimation();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        // initMap starts the first zoom, so initialZoomFinished is still false and this replay
        // only stores the list again. The zoom callback does the actual draw.
        initMap(googleMap);
        if (vehicleLocationsUpdatedBeforeMapInitialized)
            updateVehicleLocations(vehicleLocations);
    }

    @Override
    public void onLocationServiceDialogPositiveButtonClicked() {
        // Opens the system location settings. The next onResume checks permission and settings
        // again.
        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    @Override
    public void onLocationServiceDialogNegativeButtonClicked() {
        // Declining leaves the screen the same way as the back button, which also brings the home
        // screen up.
        onBackPressed();
    }
}
