/*
 * Runs the screen where a user sets up a pickup by a driver. The user picks a day, an hour and a
 * five-minute slot on wheels, types a house number when the pickup needs one, adds a driver note
 * and a passenger count, can get a fare quote to a destination, and pays by cash or with a stored
 * card. User actions update shared state: the selected time in mCalendar, the wheel indexes hour
 * and minute, mLocationDetails and the chosen card. They then hand off to the injected presenter,
 * which answers through the View callbacks for zone info, quotes and booking results. Zone info
 * loads in onCreate and reloads 30 seconds after each successful load.
 */
package uk.co.beldanor.lib.activities.booking;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.inject.Inject;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

import uk.co.beldanor.lib.R;
import uk.co.beldanor.lib.activities.CompletionActivity;
import uk.co.beldanor.lib.activities.ErrorActivity;
import uk.co.beldanor.lib.activities.FullyBookedActivity;
import uk.co.beldanor.lib.activities.destination.DestinationActivity;
import uk.co.beldanor.lib.activities.patterns.AmberActivity;
import uk.co.beldanor.lib.adapters.DayArrayAdapter;
import uk.co.beldanor.lib.apimobitexi.ApiMobitexiService;
import uk.co.beldanor.lib.apimobitexi.booking.BookingPostResponseBody;
import uk.co.beldanor.lib.apimobitexi.quote.Price;
import uk.co.beldanor.lib.apimobitexi.quote.QuoteResponseBody;
import uk.co.beldanor.lib.apimobitexi.zone.ZoneInfoResponseBody;
import uk.co.beldanor.lib.app.AmberApp;
import uk.co.beldanor.lib.app.Settings;
import uk.co.beldanor.lib.db.AmberDataHelper;
import uk.co.beldanor.lib.db.LocationDetails;
import uk.co.beldanor.lib.db.entities.Booking;
import uk.co.beldanor.lib.db.entities.Card;
import uk.co.beldanor.lib.di.components.ActivityComponent;
import uk.co.beldanor.lib.di.components.DaggerActivityComponent;
import uk.co.beldanor.lib.di.module.ActivityModule;
import uk.co.beldanor.lib.fragments.NoticeDialogFragment;
import uk.co.beldanor.lib.interfaces.NoticeDialogInterface;
import uk.co.beldanor.lib.utils.Analytics;
import uk.co.beldanor.lib.utils.CallHelper;
import uk.co.beldanor.lib.utils.DevUtils;
import uk.co.beldanor.lib.utils.UiUtils;
import uk.co.beldanor.lib.utils.ZoneInfo;
import uk.co.beldanor.lib.view.SearchEditText;
import uk.co.beldanor.lib.view.dateslider.SliderContainer;
import uk.co.beldanor.lib.view.progresswheel.ProgressWheel;

/**
 * Implements the presenter's view contract, the notice dialog callbacks and the slider time
 * listener; input is collected here and booking work is passed to mPresenter.
 */
public class BookingActivity extends AmberActivity implements SliderContainer.OnTimeChangeListener, NoticeDialogInterface, BookingContract.View {
    private static final String TAG = "BookingActivity";

    /**
     * Delay between zone-info reloads: 1000 × 30 = 30,000 ms, posted only after a successful load.
     */
    private static final long REFRESH_TIME = 1000 * 30;

    private ActionBar actionBar;

    /**
     * Progress dialog created in onCreate and shown or dismissed by displayUiInProgress.
     */
    private ProgressDialog pd;

    /**
     * Pickup location from the launching intent; onCreate dereferences it at once, so the extra is
     * required, and the booking methods write house, note, pickup time, passengers and card id
     * into it.
     */
    private LocationDetails mLocationDetails;
    /**
     * Destination chosen for a fare quote; stays null until the intent or the destination screen
     * supplies one, and null means the booking carries no destination.
     */
    private LocationDetails mLocationDetailsDest;
    /**
     * True when the pickup has both a non-zero latitude and a non-zero longitude; it selects which
     * rule isLocationUnidentified applies.
     */
    private boolean bookByLocation;
    /**
     * Null until the first successful zone load; every null check then falls back to the user's
     * chosen time and treats nothing as fully booked.
     */
    private ZoneInfo mZoneInfo;
    private RelativeLayout fareEstimateButton;

    private FrameLayout mRootView;

    /**
     * Injected fields stay null until component.inject runs in onCreate, so nothing may use them
     * before that point.
     */
    @Inject
    ApiMobitexiService mApiService;

    @Inject
    BookingPresenter mPresenter;

    @Inject
    Settings mSettings;

    ActivityComponent component;

    /**
     * Runs both the countdown animator and the periodic zone reload; onDestroy removes every
     * message on it.
     */
    private Handler mHandler = new Handler();

    private EditText note;
    private TextView counter;
    private SearchEditText searchText;


    private SearchEditText searchTextDest;

    /**
     * True while the note editor replaces the booking buttons; back and up navigation close the
     * note first instead of leaving.
     */
    private boolean showNote = false;
    /**
     * mCalendar is the selected pickup time, rebuilt by updateDays after each wheel change and
     * also written by isTimeSelectable; mNow is the reference moment, taken again in initUi and
     * not refreshed afterwards.
     */
    private Calendar mCalendar = Calendar.getInstance();
    private Calendar mNow = Calendar.getInstance();

    private RelativeLayout lyPayByCard;
    private RelativeLayout lyPayNormal;
    private Card card;

    /**
     * Index into cards of the card shown in the payment pane; switchCards cycles it below
     * cardsTotal.
     */
    private int cardSelected = 0;
    /**
     * Filled from the card table in onBook; cardsTotal holds the row count of that query.
     */
    private List<Card> cards = new ArrayList<Card>();
    private int cardsTotal;

    private DayArrayAdapter daysAdapter;
    private NumericWheelAdapter hourAdapter;
    private NumericWheelAdapter minAdapter;

    /**
     * hour runs 0 to 23; minute holds the minutes wheel index, not minutes, so the real minute is
     * minute × 5 (index 8 means 40).
     */
    private int hour;
    private int minute;
    private ProgressWheel mTimer;
    private RelativeLayout lyTimer;
    private RelativeLayout btnNote,btnPassengers;
    private ImageView imgArrow;

    private String screen_size;
    private Context ctx;
    private String screen_resolution;
    /**
     * Passenger labels from resources, shown by adapter in the passenger dialog.
     */
    private String[] passengers;
    public ListAdapter adapter;
    /**
     * Displayed fare text; empty until setFareEstimate runs, and only while it is empty can the
     * house number still be reopened and committed.
     */
    private String fareEstimate;
    /**
     * Set when the user confirms paying by card for more than four passengers, so the re-entered
     * payByCard skips that question; reset once payment proceeds.
     */
    private boolean popupShown;

    // Animation related variables
    private Animation expand_zero= null;
    private Animation expand_zero_1= null;
    private Animation expand_zero_2= null;
    private Animation expand_zero_3= null;
    private Animation expand_zero_4= null;
    private Animation expand_zero_5= null;
    private Animation alpha_reverse= null;
    private Animation alpha= null;
    // End


    private Runnable mTimerRefresh = new Runnable() {
        @Override
        public void run() {
            // The next reload is posted only from onZoneLoadInfoSuccess, so a failed load ends the
            // periodic refresh.
            executeZoneLoad();
        }
    };

