/*
 * Home screen activity. It lists the user's saved locations, shows an estimated taxi wait for the
 * current position, and leads to the search or booking screens. When Play Services are available
 * it builds a location client. Once that client connects, the last known position orders the list
 * by distance, and a spinning countdown starts together with a repeating zone-info request through
 * the presenter. onZoneInfoCallSuccess stops the countdown and shows either the returned wait or
 * the ASAP layout. Long-pressing rows builds a selection set that drives a contextual action mode
 * for deleting locations, and an empty location table sends the user straight to search.
 */
package uk.co.beldanor.lib.activities.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import javax.inject.Inject;

import org.json.JSONObject;

import uk.co.beldanor.lib.R;
import uk.co.beldanor.lib.activities.booking.BookingActivity;
import uk.co.beldanor.lib.activities.patterns.AmberListActivity;
import uk.co.beldanor.lib.activities.search.SearchActivity;
import uk.co.beldanor.lib.adapters.LocationCursorAdapter;
import uk.co.beldanor.lib.apimobitexi.zone.ZoneInfoResponseBody;
import uk.co.beldanor.lib.app.AmberApp;
import uk.co.beldanor.lib.app.Settings;
import uk.co.beldanor.lib.db.AmberDataHelper;
import uk.co.beldanor.lib.db.DataBaseHelper;
import uk.co.beldanor.lib.db.LocationDetails;
import uk.co.beldanor.lib.db.entities.Card;
import uk.co.beldanor.lib.di.components.ActivityComponent;
import uk.co.beldanor.lib.di.components.DaggerActivityComponent;
import uk.co.beldanor.lib.di.module.ActivityModule;
import uk.co.beldanor.lib.dialog.AirportPopup;
import uk.co.beldanor.lib.utils.DevUtils;
import uk.co.beldanor.lib.utils.UiUtils;
import uk.co.beldanor.lib.utils.ZoneInfo;
import uk.co.beldanor.lib.view.CardExpiredDialog;
import uk.co.beldanor.lib.view.drawer.DrawerHelper;
import uk.co.beldanor.lib.view.progresswheel.ProgressWheel;

