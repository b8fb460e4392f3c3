/*
 * Shows a confirmed booking passed in by show() and keeps its status line current. onCreate fills
 * the fixed fields from the parcelled booking. onResume re-reads the stored booking by reference,
 * then marks the screen visible and subscribes to the bus; onPause undoes both in reverse order.
 * Status events arrive off the main thread and are moved onto it before showStatus updates the
 * label and the track button. Both done and back bring the home screen to the top before this
 * screen finishes.
 */
package uk.co.beldanor.lib.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.squareup.otto.Subscribe;

import uk.co.beldanor.lib.R;
import uk.co.beldanor.lib.activities.bookingdetails.MyBookingActivity;
import uk.co.beldanor.lib.activities.home.HomeActivity;
import uk.co.beldanor.lib.activities.patterns.AmberActivity;
import uk.co.beldanor.lib.activities.wheresmycar.TrackMyCarActivity;
import uk.co.beldanor.lib.app.AmberApp;
import uk.co.beldanor.lib.db.AmberDataHelper;
import uk.co.beldanor.lib.db.entities.Booking;

/**
 * The new-booking screen: shows the confirmed booking. While it is in front, ReminderService does
 * not notify about the driver but posts "dispatched" or "arrived" on AmberApp.bus, and this screen
 * updates the booking status it shows.
 */
public class CompletionActivity extends AmberActivity {

    /**
     * Parcelled copy taken from the intent; showStatus writes the current status into it so that
     * statusLabel reads the new value. It is set in onCreate, so every other method relies on
     * onCreate having run.
     */
    private Booking mBooking;

    /**
     * Parcels the booking as an extra and slides the new screen in from the right; the transition
     * is applied to the parent, which is why an Activity is required.
     */
    public static void show(Activity parent, Booking booking) {
        Intent intent = new Intent(parent, CompletionActivity.class);
        intent.putExtra(Booking.EXTRA_BOOKING, booking);
        parent.startActivity(intent);
        parent.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actv_completion);
        Toolbar toolbar = findViewById(R.id.actionBar);
        toolbar.setTitle(R.string.lb_booking_confirmed);
        setSupportActionBar(toolbar);

        // No null check: show() must have supplied the extra, or the setText calls below throw.
        mBooking = getIntent().getParcelableExtra(Booking.EXTRA_BOOKING);

        ((TextView) findViewById(R.id.txt_completion_address)).setText(mBooking.getFullAddress());
        ((TextView) findViewById(R.id.txt_completion_time)).setText(MyBookingActivity.formatTime(mBooking.bookingTime));
        ((TextView) findViewById(R.id.txt_completion_reference)).setText(mBooking.bookCustomerReference);
        ((TextView) findViewById(R.id.txt_completion_passengers)).setText(mBooking.getPassengers());
        ((TextView) findViewById(R.id.txt_completion_payment)).setText(
                mBooking.isPaidByCard() ? R.string.lb_paid_by_card : R.string.lb_paid_by_cash);

        // "-1.0" marks a fare that could not be estimated.
        boolean hasFare = !TextUtils.isEmpty(mBooking.fareEstimate) && !mBooking.fareEstimate.startsWith("-1");
        // Only the fare row is hidden; its text is still set, so a "-1.0" value stays in the
        // hidden view.
        findViewById(R.id.ly_completion_fare).setVisibility(hasFare ? View.VISIBLE : View.GONE);
        ((TextView) findViewById(R.id.txt_completion_fare)).setText(mBooking.fareEstimate);

        // The status carried in the intent is shown first; onResume may replace it with the stored
        // one.
        showStatus(mBooking.status);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A status stored while this screen was hidden is shown on return.
        Booking stored = AmberDataHelper.getBookingByReference(mBooking.reference);
        // A booking not found by its reference keeps the status set in onCreate or by the last
        // event.
        if (stored != null) {
            showStatus(stored.status);
        }
        // The flag and the bus subscription are set together here and cleared together in onPause,
        // so both match while the screen is in front.
        AmberApp.setNewBookingVisible(true);
        AmberApp.bus.register(this);
    }

    @Override
    protected void onPause() {
        // Unregistered before super.onPause, the mirror of onResume, so no event is delivered to a
        // paused screen.
        AmberApp.bus.unregister(this);
        AmberApp.setNewBookingVisible(false);
        super.onPause();
    }

    /**
     * Posted by ReminderService from its worker thread.
     */
    @Subscribe
    public void onBookingStatusChanged(final String event) {
        // Otto calls subscribers on the posting thread, here a worker thread, so the view update
        // is posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Any other string is ignored, so no event moves the status back to 0.
                if ("dispatched".equals(event)) {
                    showStatus(1);
                } else if ("arrived".equals(event)) {
                    showStatus(2);
                }
            }
        });
    }

    /**
     * 0 waiting for a driver, 1 dispatched, 2 arrived. The car can be tracked once dispatched.
     */
    private void showStatus(int status) {
        // Stored in mBooking first because statusLabel builds the text from the booking; for
        // example status 1 gives the dispatched label and shows the track button.
        mBooking.status = status;
        ((TextView) findViewById(R.id.txt_completion_status)).setText(MyBookingActivity.statusLabel(mBooking));
        findViewById(R.id.btn_completion_track).setVisibility(status > 0 ? View.VISIBLE : View.GONE);
    }

    public void onTrackCar(View v) {
        TrackMyCarActivity.show(this);
    }

    /**
     * Same ending as back: home is brought to the top, then this screen finishes.
     */
    public void onDone(View v) {
        HomeActivity.showOnTop(this);
        finish();
    }

    @Override
    public void onBackPressed() {
        HomeActivity.showOnTop(this);
        finish();
    }
}