    /**
     * Starts this screen with the pickup under the extra key onCreate reads;
     * FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing instance of this activity forward instead
     * of stacking a new one.
     */
    public static void show(final Activity parentActivity, LocationDetails locationDetails) {
        Intent bookItem = new Intent(parentActivity, BookingActivity.class);
        bookItem.putExtra("location_item", locationDetails);
        bookItem.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        parentActivity.startActivity(bookItem);
        parentActivity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Builds the screen in a fixed order: window feature, animations and passenger adapter,
     * layout, injection and presenter attach, action bar, then the intent's pickup, listeners, the
     * first zone load and initUi.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Window features must be requested before any content is set, so this comes before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onCreate(savedInstanceState);
        fareEstimate = "";

        // Separate animation instances let several views animate at the same time; switchCards
        // replays expand_zero on the card views.
        expand_zero = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.expand_from_zero);
        expand_zero_1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.expand_from_zero);
        expand_zero_2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.expand_from_zero);
        expand_zero_3 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.expand_from_zero);
        expand_zero_4 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.expand_from_zero);
        expand_zero_5 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.expand_from_zero);

        alpha = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.alpha);
        alpha_reverse = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.alpha_reverse);
        // The overlay is hidden only once the fade-out ends, so it stays on screen during
        // cancelPayment's transition.
        alpha_reverse.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                findViewById(R.id.transparentOverlay).setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });

        passengers = getResources().getStringArray(R.array.passengers_array);

        // convertView reuse keeps the holder in the view tag, so findViewById runs once per
        // inflated row and recycled rows only get new text.
        adapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.dialog_passengers, passengers) {

            ViewHolder holder;
            class ViewHolder {
                TextView title;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                LayoutInflater inflater = (LayoutInflater) BookingActivity.this.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.dialog_passengers, null);
                    holder  = new ViewHolder();
                    convertView.setTag(holder);
                    holder.title = convertView.findViewById(R.id.title);
                }else{
                    holder = (ViewHolder) convertView.getTag();
                }

                holder.title.setText(passengers[position]);

                return convertView;
            }
        };

        setContentView(R.layout.actv_booking);

        // The component must be built and injected before mPresenter exists; attachView then lets
        // the presenter report results back to this view.
        component = DaggerActivityComponent.builder()
                .appComponent(AmberApp.getInstance().getComponent())
                .activityModule(new ActivityModule(this))
                .build();

        component.inject(this);

        mPresenter.attachView(this);

        setSupportProgressBarIndeterminateVisibility(false);
        Toolbar toolbar = findViewById(R.id.actionBar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();

        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.lt_custom_abs_normal);
        actionBar.setDisplayHomeAsUpEnabled(true);
        ((TextView) findViewById(R.id.ab_title)).setText(R.string.lb_collection_time);

        // Tints the standard back arrow with the navigation bar text colour; SRC_ATOP keeps the
        // icon's shape and replaces its colour.
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_material);
        drawable.setColorFilter(getResources().getColor(R.color.navbar_text), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(drawable);

        mLocationDetails = getIntent().getParcelableExtra("location_item");
        note = findViewById(R.id.etxt_notes);
        counter = findViewById(R.id.txt_counter);
        fareEstimateButton = findViewById(R.id.fareEstimateButton);
        // Hidden until initUi or animateFareEstimate decides that the fare feature applies.
        fareEstimateButton.setVisibility(View.GONE);

        findViewById(R.id.btn_pay_cash).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payByCash(v);
            }
        });

        note.addTextChangedListener(mTextEditorWatcher);
        // A zero in either coordinate counts as no position, so the pickup is handled as an
        // address-based one.
        bookByLocation = mLocationDetails.latitude != 0.0
                && mLocationDetails.longitude != 0.0;

        screen_size = DevUtils.getSizeName(this);
        screen_resolution = DevUtils.getDeviceResolution(this);

        pd = new ProgressDialog(this);
        pd.setMessage(getString(R.string.lb_booking_progress));

        // Overrides any count carried in the intent; four is the starting count until the user
        // picks another.
        mLocationDetails.numberOfPassengers = 4; //By default is 4

        mRootView = (FrameLayout)getWindow().getDecorView().findViewById(android.R.id.content);

        // Taps on the content root, address, postcode and house row all go to animateFareEstimate,
        // which acts only while no fare exists and the house input is visible.
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animateFareEstimate(v);
            }
        });
        findViewById(R.id.txt_address).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animateFareEstimate(v);
            }
        });
        findViewById(R.id.txt_post_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animateFareEstimate(v);
            }
        });
        findViewById(R.id.houseLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animateFareEstimate(v);
            }
        });

        mTimer = findViewById(R.id.timer_wait_car);
        customizeTimer();
        lyTimer = findViewById(R.id.ly_timer);
        lyPayByCard = findViewById(R.id.lyPayByCard);
        lyPayNormal = findViewById(R.id.lyPayNormal);

        // First zone-info request; its result arrives later through onZoneLoadInfoSuccess or
        // onZoneLoadInfoFailure.
        executeZoneLoad();

        btnPassengers = findViewById(R.id.btn_passengers);
        btnNote = findViewById(R.id.btn_note);

        popupShown = false;
        initUi();

        // The currency symbol is hidden when the configured company id resource equals this exact
        // text.
        if(AmberApp.getInstance().getString(R.string.taxi_company_id).equals("397")) {
            findViewById(R.id.currencySymbol).setVisibility(View.GONE);
        }

    }

    /**
     * Text size is given in sp and widths in dp, converted to pixels for the screen density.
     */
    private void customizeTimer() {
        mTimer.setTextColor(getResources().getColor(R.color.home_wheel_text_black));
        mTimer.setTextSize(UiUtils.spToPixels(25, this));
        mTimer.setRimColor(getResources().getColor(R.color.text_light_gray));
        mTimer.setRimWidth(UiUtils.dipToPixels(1, this));
        mTimer.setBarColor(getResources().getColor(R.color.home_wheel_line));
        mTimer.setBarLength(UiUtils.dipToPixels(60, this));
        mTimer.setBarWidth(UiUtils.dipToPixels(2, this));
    }

    /**
     * Asks the presenter for zone info about the pickup; used at start-up and by the periodic
     * refresh.
     */
    private void executeZoneLoad() {
        mPresenter.loadZoneInfo(mLocationDetails);
    }


    /**
     * Uses the house field's window token to close the keyboard; stopping the animator without the
     * hint and removing all handler messages stops both the countdown and any pending zone reload.
     */
    @Override
    protected void onDestroy() {
        mPresenter.detachView();

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);

        stopTimerAnimation(false);
        mHandler.removeCallbacksAndMessages(null);

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // An open note editor is closed first, so back leaves the screen only when the note is
        // hidden.
        if (showNote) {
            setNoteVisibiliyt(false);
        } else {
            super.onBackPressed();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
    }

    /**
     * Sets up the time wheels, the house-number prompt and any destination from the intent; mNow
     * and mCalendar are taken afresh here, so later time checks compare against this moment.
     */
    private void initUi() {
        ctx = this;

        RelativeLayout btnNote = findViewById(R.id.btn_note);
        RelativeLayout btnPassengers = findViewById(R.id.btn_passengers);

        // One tinted background is shared by the note and passengers buttons in their default
        // state.
        Drawable d = UiUtils.getTintedDrawable(this, getResources(), R.drawable.btn_booking_other_normal, R.color.orange);

        btnNote.setBackground(d);
        btnPassengers.setBackground(d);

        mCalendar = Calendar.getInstance();

        mNow = Calendar.getInstance();

        hour = mCalendar.get(Calendar.HOUR_OF_DAY);
        minute = mCalendar.get(Calendar.MINUTE);

        imgArrow = findViewById(R.id.img_arrow);

        searchText = findViewById(R.id.etxt_house_no);

        int daysToAdd = 0;

        // Round up to the next 5-minute slot of the minutes wheel
        minute = minute / 5;
        // Example: at 14:37, 37 / 5 = 7 and adding one gives index 8, so 14:40; at 14:57 the index
        // becomes 12, which wraps below.
        minute += 1;

        // Index 12 is past the last slot (55 minutes), so it becomes slot 0 of the next hour; at
        // 23:57 the hour also wraps to 0 and the day wheel starts at offset 1.
        if (minute == 12) {
            minute = 0;
            hour = hour + 1;
            if (hour > 23) {
                hour = 0;
                daysToAdd = 1;
            }
        }

        // Pixel sizes kept for the badge and tick margins set later in changeNumPassengers and
        // setNoteVisibiliyt.
        pixels_14 = UiUtils.dipToPixels(14, this);
        pixels_m14 = UiUtils.dipToPixels(-14, this);
        pixels_m13 = UiUtils.dipToPixels(-13, this);
        pixels_8 = UiUtils.dipToPixels(8, this);

        final WheelView hours = findViewById(R.id.hour);
        final WheelView mins = findViewById(R.id.mins);
        final WheelView day = findViewById(R.id.day);

        // A normal-size MDPI screen shows three rows per wheel; other screens keep the wheels'
        // default.
        if (screen_size.equals("normal")) {

            if (screen_resolution.equals("MDPI")) {

                hours.setVisibleItems(3);
                mins.setVisibleItems(3);
                day.setVisibleItems(3);

            }

        }

        // Hours 0 to 23 with two-digit labels; cyclic, so scrolling past 23 continues at 00.
        hourAdapter = new NumericWheelAdapter(this, 0, 23, "%02d");
        hourAdapter.setItemResource(R.layout.wheel_text_item);
        hourAdapter.setCurrentValue(hour);
        hourAdapter.setItemTextResource(R.id.text);
        hours.setViewAdapter(hourAdapter);
        hours.setCyclic(true);

        // Minutes 0 to 59 in steps of five, twelve items; everywhere else an item index is turned
        // into minutes by multiplying by five.
        minAdapter = new NumericWheelAdapter(this, 0, 59, "%02d", 5);
        minAdapter.setItemResource(R.layout.wheel_text_item);
        minAdapter.setItemTextResource(R.id.text);
        minAdapter.setCurrentValue(minute);
        mins.setViewAdapter(minAdapter);
        mins.setCyclic(true);

        hours.setCurrentItem(hour);
        mins.setCurrentItem(minute);

        // Day wheel built from mCalendar; its index is read as a day offset from mNow by
        // isDateSelectable and updateDays.
        daysAdapter = new DayArrayAdapter(this, mCalendar);
        day.setViewAdapter(daysAdapter);
        daysAdapter.setCurrentValue(daysToAdd);
        day.setCurrentItem(daysToAdd, false);

        // A day that puts the selected time at or before mNow is refused, and the wheels snap to
        // the next five-minute slot after mNow using the rounding above. Example: at 14:37, with
        // day 1 at 10:00 selected, scrolling back to day 0 tests 10:01 today, which is not after
        // now, so the wheels show 14:40 today.
        day.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                if (isDateSelectable(newValue)) {
                    daysAdapter.setCurrentValue(newValue);
                } else {
                    hour = mNow.get(Calendar.HOUR_OF_DAY);
                    minute = mNow.get(Calendar.MINUTE);
                    int daysToAdd = 0;

                    minute /= 5;
                    minute += 1;

                    if (minute == 12) {
                        minute = 0;
                        hour = hour + 1;
                        if (hour > 23) {
                            hour = 0;
                            daysToAdd = 1;
                        }
                    }

                    hours.setCurrentItem(hour);
                    hourAdapter.setCurrentValue(hour);
                    mins.setCurrentItem(minute);
                    minAdapter.setCurrentValue(minute);
                    daysAdapter.setCurrentValue(daysToAdd);
                    wheel.setCurrentItem(daysToAdd, false);

                    mins.invalidateWheel(true);
                    hours.invalidateWheel(true);
                }
                // updateDays then rebuilds mCalendar from whatever the three wheels now show.
                wheel.invalidateWheel(true);
                updateDays(day, hours, mins);
            }
        });

        // An hour that puts the time at or before mNow scrolls the wheel back to the last accepted
        // hour; the hour field changes only on acceptance.
        hours.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                if (isTimeSelectable(newValue, minute * 5)) {
                    hourAdapter.setCurrentValue(newValue);
                    hour = newValue;
                } else {
                    hourAdapter.setCurrentValue(hour);
                    wheel.setCurrentItem(hour, false);
                }
                wheel.invalidateWheel(true);
                updateDays(day, hours, mins);
            }
        });
        // Same rule for minutes; the index is multiplied by five first, so index 7 tests 35
        // minutes past the current hour field.
        mins.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                if (isTimeSelectable(hour, newValue * 5)) {
                    minAdapter.setCurrentValue(newValue);
                    minute = newValue;
                } else {
                    minAdapter.setCurrentValue(minute);
                    wheel.setCurrentItem(minute, false);
                }
                wheel.invalidateWheel(true);
                updateDays(day, hours, mins);
            }
        });

        updateTitleAndSubTitle();

        // An unidentified pickup needs a typed house number, so the input row is shown and
        // focused.
        if (isLocationUnidentified()) {

            // After 300 ms a synthetic down-and-up touch at (0,0) is sent to the house field,
            // which focuses it as a real tap would.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    searchText.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
                    searchText.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
                }
            }, 300);

            findViewById(R.id.rl_house_no).setVisibility(View.VISIBLE);

            // Enter commits the house number only when the field has text; returning false lets
            // the key still reach the field.
            searchText.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_ENTER && !TextUtils.isEmpty(searchText.getText().toString())) {
                        animateFareEstimate(v);
                    }
                    return false;
                }
            });

            // Replaces the address listener set in onCreate: while no fare is shown, a tap clears
            // the stored house, reopens the input and, after 150 ms, focuses it with a synthetic
            // tap and moves the cursor to the end.
            findViewById(R.id.txt_address).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (fareEstimate.isEmpty()){
                        mLocationDetails.house = "";
                        findViewById(R.id.rl_house_no).setVisibility(View.VISIBLE);
                        updateTitleAndSubTitle();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                searchText.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
                                searchText.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
                                searchText.setSelection(searchText.getText().length());
                            }
                        }, 150);
                    }
                }
            });

            // The flashing arrow points at the empty house field; mHouseNoListener stops it once
            // text is typed.
            imgArrow.setVisibility(View.VISIBLE);
            Animation startAnimation = AnimationUtils.loadAnimation(this, R.anim.flashing);
            imgArrow.startAnimation(startAnimation);
            initInputField();
        } else {

            imgArrow.setVisibility(View.GONE);

            findViewById(R.id.rl_house_no).setVisibility(View.GONE);

            // Boolean.valueOf is true only for the text "true" in any letter case, so any other
            // resource value keeps the fare feature off.
            if (Boolean.valueOf(AmberApp.getInstance().getString(R.string.fare_estimate))) {
                fareEstimateButton.setVisibility(View.VISIBLE);
            }
        }
        // A destination supplied by the launching intent is shown at once, with the price range
        // from the same intent.
        mLocationDetailsDest = getIntent().getParcelableExtra("destination");
        if (mLocationDetailsDest != null){
            setFareEstimate(getIntent().getStringExtra("minimumPrice"), getIntent().getStringExtra("maximumPrice"));
        }

        // setStatusBarColor exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.actionbar_overlay));
        }

    }

    /**
     * Commits the typed house number and reveals the fare-estimate button, but only while no fare
     * is shown and the house row is visible. If validation throws, it does so before the row is
     * hidden, and the catch leaves the screen as it was. The fare text pops in 100 ms after the
     * other views.
     */
    public void animateFareEstimate(View v) {
        try {
            if (fareEstimate.isEmpty() && findViewById(R.id.rl_house_no).getVisibility() ==  View.VISIBLE) {
                mLocationDetails.house = UiUtils.getValidValue(mRootView, R.id.etxt_house_no, null, false);
                findViewById(R.id.rl_house_no).setVisibility(View.GONE);
                updateTitleAndSubTitle();


                if (Boolean.valueOf(AmberApp.getInstance().getString(R.string.fare_estimate))) {

                    Animation expand_zero = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.expand_from_zero);
                    Animation expand_zero_1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.expand_from_zero);
                    Animation expand_zero_2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.expand_from_zero);
                    Animation expand_zero_3 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.expand_from_zero);
                    Animation expand_zero_4 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.expand_from_zero);

                    expand_zero.setDuration(200);
                    expand_zero_1.setDuration(200);
                    expand_zero_2.setDuration(200);
                    expand_zero_3.setDuration(200);
                    expand_zero_3.setStartOffset(100);
                    expand_zero_4.setDuration(200);

                    findViewById(R.id.txt_address).startAnimation(expand_zero_2);

                    findViewById(R.id.txt_post_code).startAnimation(expand_zero_1);

                    findViewById(R.id.currencySymbol).startAnimation(expand_zero_4);
                    findViewById(R.id.fareText).startAnimation(expand_zero_3);

                    fareEstimateButton.setVisibility(View.VISIBLE);
                    fareEstimateButton.startAnimation(expand_zero);
                }

                // The clicked view's window token belongs to this window, so any of the calling
                // views can close the keyboard.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tests the current hour and slot on the day daysOffset away from mNow. One minute is added,
     * so a slot equal to mNow's minute still counts as later. Example: mNow 14:40:10, offset 0,
     * slot 14:40 becomes 14:41:10, which is after; slot 14:35 becomes 14:36:10, which is not.
     */
    public boolean isDateSelectable(int daysOffset) {
        Calendar now = (Calendar) mNow.clone();
        Calendar candidate = (Calendar) mNow.clone();
        candidate.add(Calendar.DAY_OF_MONTH, daysOffset);
        candidate.set(Calendar.MINUTE, minute * 5 + 1);
        candidate.set(Calendar.HOUR_OF_DAY, hour);
        if (candidate.after(now))
            return true;
        return false;
    }
    /**
     * Writes hour and minute + 1 into mCalendar itself, keeping its day, then compares it with
     * mNow; the minute argument is already in minutes, not an index. Because mCalendar changes
     * here, every caller follows with updateDays to rebuild it from the wheels.
     */
    public boolean isTimeSelectable(int hour, int minute) {
        Calendar now = (Calendar) mNow.clone();
        this.mCalendar.set(Calendar.HOUR_OF_DAY, hour);
        this.mCalendar.set(Calendar.MINUTE, minute + 1);
        if (this.mCalendar.after(now))
            return true;
        return false;
    }
    /**
     * Rebuilds mCalendar as mNow shifted by the day offset, with the wheels' hour and minutes;
     * seconds and milliseconds stay those of mNow. Example: day 1, hour 9, index 3 gives tomorrow
     * 09:15.
     */
    public void updateDays(final WheelView days, final WheelView hours, final WheelView mins) {
        Calendar selected = (Calendar) mNow.clone();
        selected.add(Calendar.DAY_OF_MONTH, days.getCurrentItem());
        selected.set(Calendar.MINUTE, mins.getCurrentItem() * 5);
        selected.set(Calendar.HOUR_OF_DAY, hours.getCurrentItem());
        mCalendar = selected;
    }


    /**
     * The note text stays in its field and is read by the booking methods; saving only closes the
     * editor and the keyboard.
     */
    private void saveNote() {
        setNoteVisibiliyt(false);

        final EditText noteTitle = findViewById(R.id.etxt_notes);

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(noteTitle.getWindowToken(), 0);
    }

    /**
     * Typing in the house field toggles the arrow and fare button, and tapping the right-hand icon
     * empties the field and restarts the flashing arrow.
     */
    private void initInputField() {

        searchText.addTextChangedListener(mHouseNoListener);

        searchText.setDrawableClickListener(new SearchEditText.DrawableClickListener() {

            @Override
            public void onClick(SearchEditText.DrawableClickListener.DrawablePosition target) {
                switch (target) {
                    case RIGHT:

                        searchText.setText("");
                        Animation startAnimation = AnimationUtils.loadAnimation(ctx, R.anim.flashing);
                        imgArrow.startAnimation(startAnimation);

                    default:
                        break;
                }

            }

        });

    }

    /**
     * Reveals the destination rows, the fare text and the tinted info button, and hides the
     * fare-estimate button because a fare now replaces it; mLocationDetailsDest must be non-null,
     * since its title is read.
     */
    private void initInputFieldDestination() {

        findViewById(R.id.txt_destination).setVisibility(View.VISIBLE);
        findViewById(R.id.txt_post_code_dest).setVisibility(View.VISIBLE);
        findViewById(R.id.txt_to).setVisibility(View.VISIBLE);
        findViewById(R.id.txt_fare).setVisibility(View.VISIBLE);
        findViewById(R.id.txt_fare_est).setVisibility(View.VISIBLE);
        ImageView imgInfo = findViewById(R.id.fareInfoButton);
        Drawable fareInfoButton = UiUtils.getTintedDrawable(this, getResources(), R.drawable.ic_white_info, R.color.fare_info);

        imgInfo.setVisibility(View.VISIBLE);
        imgInfo.setImageDrawable(fareInfoButton);

        fareEstimateButton.setVisibility(View.GONE);

        updateTitleAndSubTitleDest();

    }

    /**
     * With a position, the house is missing only when the location requires one and none is
     * stored. Without a position, it counts as missing when the pickup id is negative and no house
     * is stored, or whenever teleAtlasId differs from -1.
     */
    private boolean isLocationUnidentified() {
        if (bookByLocation) {
            return mLocationDetails.houseRequired && TextUtils.isEmpty(mLocationDetails.house);
        } else {
            return (mLocationDetails.bookPickupId < 0 && TextUtils.isEmpty(mLocationDetails.house))
                    || mLocationDetails.teleAtlasId != -1;
        }
    }


    /**
     * Up closes an open note editor; otherwise it closes the keyboard and finishes with the
     * reverse slide, and either way the event is consumed.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            if (showNote) {
                setNoteVisibiliyt(false);
            } else {

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

                imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);

                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                return true;
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * First step of booking. A fully booked time opens the fully booked screen with the nearest
     * free time. Otherwise the house and note are stored. With saved cards, the cash pane
     * collapses into the card pane and booking waits for payByCard or payByCash; with none, the
     * booking goes straight to the presenter.
     */
    public void onBook(View view) {

        if (isFullyBooked()) {
            FullyBookedActivity.show(this, mZoneInfo.getNearestAvailableBookTime(mCalendar.getTimeInMillis()));
            return;
        }

        try {

            // A visible house row must validate; a ValidationException skips every later step and
            // marks the row red.
            if (findViewById(R.id.rl_house_no).getVisibility() ==  View.VISIBLE) {

                //Get house request
                mLocationDetails.house = UiUtils.getValidValue(mRootView, R.id.etxt_house_no, null, false);
                //Update screen
                updateTitleAndSubTitle();

                setNoteVisibiliyt(false);

            }

            Calendar pickupTime;

            // The pickup is never earlier than now plus the zone wait. Example: with a 12-minute
            // wait at 14:37, a selection of 14:40 becomes 14:49 while 15:00 stays 15:00. Without
            // zone info, or with a negative wait, the selection is used as is.
            if (mZoneInfo == null || mZoneInfo.waitTime < 0) {
                pickupTime = mCalendar;
            } else {
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.MINUTE, mZoneInfo.waitTime);
                pickupTime = mCalendar.before(calendar) ? calendar : mCalendar;
            }

            mLocationDetails.lastUsed = UiUtils.convertTimeToString(pickupTime);

            mLocationDetails.note = UiUtils.getText(mRootView, R.id.etxt_notes);

            // Each row id is loaded as a Card and appended; cardsTotal takes the cursor count, and
            // showCard and switchCards use only indexes below it.
            Cursor c = AmberDataHelper.getCardsLastUsed();

            cardsTotal = c.getCount();
            cardSelected = 0;

            while (c.moveToNext()) {
                long cardId = c.getLong(c.getColumnIndex("_id"));
                cards.add(AmberDataHelper.getCardFromDataBase(cardId));
            }
            c.close();
            if (cardsTotal > 0) {

                showCard(cards.get(0));

                // With one card there is nothing to switch to, so the change control is hidden.
                if (cardsTotal == 1) {
                    findViewById(R.id.change).setVisibility(View.GONE);
                }

                // The card pane becomes visible when its expand ends; that expand starts when the
                // cash pane's collapse ends, together with the overlay fade-in.
                final Animation expand = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.expand);
                expand.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {}

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        lyPayByCard.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {}
                });

                Animation collapse = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.collapse);
                collapse.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {}

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        lyPayNormal.setVisibility(View.GONE);
                        lyPayByCard.startAnimation(expand);
                        findViewById(R.id.transparentOverlay).setVisibility(View.VISIBLE);
                        findViewById(R.id.transparentOverlay).startAnimation(alpha);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {}
                });

                lyPayNormal.startAnimation(collapse);

            } else {
                mPresenter.makeBooking(mLocationDetails, mLocationDetailsDest, null);
            }

        } catch (UiUtils.ValidationException e) {

            e.printStackTrace();
            setNoteVisibiliyt(false);
            findViewById(R.id.rl_house_no).setBackgroundResource(R.drawable.bg_etxt_amber_red);
            Animation startAnimation = AnimationUtils.loadAnimation(this, R.anim.flashing);
            imgArrow.startAnimation(startAnimation);
        }

    }

    /**
     * Books with no card: card and mLocationDetails.cardId are cleared, so neither the request nor
     * extractBookingItem carries an earlier card. It shares onBook's fully booked check, house
     * validation and pickup-time rule.
     */
    public void payByCash(View v) {

        if (isFullyBooked()) {
            FullyBookedActivity.show(this, mZoneInfo.getNearestAvailableBookTime(mCalendar.getTimeInMillis()));
            return;
        }

        try {
            if (findViewById(R.id.rl_house_no).getVisibility() ==  View.VISIBLE) {

                //Get house request
                mLocationDetails.house = UiUtils.getValidValue(mRootView, R.id.etxt_house_no, null, false);
                //Update screen
                updateTitleAndSubTitle();

                findViewById(R.id.rl_house_no).setVisibility(View.GONE);
                setNoteVisibiliyt(false);

            }

            Calendar pickupTime;
            if (mZoneInfo == null || mZoneInfo.waitTime < 0) {
                pickupTime = mCalendar;
            } else {
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.MINUTE, mZoneInfo.waitTime);
                pickupTime = mCalendar.before(calendar) ? calendar : mCalendar;
            }

            mLocationDetails.lastUsed = UiUtils.convertTimeToString(pickupTime);

            mLocationDetails.note = UiUtils.getText(mRootView, R.id.etxt_notes);

            Analytics.logEvent("CHOSE_TO_PAY_CASH");
            card = null;
            mLocationDetails.cardId = null;
            mPresenter.makeBooking(mLocationDetails, mLocationDetailsDest, null);

        } catch (UiUtils.ValidationException e) {

            e.printStackTrace();
            setNoteVisibiliyt(false);
            findViewById(R.id.rl_house_no).setBackgroundResource(R.drawable.bg_etxt_amber_red);
            Animation startAnimation = AnimationUtils.loadAnimation(this, R.anim.flashing);
            imgArrow.startAnimation(startAnimation);

        }
    }

    /**
     * Books with the card at cardSelected, possibly after dialogs that call back into this method.
     * An expired card returns with no message. More than four passengers are asked about once
     * through PassengersPayCard. First use or a changed service charge clears both flags and shows
     * FirstTimePay. Example: six passengers on first use: yes sets popupShown, FirstTimePay's OK
     * re-enters, both checks pass, popupShown resets and the booking is sent.
     */
    public void payByCard(View v) {

        card = cards.get(cardSelected);

        if (card.isExpired(mSettings.getCardExpirationDate())) {
            return;
        }

        if (mLocationDetails.numberOfPassengers > 4 && !popupShown){
            PassengersPayCard passengersPayCard = new PassengersPayCard(this);
            passengersPayCard.show();
            return;
        }

        if (AmberApp.getSettings().getCardFirstPay() || AmberApp.getSettings().getCardServiceChargeUpdated()) {

            AmberApp.getSettings().setCardFirstPay(false);
            AmberApp.getSettings().setCardServiceChargeUpdated(false);
            FirstTimePay ftb = new FirstTimePay(this);
            ftb.show();
            return;

        } else {
            // Reset so the passenger question appears again on a later attempt.
            popupShown = false;
        }

        if (isFullyBooked()) {
            FullyBookedActivity.show(this, mZoneInfo.getNearestAvailableBookTime(mCalendar.getTimeInMillis()));
            return;
        }

        try {

            if (findViewById(R.id.rl_house_no).getVisibility() ==  View.VISIBLE) {

                //Get house request
                mLocationDetails.house = UiUtils.getValidValue(mRootView, R.id.etxt_house_no, null, false);
                //Update screen
                updateTitleAndSubTitle();

                findViewById(R.id.rl_house_no).setVisibility(View.GONE);

                setNoteVisibiliyt(false);

            }

            Calendar pickupTime;
            if (mZoneInfo == null || mZoneInfo.waitTime < 0) {
                pickupTime = mCalendar;
            } else {
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.MINUTE, mZoneInfo.waitTime);
                pickupTime = mCalendar.before(calendar) ? calendar : mCalendar;
            }

            mLocationDetails.lastUsed = UiUtils.convertTimeToString(pickupTime);

            mLocationDetails.note = UiUtils.getText(mRootView, R.id.etxt_notes);

            // The card id travels in the location sent with the booking; card itself is also kept
            // for onBookingSuccess and extractBookingItem.
            mLocationDetails.cardId = card.cardId;

            Analytics.logEvent("CHOSE_TO_PAY_CARD");
            mPresenter.makeBooking(mLocationDetails, mLocationDetailsDest, card);

        } catch (UiUtils.ValidationException e) {

            e.printStackTrace();
            setNoteVisibiliyt(false);
            findViewById(R.id.rl_house_no).setBackgroundResource(R.drawable.bg_etxt_amber_red);
            Animation startAnimation = AnimationUtils.loadAnimation(this, R.anim.flashing);
            imgArrow.startAnimation(startAnimation);

        }

    }

    /**
     * Moves to the next card and wraps at cardsTotal: with three cards, index 2 goes to 0. The
     * shared expand_zero animation replays on the card image, name and number.
     */
    public void switchCards(View v) {

        cardSelected++;

        if (cardSelected == cardsTotal) {
            cardSelected = 0;
        }

        showCard(cards.get(cardSelected));
        findViewById(R.id.imgCard).startAnimation(expand_zero);
        findViewById(R.id.nameCard).startAnimation(expand_zero);
        findViewById(R.id.numberCard).startAnimation(expand_zero);

    }

    /**
     * An expired card gets a struck-through name padded by spaces and a bold red "EXPIRED" in
     * place of the number. A valid card sets paint flags to 0, which also removes a strike-through
     * left by an expired card shown before it.
     */
    public void showCard(Card lastCard) {

        TextView nameCard = findViewById(R.id.nameCard);
        if (lastCard.isExpired(mSettings.getCardExpirationDate())) {

            nameCard.setText(" " + lastCard.cardName + " ");
            nameCard.setPaintFlags(nameCard.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            ((TextView) findViewById(R.id.numberCard)).setTextColor(getResources().getColor(R.color.card_expired_red));
            ((TextView) findViewById(R.id.numberCard)).setText("EXPIRED");
            ((TextView) findViewById(R.id.numberCard)).setTypeface(Typeface.DEFAULT_BOLD);

        } else {

            nameCard.setText(lastCard.cardName);
            nameCard.setPaintFlags(0);

            ((TextView) findViewById(R.id.numberCard)).setTextColor(getResources().getColor(R.color.text_black));
            ((TextView) findViewById(R.id.numberCard)).setText("**** " + lastCard.cardLastfour);
            ((TextView) findViewById(R.id.numberCard)).setTypeface(Typeface.DEFAULT);
        }

        ((ImageView) findViewById(R.id.imgCard)).setImageResource(lastCard.getTypeCompletion());

    }

    /**
     * Reverses onBook's card transition: the card pane collapses, then the cash pane expands and
     * the overlay fades out, after which alpha_reverse's listener from onCreate hides it.
     */
    public void cancelPayment(View v) {

        final Animation expand = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.expand);
        expand.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                lyPayNormal.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });

        Animation collapse = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.collapse);
        collapse.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                lyPayByCard.setVisibility(View.GONE);
                lyPayNormal.startAnimation(expand);
                findViewById(R.id.transparentOverlay).startAnimation(alpha_reverse);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });

        lyPayByCard.startAnimation(collapse);

    }


    /**
     * Without zone info nothing counts as fully booked.
     */
    private boolean isFullyBooked() {
        return mZoneInfo != null && mZoneInfo.isInFlullyBookedZone(mCalendar.getTimeInMillis());
    }

    public void onNoteClicked(View view) {
        setNoteVisibiliyt(true);
    }

    /**
     * Switches between the note editor and the normal booking layout, swapping the action bar's
     * custom view each way. Opening shows a bar with a done button and the note panel, then taps
     * the note field synthetically after 200 ms. Closing restores the titled bar and styles the
     * note button by whether a note was typed.
     */
    private void setNoteVisibiliyt(boolean visible) {
        View liNote = findViewById(R.id.lt_note);
        View liNoteBtn = findViewById(R.id.btn_note);
        View liBookBtn = findViewById(R.id.btn_book);

        if (visible) {
            actionBar.setCustomView(R.layout.action_bar_with_button);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

            findViewById(R.id.btn_register).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.actionbar_title)).setText(R.string.lb_note_nto_driver);
            // Setting a listener makes the title clickable, so taps on it are consumed there and
            // do nothing.
            findViewById(R.id.actionbar_title).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            RelativeLayout lyDone = findViewById(R.id.ly_done);
            Drawable doneIcon = UiUtils.getTintedDrawable(this, getResources(), R.drawable.new_ic_action_accept, R.color.navbar_icons);
            ((ImageView) findViewById(R.id.imgDone)).setImageDrawable(doneIcon);
            lyDone.setVisibility(View.VISIBLE);
            lyDone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    saveNote();

                }
            });
            liNote.setVisibility(View.VISIBLE);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    EditText etxt_notes = findViewById(R.id.etxt_notes);
                    etxt_notes.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
                    etxt_notes.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));

                }
            }, 200);

            liNoteBtn.setVisibility(View.GONE);
            liBookBtn.setVisibility(View.GONE);
            showNote = true;
        } else {

            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(R.layout.lt_custom_abs_normal);
            ((TextView) findViewById(R.id.ab_title)).setText(R.string.lb_collection_time);
            actionBar.setDisplayHomeAsUpEnabled(true);

            TextView buttonnote = findViewById(R.id.textButtonNote);

            RelativeLayout buttonlayout = findViewById(R.id.btn_note);

            // A non-empty note gives the button its saved style with a tick offset by -4 dp and
            // -14 dp; an empty note restores the plain style.
            if (note.getText().length() > 0) {

                Drawable d = UiUtils.getTintedDrawable(this, getResources(), R.drawable.bg_passengers_added, R.color.orange);
                Drawable tick = UiUtils.getTintedDrawable(this, getResources(), R.drawable.ic_action_action_done, R.color.note_tick);

                ImageView imageView = findViewById(R.id.tickImage);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();

                params.setMargins(UiUtils.dipToPixels(-4, this), pixels_m14, 0, 0);

                imageView.setLayoutParams(params);
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageDrawable(tick);

                buttonlayout.setBackground(d);
                buttonlayout.setPadding(UiUtils.dipToPixels(10, this), 0, 0, 0);

                buttonnote.setText("Note saved");
                findViewById(R.id.tickImage).setVisibility(View.VISIBLE);

            } else {

                Drawable d = UiUtils.getTintedDrawable(this, getResources(), R.drawable.btn_booking_other_normal, R.color.orange);
                buttonlayout.setBackground(d);
                buttonlayout.setPadding(0, 0, 0, 0);
                buttonnote.setText(R.string.lb_note_nto_driver);
                findViewById(R.id.tickImage).setVisibility(View.GONE);

            }

            liNote.setVisibility(View.GONE);

            liNoteBtn.setVisibility(View.VISIBLE);
            liBookBtn.setVisibility(View.VISIBLE);

            showNote = false;
        }

        // Rebuilds the options menu for the changed bar state.
        invalidateOptionsMenu();

    }

    /**
     * Refreshes the pickup address and postcode texts, e.g. after the house number changes.
     */
    private void updateTitleAndSubTitle() {

        UiUtils.setText(mRootView, R.id.txt_address, mLocationDetails.getTitle(true));
        UiUtils.setText(mRootView, R.id.txt_post_code, mLocationDetails.getSubTitle(true));

    }
    private void updateTitleAndSubTitleDest() {

        UiUtils.setText(mRootView, R.id.txt_destination, mLocationDetailsDest.getTitle(true));
        UiUtils.setText(mRootView, R.id.txt_post_code_dest, mLocationDetailsDest.getSubTitle(true));

    }

    /**
     * A confirmed call request from the error screen starts a support call. A result from the
     * destination screen, matched by result code alone, supplies the destination and its price
     * range.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ErrorActivity.REQUEST_CALL_US && resultCode == Activity.RESULT_OK) {
            new CallHelper(this).callSupport();
        } else if (resultCode == DestinationActivity.RESULT_FARE){
            mLocationDetailsDest = data.getParcelableExtra("destination");
            setFareEstimate(data.getStringExtra("minimumPrice"), data.getStringExtra("maximumPrice"));
        }

    }


    /**
     * Builds the locally stored booking from the reply and this screen's state. Without a
     * destination its coordinates are 0 and its texts empty; with cash, the payment type and card
     * id are -1. bookingTime is parsed from the reply's time text and is left unset if either the
     * date or the time part is not found.
     */
    private Booking extractBookingItem(BookingPostResponseBody result) {
        Booking booking = new Booking();
        booking.bookCustomerReference = result.getBookCustomerReference();
        booking.reference = result.getBookReference();

        booking.pickupLatitude = mLocationDetails.latitude;
        booking.pickupLongitude = mLocationDetails.longitude;
        booking.destinationLatitude = (mLocationDetailsDest == null ? 0 : mLocationDetailsDest.latitude);
        booking.destinationLongitude = (mLocationDetailsDest == null ? 0 : mLocationDetailsDest.longitude);
        booking.numberOfPassengers = mLocationDetails.numberOfPassengers;
        booking.paymentType = card == null ? -1 : card.cardType;
        booking.cardId = card == null ? -1 : card._id;

        String time = result.getBookTime();

        Pattern pattern = Pattern.compile("\\b\\d{2}/\\d{2}/\\d{4}\\b"); // 14/03/2016
        Matcher matcher = pattern.matcher(time);
        String date = null, time_short = null;

        // find takes the first match anywhere in the text, so surrounding words do not matter.
        if (matcher.find()){
            date = matcher.group();
        }

        pattern = Pattern.compile("\\b\\d{2}:\\d{2}\\b"); // 20:55
        matcher = pattern.matcher(time);

        if (matcher.find()){
            time_short = matcher.group();
        }

        // Starts from the current time, so the seconds and milliseconds of the result come from
        // now, not from the reply.
        Calendar cal = Calendar.getInstance();
        if (time_short != null && date != null){

            // Date is day/month/year
            String[] splittedDate = date.split("/");
            String[] splittedTime = time_short.split(":");

            int year = Integer.parseInt(splittedDate[2]);
            int month = Integer.parseInt(splittedDate[1]);
            int day = Integer.parseInt(splittedDate[0]);

            int hour = Integer.parseInt(splittedTime[0]);
            int minute = Integer.parseInt(splittedTime[1]);

            cal.set(Calendar.YEAR, year);
            // Calendar months start at 0, so a month field of 03 is stored as 2.
            cal.set(Calendar.MONTH, month - 1);
            cal.set(Calendar.DAY_OF_MONTH, day);
            cal.set(Calendar.HOUR_OF_DAY, hour);
            cal.set(Calendar.MINUTE, minute);
            booking.bookingTime = cal.getTimeInMillis();
        }

        booking.address = mLocationDetails.getTitle();
        booking.postCode = mLocationDetails.getSubTitle();
        booking.destinationAddress = (mLocationDetailsDest == null ? "" : mLocationDetailsDest.getTitle());
        booking.destinationPostcode = (mLocationDetailsDest == null ? "" : mLocationDetailsDest.getSubTitle());

        // The displayed fare text, which may be empty, a single price or a range.
        booking.fareEstimate = fareEstimate;

        return booking;
    }

    /**
     * Starts the countdown animator and the beating animation and shows the wait bar in place of
     * the hint.
     */
    @Override
    public void startTimerAnimation() {

        mHandler.post(mTimerAnimator);
        Animation startAnimation = AnimationUtils.loadAnimation(this, R.anim.beating);
        lyTimer.startAnimation(startAnimation);
        findViewById(R.id.txt_wait_hint).setVisibility(View.GONE);
        findViewById(R.id.lt_wait_bar).setVisibility(View.VISIBLE);
    }

    /**
     * Stops the animator and fills the wheel with 360; showNow also brings the hint back over the
     * bar.
     */
    private void stopTimerAnimation(final boolean showNow) {

        mHandler.removeCallbacks(mTimerAnimator);

        mTimer.setProgress(360);

        if (showNow) {
            findViewById(R.id.txt_wait_hint).setVisibility(View.VISIBLE);
            findViewById(R.id.lt_wait_bar).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Required by the slider listener interface; here the selection comes from the wheel listeners
     * instead.
     */
    @Override
    public void onTimeChange(Calendar calendar) {
    }

    /**
     * Every 10 ms it advances the wheel's progress and shows a number counting down from 99 to 1,
     * then restarting at 99. The counter is static, so a new activity continues from where the
     * last one stopped.
     */
    private Runnable mTimerAnimator = new Runnable() {
        @Override
        public void run() {

            if (sMinCounter <= 0) {
                sMinCounter = 99;
            }

            int count = sMinCounter--;

            mTimer.incrementProgress();
            mTimer.setText(String.valueOf(count));

            mHandler.postDelayed(this, 10);

        }
    };

    /**
     * The message changes only when an id is given, otherwise the last one set stays; the book
     * button is disabled while in progress and enabled again afterwards.
     */
    @Override
    public void displayUiInProgress(boolean inProgress, Integer progressMessageId) {
        if (inProgress) {
            pd.show();
            if (progressMessageId != null) {
                pd.setMessage(getString(progressMessageId));
            }
        } else {
            pd.dismiss();
        }

        UiUtils.setViewEnabled(mRootView, R.id.btn_book, !inProgress);
    }

    /**
     * Saves the pickup, and the card when one was used, stores the booking built from the reply,
     * opens the completion screen and closes this one.
     */
    @Override
    public void onBookingSuccess(BookingPostResponseBody bookingResponseBody) {

        AmberDataHelper.addOrUpdateLocation(mLocationDetails);

        if (card != null) {
            AmberDataHelper.updateCard(card);
        }

        Booking result = extractBookingItem(bookingResponseBody);
        AmberDataHelper.insertBookingItem(result, mLocationDetails);
        CompletionActivity.show(this, result);
        Analytics.logEvent("BOOKING_SUCCESSFUL");
        finish();

    }

    /**
     * Shows the server's description when the reply exists and its text is not the literal "null";
     * otherwise a generic message is shown.
     */
    @Override
    public void onBookingFailure(BookingPostResponseBody bookingResponseBody) {
        if (bookingResponseBody != null && !bookingResponseBody.getDescription().equals("null")) {
            ErrorActivity.show(this, bookingResponseBody.getDescription(), true, true);
        } else {
            ErrorActivity.show(this, getString(R.string.smth_wrong_booking), true, false);
        }

    }

    /**
     * Replaces the zone info on each load. A wait time that is null or the text "null" shows the
     * hint; any other value is parsed as minutes. Fully booked intervals are stored, the wait bar
     * is updated for the selected time, and the next reload is posted 30 seconds later.
     */
    @Override
    public void onZoneLoadInfoSuccess(ZoneInfoResponseBody zoneInfoResponseBody) {
        stopTimerAnimation(false);

        mZoneInfo = new ZoneInfo();

        if (zoneInfoResponseBody.getWaitTime() == null || zoneInfoResponseBody.getWaitTime().equals("null")) {
            displayWaitBarHint();
        } else {
            mZoneInfo.setWaitTime(Integer.valueOf(zoneInfoResponseBody.getWaitTime()));
        }

        mZoneInfo.setFBIntervals(zoneInfoResponseBody.getFullyBookedTimes());

        updateWaitBar(mCalendar);

        mHandler.postDelayed(mTimerRefresh, REFRESH_TIME);
    }

    /**
     * Shows the hint; no reload is scheduled after a failure.
     */
    @Override
    public void onZoneLoadInfoFailure(ZoneInfoResponseBody responseBody) {
        stopTimerAnimation(false);
        displayWaitBarHint();
    }

    private void displayWaitBarHint() {
        findViewById(R.id.txt_wait_hint).setVisibility(View.VISIBLE);
        findViewById(R.id.lt_wait_bar).setVisibility(View.INVISIBLE);
    }

    /**
     * Static, so these values are shared by every instance of the activity.
     */
    private static int pixels_8;
    private static int pixels_14;
    private static int pixels_m13;
    private static int pixels_m14;
    /**
     * Starting value of the countdown in mTimerAnimator.
     */
    private static int sMinCounter = 99;

    private final TextWatcher mTextEditorWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // Shows the characters left out of 120; 15 typed characters display 105.
            int diff = 120 - s.length();
            counter.setText(String.valueOf(diff));

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private TextWatcher mHouseNoListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        // Text stops the flashing arrow and hides it; emptying the field shows the arrow again and
        // collapses the fare-estimate button over 300 ms.
        @Override
        public void afterTextChanged(Editable s) {
            if (!TextUtils.isEmpty(s.toString())) {
                imgArrow.clearAnimation();
                imgArrow.setVisibility(View.GONE);
            } else {
                imgArrow.setVisibility(View.VISIBLE);
                Animation outAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.collapse);
                outAnimation.setDuration(300);
                fareEstimateButton.setVisibility(View.GONE);
                fareEstimateButton.startAnimation(outAnimation);
            }
        }
    };

    /**
     * Clears the lower screen before opening the destination picker. The fare button shrinks with
     * a bounce, then collapses; from 200 ms the wait hint or bar, description, note row and
     * visible payment pane animate out over 150 ms. When the payment pane's animation ends, the
     * destination screen starts for a result, and onResume later brings these views back.
     */
    public void onFareEstimateCLick(View v) {

        Animation outAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up4);
        Animation outAnimationTxt = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.collapseall);
        Animation outAnimationTxt2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.collapseall);
        Animation outAnimationBtn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down3);
        Animation outAnimationTxt4 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.collapseallbounce);
        final Animation outAnimationFare = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.collapseall);

        //Make fare estimate smaller
        outAnimationTxt4.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) { }

            @Override
            public void onAnimationEnd(Animation animation) {
                fareEstimateButton.startAnimation(outAnimationFare);
                fareEstimateButton.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) { }

        });
        fareEstimateButton.startAnimation(outAnimationTxt4);

        outAnimation.setDuration(150);
        outAnimation.setStartOffset(200);

        outAnimationBtn.setDuration(150);
        outAnimationBtn.setStartOffset(200);

        outAnimationTxt.setDuration(150);
        outAnimationTxt.setStartOffset(200);

        outAnimationTxt2.setDuration(150);
        outAnimationTxt2.setStartOffset(200);

        outAnimationBtn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                Intent destActivity = new Intent(BookingActivity.this, DestinationActivity.class);
                destActivity.putExtra("pickupLocation", mLocationDetails);
                startActivityForResult(destActivity, DestinationActivity.RESULT_FARE);
                overridePendingTransition(R.anim.fadein, R.anim.fadeout);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Whichever of hint or wait bar is visible is the one animated out.
        int visibility = findViewById(R.id.txt_wait_hint).getVisibility();

        if (visibility ==  View.VISIBLE) {
            findViewById(R.id.txt_wait_hint).setVisibility(View.GONE);
            findViewById(R.id.txt_wait_hint).startAnimation(outAnimation);
        } else {
            findViewById(R.id.lt_wait_bar).setVisibility(View.GONE);
            findViewById(R.id.lt_wait_bar).startAnimation(outAnimation);
        }
        findViewById(R.id.anc_description).setVisibility(View.GONE);
        findViewById(R.id.anc_description).startAnimation(outAnimationTxt);
        findViewById(R.id.ly_note_driver).setVisibility(View.GONE);
        findViewById(R.id.ly_note_driver).startAnimation(outAnimationTxt2);
        if (findViewById(R.id.lyPayNormal).getVisibility() ==  View.VISIBLE) {
            findViewById(R.id.lyPayNormal).setVisibility(View.GONE);
            findViewById(R.id.lyPayNormal).startAnimation(outAnimationBtn);
        } else {
            findViewById(R.id.lyPayByCard).setVisibility(View.GONE);
            findViewById(R.id.lyPayByCard).startAnimation(outAnimationBtn);
        }
    }

    /**
     * Restores the views hidden by onFareEstimateCLick, detected by the note row being gone. The
     * fare button pops back only when the fare feature is on and no destination is shown yet. The
     * cash pane, not the card pane, is the one brought back.
     */
    @Override
    public void onResume() {

        super.onResume();
        if (findViewById(R.id.ly_note_driver).getVisibility() == View.GONE) {

            if (Boolean.valueOf(AmberApp.getInstance().getString(R.string.fare_estimate)) && findViewById(R.id.txt_to).getVisibility() == View.GONE) {

                Animation expand_zero = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.expand_from_zero);
                Animation expand_zero_3 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.expand_from_zero);
                Animation expand_zero_4 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.expand_from_zero);

                expand_zero.setDuration(150);
                expand_zero_3.setDuration(150);
                expand_zero_3.setStartOffset(100);
                expand_zero_4.setDuration(150);

                findViewById(R.id.currencySymbol).startAnimation(expand_zero_4);
                findViewById(R.id.fareText).startAnimation(expand_zero_3);

                fareEstimateButton.setVisibility(View.VISIBLE);
                fareEstimateButton.startAnimation(expand_zero);

            }

            Animation inAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down5);
            Animation inAnimationTxt = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.expand_from_zero);
            Animation inAnimationTxt2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.expand_from_zero);
            Animation outAnimationBtn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up3);

            inAnimation.setDuration(150);
            outAnimationBtn.setDuration(150);
            inAnimationTxt2.setDuration(150);
            inAnimationTxt.setDuration(150);

            findViewById(R.id.lt_wait_bar).setVisibility(View.VISIBLE);
            findViewById(R.id.lt_wait_bar).startAnimation(inAnimation);
            findViewById(R.id.anc_description).setVisibility(View.VISIBLE);
            findViewById(R.id.anc_description).startAnimation(inAnimationTxt);
            findViewById(R.id.ly_note_driver).setVisibility(View.VISIBLE);
            findViewById(R.id.ly_note_driver).startAnimation(inAnimationTxt2);
            findViewById(R.id.lyPayNormal).setVisibility(View.VISIBLE);
            findViewById(R.id.lyPayNormal).startAnimation(outAnimationBtn);
        }

    }

    /**
     * Decides what the wait area shows for a time. Inside a fully booked interval, the timer shows
     * the minutes to the nearest interval and the hint is shown. Otherwise, if the time falls
     * before now plus a known wait, the wait is shown in two digits (7 becomes "07") with the bar;
     * in any other case the hint is shown.
     */
    private void updateWaitBar(Calendar calendarTemp) {

        if (mZoneInfo == null){
            return;
        }
        if (mZoneInfo.isInFlullyBookedZone(calendarTemp.getTimeInMillis())) {
            mZoneInfo.getNearestAvailableBookTime(calendarTemp.getTimeInMillis());
            long timeInterval = mZoneInfo.getNearestFBBTimeInterval(calendarTemp.getTimeInMillis());
            // Converts milliseconds to whole minutes, truncating: 150,000 ms gives 2.
            int totalMinutes = (int)TimeUnit.MINUTES.convert(timeInterval, TimeUnit.MILLISECONDS);
            mTimer.setText(String.valueOf(totalMinutes));

            findViewById(R.id.txt_wait_hint).setVisibility(View.VISIBLE);
            findViewById(R.id.lt_wait_bar).setVisibility(View.INVISIBLE);

            return;
        }

        if (mZoneInfo.waitTime >= 0) {
            Calendar now = Calendar.getInstance();
            now.setTimeInMillis(System.currentTimeMillis());
            now.add(Calendar.MINUTE, mZoneInfo.waitTime);

            if (calendarTemp.before(now)) {
                if (mZoneInfo.waitTime < 10) {
                    mTimer.setText("0" + String.valueOf(mZoneInfo.waitTime));
                }else{
                    mTimer.setText(String.valueOf(mZoneInfo.waitTime));
                }
                setWaitBarVisibility(true);
                return;
            }
        }

        setWaitBarVisibility(false);
    }

    private void setWaitBarVisibility(boolean visible) {
        if (visible) {
            findViewById(R.id.txt_wait_hint).setVisibility(View.INVISIBLE);
            findViewById(R.id.lt_wait_bar).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.txt_wait_hint).setVisibility(View.VISIBLE);
            findViewById(R.id.lt_wait_bar).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Each press configures a new dialog fragment with the passenger adapter and this activity as
     * its callback.
     */
    public void onPassengersClicked(View view) {
        NoticeDialogFragment customFragment = new NoticeDialogFragment();
        customFragment.configure(adapter, this);

        if (!customFragment.isAdded()) {
            customFragment.show(getSupportFragmentManager(), "NoticeDialogFragment");
        }

    }


    /**
     * Stores the chosen count and shows it as a badge on the passengers button; counts above 9 use
     * an 8 dp left margin instead of 14 dp. With the fare feature on and a destination set, a new
     * quote is requested, since the quote is matched by seat count.
     */
    @Override
    public void changeNumPassengers(int number) {
        Drawable d = UiUtils.getTintedDrawable(this, getResources(), R.drawable.bg_passengers_added, R.color.orange);

        btnPassengers.setBackground(d);

        ((TextView) findViewById(R.id.textButton)).setText(getString(R.string.lb_passengers));

        TextView passengersTitle = findViewById(R.id.numPassengers);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) passengersTitle.getLayoutParams();
        if(number > 9) {
            params.setMargins(pixels_8, pixels_m13, 0, 0);
        } else {
            params.setMargins(pixels_14, pixels_m13, 0, 0);
        }
        passengersTitle.setLayoutParams(params);

        passengersTitle.setVisibility(View.VISIBLE);

        mLocationDetails.numberOfPassengers = number;
        passengersTitle.setText(String.valueOf(number));
        if (Boolean.valueOf(AmberApp.getInstance().getString(R.string.fare_estimate))){
            if (mLocationDetailsDest != null) {
                newFareEstimate();
            }
        }
    }

    /**
     * total is set before show, and onCreate runs at show; the dialog's no button applies the
     * count and its yes button only closes.
     */
    @Override
    public void showDialogPassengers(int number) {
        PassengersDialog cdd = new PassengersDialog(this);
        cdd.total = number;
        cdd.show();
    }

    /**
     * "-1.0" is the value setFareEstimate turns into the unavailable text.
     */
    @Override
    public void onQuoteFailure(QuoteResponseBody responseBody) {
        setFareEstimate("-1.0", "-1.0");
    }

    /**
     * Uses the first price unless one is described as "<passengers> Seater", e.g. "6 Seater" for
     * six passengers. Positive prices get a pound sign and two decimals, with any decimal comma
     * replaced by a dot, so 12.5 becomes £12.50. Otherwise the raw values pass through, and -1.0
     * then shows as unavailable.
     */
    @Override
    public void onQuoteSuccess(QuoteResponseBody responseBody) {
        List<Price> priceList = responseBody.getPrices();

        double minimumPrice = Double.valueOf(priceList.get(0).getMinimumPrice());
        double maximumPrice = Double.valueOf(priceList.get(0).getMaximumPrice());
        for (int i = 0; i < priceList.size(); i++){
            Price currentPrice = priceList.get(i);
            if (currentPrice.getDescription().equals(mLocationDetails.numberOfPassengers+" Seater")){
                minimumPrice = Double.valueOf(currentPrice.getMinimumPrice());
                maximumPrice = Double.valueOf(currentPrice.getMaximumPrice());
                break;
            }
        }
        String minPrice, maxPrice;
        if(minimumPrice > 0 && maximumPrice > 0) {
            minPrice = "£" + String.format("%.2f", minimumPrice).replace(',', '.');
            maxPrice = "£" + String.format("%.2f", maximumPrice).replace(',', '.');
        }else {
            minPrice = String.valueOf(minimumPrice);
            maxPrice = String.valueOf(maximumPrice);
        }

        setFareEstimate(minPrice, maxPrice);
    }


    /**
     * Requests a quote for the current pickup and destination; the answer arrives in
     * onQuoteSuccess or onQuoteFailure.
     */
    public void newFareEstimate(){

        mPresenter.runFareTask(mLocationDetails, mLocationDetailsDest);
    }

    /**
     * Shows the destination rows and the fare: one value when min equals max, otherwise "min -
     * max", e.g. "£10.00 - £14.50". A non-empty fareEstimate also stops the house number being
     * reopened. A min of "-1.0" shows the unavailable text, and the info button opens FareEstimate
     * with the captured text and flag.
     */
    public void setFareEstimate(String min, String max) {
        initInputFieldDestination();

        if (min.equals(max)){
            fareEstimate = min;
        } else {
            fareEstimate = min + " - " + max;
        }
        final String fare = fareEstimate;
        final boolean isFareUnavailable;
        ((TextView)findViewById(R.id.txt_fare)).setText(fare);

        if (min.equals("-1.0")) {
            isFareUnavailable = true;
            ((TextView)findViewById(R.id.txt_fare)).setText(getString(R.string.fare_unavailable));
        } else {
            isFareUnavailable = false;
        }
        findViewById(R.id.fareInfoButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                FareEstimate cdd = new FareEstimate(BookingActivity.this, fare, isFareUnavailable);
                cdd.show();


            }
        });
    }
    /**
     * Shows the fare example, or an error note instead of it when unavailable; OK closes the
     * dialog.
     */
    public class FareEstimate extends Dialog implements View.OnClickListener {

        public Dialog dialog;
        public Button yes;
        public String fareEstimate;
        public boolean unavailable = false;

        public FareEstimate(Activity a, String fareEstimate, boolean unavailable) {
            super(a);
            this.fareEstimate = fareEstimate;
            this.unavailable = unavailable;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The title feature is requested before setContentView, and the transparent background
            // replaces the default window background.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            setContentView(R.layout.dialog_fare_estimate);

            if (unavailable) {
                findViewById(R.id.exampleFare).setVisibility(View.GONE);
                ((TextView) findViewById(R.id.fareNote)).setText(getString(R.string.fare_error));

            } else {
                ((TextView) findViewById(R.id.exampleFare)).setText(fareEstimate);
            }

            yes = findViewById(R.id.btn_ok);
            yes.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btn_ok) {
                dismiss();
            }
        }
    }

    /**
     * Asks whether to pay by card for more than four passengers. Yes sets popupShown first, so the
     * re-entered payByCard skips this question, then shows FirstTimePay or pays directly.
     */
    public class PassengersPayCard extends Dialog implements View.OnClickListener {

        public Dialog dialog;
        public Button yes, no;

        public PassengersPayCard(Activity a) {
            super(a);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_pay_passengers);
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            yes = findViewById(R.id.btn_yes);
            no = findViewById(R.id.btn_no);
            yes.setOnClickListener(this);
            no.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btn_no) {
                dismiss();
            } else if (v.getId() == R.id.btn_yes) {
                popupShown = true;
                if (AmberApp.getSettings().getCardFirstPay() || AmberApp.getSettings().getCardServiceChargeUpdated()) {

                    AmberApp.getSettings().setCardFirstPay(false);
                    AmberApp.getSettings().setCardServiceChargeUpdated(false);
                    FirstTimePay ftb = new FirstTimePay(BookingActivity.this);
                    ftb.show();

                } else {
                    payByCard(null);
                }

                dismiss();
            }
        }
    }


    /**
     * Explains card charging before the first card payment or after a service charge change,
     * reading the outer card field set by payByCard. OK calls payByCard again, which now passes
     * because the flags were cleared before this dialog was shown.
     */
    public class FirstTimePay extends Dialog implements View.OnClickListener {

        public Dialog dialog;
        public Button yes,no;

        public FirstTimePay(Activity a) {
            super(a);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_first_pay);
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            TextView faretxt = findViewById(R.id.fareText);
            faretxt.setText(Html.fromHtml("The <b>fare</b> on your driver's meter<br/> will be taken from your card at<br/> the <b>end of each journey</b>"));

            // A missing type, or charge text "null", shows an unknown charge. An ABSOLUTE charge
            // below 1 is shown in pence (0.5 becomes 50p), and one of 1 or more in pounds as
            // written; any other type is shown as a percentage.
            if (card.serviceChargeType == null || card.serviceChargeType.isEmpty() || card.serviceCharge.equals("null")){
                ((TextView)findViewById(R.id.exampleFareText)).setText(Html.fromHtml("Service charge unknown"));
            } else {
                if (card.serviceChargeType.equals("ABSOLUTE")) {
                    if (Float.parseFloat(card.serviceCharge) < 1) {
                        float newCost = Float.parseFloat(card.serviceCharge) * 100;
                        ((TextView)findViewById(R.id.exampleFareText)).setText(Html.fromHtml("<b>+ " + String.format("%.0f", newCost)+ "p service charge</b>"));
                    } else {
                        ((TextView)findViewById(R.id.exampleFareText)).setText(Html.fromHtml("<b>+ £"+card.serviceCharge+" service charge</b>"));
                    }
                } else {
                    ((TextView)findViewById(R.id.exampleFareText)).setText(Html.fromHtml("<b>+ "+card.serviceCharge+"% service charge</b>"));
                }

            }

            yes = findViewById(R.id.btn_ok);
            yes.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btn_ok) {
                payByCard(null);
                dismiss();
            }
        }
    }


    /**
     * Confirmation about a passenger count: no applies total through changeNumPassengers; yes only
     * closes and leaves the count unchanged.
     */
    public class PassengersDialog extends Dialog implements View.OnClickListener {

        public Activity activity;
        public Dialog dialog;
        public Button yes,no;
        /**
         * Set by showDialogPassengers before show.
         */
        public int total;

        public PassengersDialog(Activity a) {
            super(a);
            this.activity = a;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            setContentView(R.layout.dialog_more_passengers);

            Drawable image = UiUtils.getTintedDrawable(activity, getResources(), R.drawable.new_ic_minibus, R.color.minibus);
            ((ImageView)findViewById(R.id.img_minibus)).setImageDrawable(image);

            yes = findViewById(R.id.btn_yes);
            no = findViewById(R.id.btn_no);
            yes.setOnClickListener(this);
            no.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btn_no) {
                changeNumPassengers(total);
                dismiss();
            } else if (v.getId() == R.id.btn_yes) {
                dismiss();
            }
        }
    }
}
