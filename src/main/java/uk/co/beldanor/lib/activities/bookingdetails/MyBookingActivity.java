/*
 * Shows one booking taken from the intent and refreshes it from the server through
 * MyBookingPresenter. onCreate injects the dependencies and attaches itself as the presenter's
 * view. It then reads the booking, draws it with showBooking and asks the presenter for the
 * vehicle. The presenter calls showBooking again with the updated status, registration and driver.
 * The static formatTime and statusLabel are also used by the bookings list rows, so both screens
 * show the same wording.
 */
package uk.co.beldanor.lib.activities.bookingdetails;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.inject.Inject;

import uk.co.beldanor.lib.R;
import uk.co.beldanor.lib.activities.home.HomeActivity;
import uk.co.beldanor.lib.activities.patterns.AmberActivity;
import uk.co.beldanor.lib.activities.wheresmycar.TrackMyCarActivity;
import uk.co.beldanor.lib.apimobitexi.ApiMobitexiService;
import uk.co.beldanor.lib.app.AmberApp;
import uk.co.beldanor.lib.app.Settings;
import uk.co.beldanor.lib.db.entities.Booking;
import uk.co.beldanor.lib.di.components.DaggerActivityComponent;
import uk.co.beldanor.lib.di.module.ActivityModule;
import uk.co.beldanor.lib.utils.Analytics;

/**
 * Details of one booking ("booking_item"), with its status and a way to track the car. Opened from
 * the bookings list, or by ReminderService ("isFromPush") when the driver is dispatched or arrives.
 */
public class MyBookingActivity extends AmberActivity implements MyBookingContract.View {

    @Inject
    ApiMobitexiService mApiService;

    @Inject
    Settings mSettings;

    @Inject
    MyBookingPresenter mPresenter;

    /**
     * Read once from the intent in onCreate and checked in onBackPressed.
     */
    private boolean mFromPush;

    /**
     * Passes the booking as a parcelable extra and slides in from the right; onBackPressed plays
     * the reverse slide.
     */
    public static void show(Activity activity, Booking booking) {
        Intent intent = new Intent(activity, MyBookingActivity.class);
        intent.putExtra(Booking.EXTRA_BOOKING, booking);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Zero or a negative time prints "-" instead of a date. Any positive value is shown as day
     * name, day, month name, four-digit year and 24-hour time in UK form. A new formatter is built
     * on every call.
     */
    public static String formatTime(long millis) {
        return millis > 0 ? new SimpleDateFormat("EEE d MMM yyyy, HH:mm", Locale.UK).format(new Date(millis)) : "-";
    }

    /**
     * Status 1 is stored when the driver is dispatched, 2 when the driver arrives.
     */
    public static int statusLabel(Booking booking) {
        // Cancellation is checked first, so a cancelled booking whose driver had arrived still
        // reads as cancelled. Any status other than 1 or 2, such as 0, reads as waiting.
        if (booking.isCanceled) {
            return R.string.lb_status_cancelled;
        } else if (booking.status == 2) {
            return R.string.lb_status_arrived;
        } else if (booking.status == 1) {
            return R.string.lb_status_dispatched;
        }
        return R.string.lb_status_waiting;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actv_my_booking);

        // Injection has to come before attachView, because mPresenter stays null until inject
        // runs.
        DaggerActivityComponent.builder()
                .appComponent(AmberApp.getInstance().getComponent())
                .activityModule(new ActivityModule(this))
                .build()
                .inject(this);
        mPresenter.attachView(this);

        Toolbar toolbar = findViewById(R.id.actionBar);
        toolbar.setTitle(R.string.lb_my_booking);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mFromPush = getIntent().getBooleanExtra("isFromPush", false);
        if (mFromPush) {
            // The app's current visibility is logged along with the push opening.
            Analytics.logPushOpened(AmberApp.isActivityVisible());
        }

        Booking booking = getIntent().getParcelableExtra(Booking.EXTRA_BOOKING);
        // A missing booking closes the screen at once. The return skips showBooking and
        // loadVehicle, which both read the booking's fields.
        if (booking == null) {
            finish();
            return;
        }
        showBooking(booking);
        // The first draw uses the stored data; the server's answer redraws the screen only if a
        // car has been dispatched.
        mPresenter.loadVehicle(booking);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching also cancels the presenter's pending vehicle call, so no answer reaches this
        // destroyed screen.
        mPresenter.detachView();
    }

    @Override
    public void showBooking(Booking booking) {
        ((TextView) findViewById(R.id.txt_booking_status)).setText(statusLabel(booking));
        ((TextView) findViewById(R.id.txt_booking_address)).setText(booking.getFullAddress());
        // Only the row's visibility depends on the destination; its text is set either way.
        boolean hasDestination = !TextUtils.isEmpty(booking.destinationAddress);
        findViewById(R.id.ly_booking_destination).setVisibility(hasDestination ? View.VISIBLE : View.GONE);
        ((TextView) findViewById(R.id.txt_booking_destination)).setText(
                booking.destinationAddress + ", " + booking.destinationPostcode);
        ((TextView) findViewById(R.id.txt_booking_time)).setText(formatTime(booking.bookingTime));
        ((TextView) findViewById(R.id.txt_booking_reference)).setText(booking.bookCustomerReference);
        ((TextView) findViewById(R.id.txt_booking_passengers)).setText(booking.getPassengers());
        ((TextView) findViewById(R.id.txt_booking_payment)).setText(
                booking.isPaidByCard() ? R.string.lb_paid_by_card : R.string.lb_paid_by_cash);
        ((TextView) findViewById(R.id.txt_booking_car_reg)).setText(booking.getCarRegPlateLabel());
        ((TextView) findViewById(R.id.txt_booking_driver)).setText(booking.getDriverName());
    }

    public void onTrackCar(View v) {
        // No booking is passed to the tracking screen.
        TrackMyCarActivity.show(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow goes through onBackPressed, so it gets the same push handling and
        // slide as the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opened from a push, nothing of the app lies beneath, so back goes to the home screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (mFromPush) {
            HomeActivity.showOnTop(this);
        }
        // The transition is set after super.onBackPressed has finished the activity, so it applies
        // to this exit.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