public class HomeActivity extends AmberListActivity implements AdapterView.OnItemLongClickListener,
        AdapterView.OnItemClickListener, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, HomeContract.View{

    private static final int MESSAGE_LIST_LOADER_ID = 1235;
    private static final double MOBITEXI_LAT_LNG_TRANSFORM = 3600000;
    private static final String LOG_TAG = HomeActivity.class.getSimpleName();
    private static final long REFRESH_TIME = 30000; //every 30s
    /**
     * Upper bound of the countdown shown while zone info is awaited. updateTimeTask wraps back to
     * it once the counter reaches zero.
     */
    private final static int MINS_AVERAGE_WAIT = 99;
    public TextView lyWait;
    protected GoogleApiClient mGoogleApiClient;
    protected Location mLastLocation;
    ActionMode mMode;
    private ProgressWheel mTimer;
    /**
     * Assigned only in onConnected, from the last known location. mTimerRefresh reads it, so that
     * runnable is posted only after this field is set.
     */
    private LocationDetails mLocationDetails;
    private Cursor mCursor;
    private LocationCursorAdapter mAdapter;
    private AsyncTask<HashMap<String, String>, String, JSONObject> mZoneInfoTask;
    private Context context;
    private Location location;
    private ListView mListView;
    private int timesToBeCompleted = 0;
    /**
     * Ids of rows selected by long press. It is handed to the adapter for highlighting and emptied
     * when the action mode is destroyed.
     */
    private Set<Long> mSelected = new HashSet<>();
    /**
     * mHandler runs the fast countdown frames and the first zone-info request. Later zone-info
     * requests re-post themselves on mHandlerTimer, which only onDestroy clears.
     */
    private Handler mHandler = new Handler();
    private Handler mHandlerTimer = new Handler();
    public RelativeLayout lyAnc;
    private ProgressDialog barProgressDialog;
    ActivityComponent component;
    /**
     * Ids of cards already shown in an expiry dialog, so the dismiss chain never shows the same
     * card twice.
     */
    ArrayList<Long> expiredCards = new ArrayList<>();

    @Inject
    HomePresenter presenter;

    /**
     * Null means no wait time is known. taxiASAP resets it, and onConnected starts the countdown
     * only while it is null.
     */
    public ZoneInfo mZoneInfo;

    @Inject
    Settings mSettings;

    /**
     * Builds the client but does not connect it. onStart and onResume connect it, and the outcome
     * arrives in onConnected or onConnectionFailed.
     */
    protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();

    }


    /**
     * Starts a new home screen with a cross-fade from the calling activity.
     */
    public static void show(Activity activity) {
        activity.startActivity(new Intent(activity, HomeActivity.class));
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP brings an existing home instance forward and finishes the activities
     * above it, instead of stacking another home screen.
     */
    public static void showOnTop(Context context){
        Intent myIntent = new Intent(context, HomeActivity.class);
        myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(myIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actv_home);
        // The activity component is built on top of the app component. It must inject before the
        // presenter is attached on the following lines.
        component = DaggerActivityComponent.builder().appComponent(AmberApp.getInstance().getComponent())
                .activityModule(new ActivityModule(this))
                .build();
        component.inject(this);
        presenter.attachView(this);
        Toolbar toolbar = findViewById(R.id.actionBar);
        setSupportActionBar(toolbar);

        new DrawerHelper(this, getSupportActionBar(), toolbar).setTitle(R.string.navigation_title);

        mTimer = findViewById(R.id.timer_average_wait);
        customizeTimer();
        context = getApplicationContext();

        mListView = getListView();
        lyAnc = findViewById(R.id.ly_picker_bar);
        lyWait = findViewById(R.id.ly_wait);
        barProgressDialog = new ProgressDialog(HomeActivity.this);
        Animation startRotateAnimation = AnimationUtils.loadAnimation(this, R.anim.beating);

        mTimer.startAnimation(startRotateAnimation);

        // With Play Services, the list is filled later: by updateLocations when it finds no old
        // locations, or by onConnected. Without Play Services, the ASAP layout is shown and the
        // list is ordered by use count at once.
        if (DevUtils.checkPlayServices(context, this)) {
            updateLocations();
            buildGoogleApiClient();
        } else {
            taxiASAP();
            initListView();
        }

        // A card passed under the "expired" extra starts the chain of expiry dialogs.
        Card expiredCard = getIntent().getParcelableExtra("expired");

        if (expiredCard != null){
            cardExpired(expiredCard);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(
                    getResources().getColor(R.color.actionbar_overlay));
        }
    }

    private void customizeTimer(){
        mTimer.setTextColor(getResources().getColor(R.color.home_wheel_text));
        mTimer.setTextSize(UiUtils.spToPixels(25, this));
        mTimer.setRimColor(getResources().getColor(R.color.text_light_gray));
        mTimer.setRimWidth(UiUtils.dipToPixels(1, this));

        mTimer.setBarColor(getResources().getColor(R.color.home_wheel_line));
        mTimer.setBarLength(UiUtils.dipToPixels(60, this));
        mTimer.setBarWidth(UiUtils.dipToPixels(2, this));

    }

    /**
     * Records the card id and shows its dialog. On dismissal it looks for the next expired card
     * not yet shown and recurses on it. For example, if cards A and B have both expired and the
     * screen opens with A, dismissing A shows B, and dismissing B finds nothing left.
     */
    public void cardExpired(Card expiredCard){

        expiredCards.add(expiredCard._id);

        CardExpiredDialog cardExpiredDialog = new CardExpiredDialog(this, expiredCard);
        cardExpiredDialog.show();

        cardExpiredDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                for (Card card : AmberDataHelper.getCardsArray()){
                    if (card.isExpired(mSettings.getCardExpirationDate())
                            && !expiredCards.contains(card._id)){
                        cardExpired(card);
                        break;
                    }
                }
            }
        });
    }

    @Override
    protected void onStop() {
        //we are done, lets close it!
        super.onStop();
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Pairs with the disconnect in onStop; onResume pairs with the one in onPause. There is no
        // client without Play Services.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }

        // The airport popup is shown only when the taxi_company_id resource matches this one
        // value, and only while the settings flag says the popup has not yet been displayed.
        if (getString(R.string.taxi_company_id).equals("23")
                && !AmberApp.getSettings().getAirportPopupDisplayed()) {
            displayAirportPopup();
        }

    }

    public void displayAirportPopup(){
        AirportPopup airportPopup = new AirportPopup(this);
        airportPopup.show();
    }

    /**
     * Hides the shadow overlay. It is called on every activity result, whatever the request or
     * result code.
     */
    public void removeDim() {
        ((RelativeLayout) findViewById(R.id.shadowLayout)).setVisibility(View.INVISIBLE);
    }

    /**
     * Clears any known wait and swaps the wait-time bar for the ASAP layout, the reverse of the
     * swap in startTimerAnimation.
     */
    public void taxiASAP() {
        mZoneInfo = null;
        lyAnc.setVisibility(View.GONE);
        lyWait.setVisibility(View.VISIBLE);
    }

    /**
     * Posting updateTimeTask starts a loop that re-posts itself until stopTimerAnimation removes
     * it.
     */
    private void startTimerAnimation() {
        lyAnc.setVisibility(View.VISIBLE);
        lyWait.setVisibility(View.GONE);
        mHandler.post(updateTimeTask);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.beating);
        if (animation != null) {
            mTimer.startAnimation(animation);
        }
    }

    private void stopTimerAnimation(boolean step360) {
        mHandler.removeCallbacks(updateTimeTask);
    }

    @Override
    public void onConnected(Bundle bundle) {

        // getLastLocation can return null when no fix is cached. That case falls through to the
        // ASAP layout.
        mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        if (mLastLocation != null) {
            location = mLastLocation;
            mLocationDetails = new LocationDetails();
            mLocationDetails.latitude = location.getLatitude();
            mLocationDetails.longitude = location.getLongitude();

            // The countdown and polling start only while no wait is known, so a reconnection after
            // a wait has been shown does not restart them.
            if (mZoneInfo == null) {
                startTimerAnimation();
                mHandler.post(mTimerRefresh);
            }
        } else {
            taxiASAP();
        }
        // The list is rebuilt on every connection, after location is set, so it is ordered by
        // distance whenever a fix exists.
        initListView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        removeDim();
    }

    /**
     * Every 10 ms it shows the next counter value and advances the wheel. For example, at counter
     * 1 it displays "1" and drops to 0, and the next frame resets the counter to 99 before
     * displaying it.
     */
    private Runnable updateTimeTask = new Runnable() {

        public void run() {
            if (sMinCounter <= 0) {
                sMinCounter = MINS_AVERAGE_WAIT;
            }
            mTimer.setText(String.valueOf(sMinCounter--));
            mTimer.incrementProgress();
            mHandler.postDelayed(this, 10);
        }
    };

    @Override
    public void onConnectionSuspended(int i) {
        // Asks for a new connection straight after a suspension.
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }

    /**
     * Builds a fresh client after a restart. onStart runs next and connects it.
     */
    @Override
    protected void onRestart() {
        super.onRestart();

        if (DevUtils.checkPlayServices(context, this)) {

            buildGoogleApiClient();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }
    }

    /**
     * Only the countdown frames stop here. Zone-info polling on mHandlerTimer continues until
     * onDestroy.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
        stopTimerAnimation(true);
    }

    /**
     * Requests zone info for the stored position and re-posts itself every REFRESH_TIME ms on
     * mHandlerTimer. Results come back in onZoneInfoCallSuccess.
     */
    private Runnable mTimerRefresh = new Runnable() {

        public void run() {

            presenter.zoneInfoTask(String.valueOf(mLocationDetails.latitude), String.valueOf(mLocationDetails.longitude));
            mHandlerTimer.postDelayed(this, REFRESH_TIME);
        }
    };

    /**
     * Pads a single-digit wait with a leading zero (7 shows "07", 12 shows "12"), fills the wheel
     * and stops the countdown. mZoneInfo must already be set.
     */
    private void finishAnimation() {
        if (mZoneInfo.waitTime < 10) {
            mTimer.setText("0" + String.valueOf(mZoneInfo.waitTime));
        } else {
            mTimer.setText(String.valueOf(mZoneInfo.waitTime));
        }

        mTimer.setProgress(360);
        stopTimerAnimation(false);

    }

    /**
     * Detaching the presenter and clearing mHandlerTimer end the polling loop before the activity
     * is destroyed.
     */
    @Override
    protected void onDestroy() {
        GCMRegistrar.onDestroy(getApplicationContext());
        mTimer.setText("0");
        mTimer.setProgress(0);
        presenter.detachView();
        mHandlerTimer.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void initListView() {
        if (location != null) {
            // With a fix, rows are ordered by ascending |latitude difference| + |longitude
            // difference|. For example, from 51.0, -1.0 a row at 51.1, -1.2 scores 0.3. Without a
            // fix, the most-used rows come first.
            mCursor = DataBaseHelper.getDB().query("location", null, null, null, null, null,
                    "ABS(" + location.getLatitude() + "- latitude) + ABS(" + location.getLongitude() + "-longitude) ASC");
        } else {
            mCursor = DataBaseHelper.getDB().query("location", null, null, null, null, null, "count DESC");
        }
        mListView.setOnItemLongClickListener(this);
        mListView.setOnItemClickListener(this);

        // An empty table goes straight to search, which also finishes this activity.
        if (mCursor.getCount() == 0) {
            goStartBooking(false);
        } else {
            mAdapter = new LocationCursorAdapter(this, mCursor, true, mSelected);
            mListView.setAdapter(mAdapter);
            // startManagingCursor ties the cursor to the activity lifecycle, and the action mode
            // later refreshes it with requery.
            startManagingCursor(mCursor);
        }
    }

    public void startBooking(View view) {
        goStartBooking(true);
    }

    /**
     * With no saved locations, favs is forced to false and the expired-card extra is forwarded.
     * The home screen also finishes after launching search, so Back does not return to an empty
     * list.
     */
    public void goStartBooking(boolean favs) {
        Intent intent = new Intent(this, SearchActivity.class);

        if (mCursor.getCount() == 0) {

            favs = false;
            intent.putExtra("expired", (Parcelable) getIntent().getParcelableExtra("expired"));
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("favs", favs);
        startActivity(intent);
        overridePendingTransition(R.anim.pull_up_from_bottom, R.anim.do_nothing);
        if (mCursor.getCount() == 0) {
            finish();
        }
    }

    /**
     * Toggles the row in mSelected and swaps its background. It starts the action mode on the
     * first selection, refreshes the mode's title on later ones, and finishes the mode once the
     * set is empty.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (mSelected.contains(id)) {
            view.setBackgroundResource(R.drawable.bg_list_item);
            mSelected.remove(id);
        } else {
            mSelected.add(id);
            view.setBackgroundResource(R.drawable.lv_item_selected);
        }
        if (mSelected.size() == 0) {
            mMode.finish();
        } else {
            if (mMode != null) {
                mMode.invalidate();
            } else {
                mMode = startSupportActionMode(new AnActionModeOfEpicProportions());
            }
        }
        // Returning true consumes the long press, so no click follows it.
        return true;
    }

    /**
     * Static, so the countdown position carries over between HomeActivity instances in the same
     * process.
     */
    private static int sMinCounter = MINS_AVERAGE_WAIT;

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
        BookingActivity.show(this, AmberDataHelper.getPlaceFromDatabase(id));
    }

    @Override
    public void onZoneInfoCallSuccess(ZoneInfoResponseBody result) {
        boolean showASAP = false;
        // The countdown stops on every response before the result is inspected.
        stopTimerAnimation(false);

        // A null result, or a success value of "0", leads to the ASAP layout. Otherwise a missing
        // or empty wait time selects ASAP, and a wait above zero is shown through finishAnimation.
        // For example, a wait time of "5" shows "05", while "0" shows ASAP.
        if (result != null && !"0".equals(result.getSuccess())) {
            mZoneInfo = new ZoneInfo();
            if (result.getWaitTime() != null && !result.getWaitTime().isEmpty()) {
                mZoneInfo.setWaitTime(Integer.valueOf(result.getWaitTime()));
            } else {
                showASAP = true;
            }

            mZoneInfo.setFBIntervals(result.getFullyBookedTimes());

            if (mZoneInfo.waitTime > 0) {
                finishAnimation();
            } else {
                showASAP = true;
            }

            if (showASAP){
                taxiASAP();
            }
        } else {
            taxiASAP();
        }
    }

    @Override
    public void onZoneInfoCallFail() {

    }


    /**
     * Contextual action bar for deleting the long-pressed rows. Its title tracks the selection
     * count.
     */
    private final class AnActionModeOfEpicProportions implements
            ActionMode.Callback {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            menu.add("Delete").setIcon(R.drawable.ic_delete).setShowAsAction(
                    MenuItem.SHOW_AS_ACTION_IF_ROOM);

            return true;

        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Runs each time onItemLongClick calls invalidate. Returning false reports that the
            // menu itself did not change.
            mode.setTitle(mSelected.size() + " Selected");

            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Clearing the selection and redrawing the rows removes the highlight. Nulling mMode
            // lets the next long press start a fresh mode.
            mSelected.clear();
            mListView.invalidateViews();
            mMode = null;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

            // The delete item is matched by its title text, the same literal added in
            // onCreateActionMode.
            if (item.getTitle().equals("Delete")) {
                for (Long id : mSelected) {
                    AmberDataHelper.deleteLocationFromDataBase(id);
                }
                // The plural suffix follows the count: 1 gives "" and 3 gives "s", and both the
                // count and the suffix fill msg_deleted_location.
                String es = (mSelected.size()>1)? "s" : "";
                Toast.makeText(HomeActivity.this, String.format(getString(R.string.msg_deleted_location), mSelected.size(), es),
                        Toast.LENGTH_SHORT).show();

                // requery reloads rows from the table, so deleted locations disappear from the
                // list.
                mCursor.requery();
            } else {
                Toast.makeText(HomeActivity.this, "Got click: " + item,
                        Toast.LENGTH_SHORT).show();
            }
            tintDividerLine();
            mode.finish();
            return true;
        }
    }

    /**
     * Once the adapter is empty, the separator takes the invisible divider colour.
     */
    private void tintDividerLine() {
        if (mAdapter.isEmpty()) {
            findViewById(R.id.separator).setBackgroundColor(this.getResources().getColor(R.color.places_search_divider_invisible));
        }
    }

    /**
     * Counts the rows from getOldLocations. With none it fills the list at once; otherwise it
     * shows a horizontal progress dialog sized to that count and walks the rows. The cursor is
     * closed in both cases.
     */
    private void updateLocations() {

        Cursor locations = AmberDataHelper.getOldLocations();
        timesToBeCompleted = locations.getCount();
        if (timesToBeCompleted == 0) {
            initListView();
        } else {
            barProgressDialog.setTitle("Updating your favourites ...");
            barProgressDialog.setMessage("Please wait ...");
            barProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            barProgressDialog.setProgress(0);
            barProgressDialog.setMax(timesToBeCompleted);
            barProgressDialog.show();

            while (locations.moveToNext()) {
                double latitude = locations
                        .getDouble(locations.getColumnIndex("latitude"));

                double longitude = locations
                        .getDouble(locations.getColumnIndex("longitude"));

            }
        }
        locations.close();
    }

    /**
     * Builds a cancelable alert whose OK button opens the system location settings. Button colours
     * are set in onShow because the buttons exist only once the dialog is shown.
     */
    private void showDialog(int title, int message) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title)
                .setMessage(message)
                .setCancelable(true);

        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                HomeActivity.this.startActivity(intent);
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        final AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog2) {
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                        .setTextColor(getResources().getColor(R.color.alertNegativeButton));
                dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                        .setTextColor(getResources().getColor(R.color.alertNegativeButton));
            }
        });
        dialog.show();
    }


}
