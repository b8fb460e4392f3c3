/*
 * Shows a receipt for a finished ride. It looks up the notification message by the id in its
 * intent, then the booking through the message's booking reference, and fills in the rating,
 * address, date, driver, fare, tip and total. The static getIntent(long) builds the launching
 * intent with the MESSAGE_ID extra, and onCreate reads that extra back through the inherited
 * no-argument getIntent(). When the activity is relaunched from recent history, it goes to the
 * splash screen instead. Back and up both close the activity with a slide-right transition.
 */
package uk.co.beldanor.lib.activities;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import uk.co.beldanor.lib.R;
import uk.co.beldanor.lib.activities.patterns.AmberActivity;
import uk.co.beldanor.lib.activities.splash.SplashActivity;
import uk.co.beldanor.lib.app.AmberApp;
import uk.co.beldanor.lib.db.AmberDataHelper;
import uk.co.beldanor.lib.db.entities.Booking;
import uk.co.beldanor.lib.db.entities.NotificationMessage;
import uk.co.beldanor.lib.utils.UiUtils;

public class ReceiptActivity extends AmberActivity{
    private static final String LOG_TAG =ReceiptActivity.class.getSimpleName() ;
    private ActionBar mActionBar;
    private FrameLayout mRootView;
    public static final int REQUEST_CODE = 822;
    /**
     * This is the intent extra key that getIntent(long) writes and onCreate reads; the value is a
     * long message id.
     */
    public static final String MESSAGE_ID = "message_id";
    public static final int MESSAGE_LOADER = 159;

    /**
     * This static overload does not replace Activity.getIntent(); it builds the intent from the
     * application context, so it can be called without an Activity at hand.
     */
    public static Intent getIntent(long messageId){
        Intent intent = new Intent(AmberApp.getInstance(), ReceiptActivity.class);
        intent.putExtra(MESSAGE_ID, messageId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A launch from recents would replay an old intent, so the user is sent through the splash
        // screen, and the early return skips all the setup below.
        if (UiUtils.isIntentFromHistory(getIntent())) {
            startActivity(new Intent(this, SplashActivity.class));
            finish();
            return;
        }

        setContentView(R.layout.activity_receipt);
        Toolbar toolbar = findViewById(R.id.actionBar);
        setSupportActionBar(toolbar);
        mActionBar = getSupportActionBar();

        // Making the custom action bar:
        mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        mActionBar.setCustomView(R.layout.lt_custom_abs_normal);
        ((TextView) findViewById(R.id.ab_title)).setText(R.string.lb_receipt);
        mActionBar.setDisplayHomeAsUpEnabled(true);

        Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_material);
        upArrow.setColorFilter(getResources().getColor(R.color.navbar_text), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);

        // The content FrameLayout under the decor view is kept in mRootView.
        mRootView = (FrameLayout) getWindow().getDecorView().findViewById(android.R.id.content);

        // A missing extra yields -1. The booking is then found through the message's booking
        // reference, so the message has to be loaded first.
        NotificationMessage message = AmberDataHelper.getMessageFromDatabase(getIntent().getLongExtra(MESSAGE_ID, -1));
        Booking booking = AmberDataHelper.getBookingByReference(message.getBookingRef());
        ((RatingBar)findViewById(R.id.globalRatingBar)).setRating( message.rating);
        ((TextView)findViewById(R.id.addressText)).setText(booking.getFullAddress());

        // Pinning UK symbols keeps "." as the decimal separator on every device locale, and "0.00"
        // forces exactly two decimals; for example, 12.5 formats as "12.50".
        DecimalFormat decimalFormat = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.UK));

        ((TextView)findViewById(R.id.dateReceipt)).setText("Booking from " + UiUtils.convertDateNoTime(booking.bookingTime, this));
        ((TextView)findViewById(R.id.driverText)).setText(message.driverName + " " + message.licence);
        ((TextView)findViewById(R.id.fareText)).setText("£" + decimalFormat.format(Float.parseFloat(message.totalFare)));
        ((TextView)findViewById(R.id.tipText)).setText("£" + decimalFormat.format(Float.parseFloat(message.amountTipped)));
        ((TextView)findViewById(R.id.totalText)).setText("£" + decimalFormat.format(Float.parseFloat(message.amountTipped) + Float.parseFloat(message.totalFare)));

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            // overridePendingTransition is called right after finish() so that this closing
            // animation replaces the default one.
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The custom animation has to be set after super.onBackPressed(), which is what finishes
        // the activity.
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

}
