/*
 * Lets the user search for a destination, choose one from a list sorted by distance from the
 * pickup, and hand the quoted fare back to the caller. Dagger injection runs in onCreate before
 * attachView, and onDestroy detaches the presenter. A search goes to the presenter's findAddress,
 * whose answer arrives in onFindSuccess or onFindFailure and refills the list. Tapping a row
 * stores mDestination and starts runFareTask, whose answer arrives in onQuoteSuccess or
 * onQuoteFailure. Both quote outcomes end in finishWithFare, which closes the screen.
 */
package uk.co.beldanor.lib.activities.destination;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import uk.co.beldanor.lib.R;
import uk.co.beldanor.lib.activities.patterns.AmberActivity;
import uk.co.beldanor.lib.activities.patterns.LocationComparator;
import uk.co.beldanor.lib.adapters.LocationListAdapter;
import uk.co.beldanor.lib.apimobitexi.ApiMobitexiService;
import uk.co.beldanor.lib.apimobitexi.find.FindAddress;
import uk.co.beldanor.lib.apimobitexi.find.FindAddressResponseBody;
import uk.co.beldanor.lib.apimobitexi.quote.Price;
import uk.co.beldanor.lib.apimobitexi.quote.QuoteResponseBody;
import uk.co.beldanor.lib.app.AmberApp;
import uk.co.beldanor.lib.app.Settings;
import uk.co.beldanor.lib.db.LocationDetails;
import uk.co.beldanor.lib.di.components.DaggerActivityComponent;
import uk.co.beldanor.lib.di.module.ActivityModule;
import uk.co.beldanor.lib.utils.UiUtils;

/**
 * Destination and fare estimate. The user searches a destination by text and picks one; the quote
 * from the pickup ("pickupLocation") to it is returned to BookingActivity with result code
 * RESULT_FARE and the extras "destination", "minimumPrice" and "maximumPrice".
 */
public class DestinationActivity extends AmberActivity implements DestinationContract.View {

    /**
     * Used as the result code for successful and failed quotes alike, so only the price strings
     * tell them apart.
     */
    public static final int RESULT_FARE = 999;

    @Inject
    ApiMobitexiService mApiService;

    @Inject
    Settings mSettings;

    @Inject
    DestinationPresenter mPresenter;

    /**
     * Null when the caller passed no "pickupLocation" extra; onFindSuccess then leaves results in
     * server order.
     */
    private LocationDetails mPickup;
    /**
     * Set on the row tap before the quote request, so finishWithFare returns the row the quote was
     * asked for.
     */
    private LocationDetails mDestination;
    /**
     * One list reused across searches, cleared on each answer and wrapped by a new adapter.
     */
    private ArrayList<LocationDetails> mResults = new ArrayList<>();
    private EditText mSearchField;
    private ListView mListView;
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actv_destination);

        // Injection has to finish before attachView, since mPresenter is null until then.
        DaggerActivityComponent.builder()
                .appComponent(AmberApp.getInstance().getComponent())
                .activityModule(new ActivityModule(this))
                .build()
                .inject(this);
        mPresenter.attachView(this);

        Toolbar toolbar = findViewById(R.id.actionBar);
        toolbar.setTitle(R.string.lb_destination);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mPickup = getIntent().getParcelableExtra("pickupLocation");
        mProgressDialog = new ProgressDialog(this);
        // Not cancelable, so it goes away only through displayUiInProgress(false, ...) or
        // onDestroy.
        mProgressDialog.setCancelable(false);

        mSearchField = findViewById(R.id.etxt_destination);
        mSearchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // && binds tighter than ||, so the key checks apply only to the hardware Enter
                // case; the IME search action matches on its own, and returning true consumes the
                // event.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || event != null
                        && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    onSearch(v);
                    return true;
                }
                return false;
            }
        });

        mListView = findViewById(R.id.lv_destinations);
        // The empty view shows whenever the adapter has no rows, including before the first
        // search.
        mListView.setEmptyView(findViewById(R.id.txt_destination_empty));
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mDestination = (LocationDetails) parent.getAdapter().getItem(position);
                mPresenter.runFareTask(mPickup, mDestination);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Dismissing here stops a dialog still showing mid-request from outliving the activity's
        // window.
        mProgressDialog.dismiss();
        mPresenter.detachView();
        super.onDestroy();
    }

    public void onSearch(View v) {
        String text = mSearchField.getText().toString().trim();
        // Blank or whitespace-only input sends nothing and leaves the keyboard up.
        if (text.isEmpty()) {
            return;
        }
        UiUtils.hideSoftKeyboard(mSearchField);
        mPresenter.findAddress(text);
    }

    @Override
    public void displayUiInProgress(boolean inProgress, Integer messageResId) {
        if (inProgress) {
            // A null message keeps whatever text the dialog showed last.
            if (messageResId != null) {
                mProgressDialog.setMessage(getString(messageResId));
            }
            mProgressDialog.show();
        } else {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void onFindSuccess(FindAddressResponseBody data) {
        mResults.clear();
        // Only a success flag of "1" with a non-null list fills results; any other answer leaves
        // the list empty, so the not-found text shows.
        if ("1".equals(data.getSuccess()) && data.getFindAddresses() != null) {
            for (FindAddress address : data.getFindAddresses()) {
                // Double.valueOf throws on null or non-numeric coordinates; only that row is lost
                // and the loop moves on to the next address.
                try {
                    LocationDetails details = new LocationDetails();
                    details.latitude = Double.valueOf(address.getLatitude());
                    details.longitude = Double.valueOf(address.getLongitude());
                    details.description = address.getDescription();
                    // Splits the description into title and subtitle, which the booking sends.
                    details.getTitle();
                    details.getSubTitle();
                    mResults.add(details);
                } catch (Exception e) {
                    // A row with unreadable coordinates is left out.
                    e.printStackTrace();
                }
            }
            if (mPickup != null) {
                // Nearest-first order relative to the pickup, using LocationComparator.
                Collections.sort(mResults, new LocationComparator(new LatLng(mPickup.latitude, mPickup.longitude)));
            }
        }
        ((TextView) findViewById(R.id.txt_destination_empty)).setText(R.string.msg_destination_not_found);
        // A fresh adapter over the same list replaces the old one on every answer.
        mListView.setAdapter(new LocationListAdapter(mResults, this));
    }

    @Override
    public void onFindFailure(FindAddressResponseBody data) {
        // Hides the progress dialog before clearing the list.
        displayUiInProgress(false, null);
        mResults.clear();
        ((TextView) findViewById(R.id.txt_destination_empty)).setText(R.string.msg_destination_not_found);
        mListView.setAdapter(new LocationListAdapter(mResults, this));
    }

    /**
     * The price for the pickup's passenger count ("6 Seater") wins over the first one. Positive
     * prices are sent as "£12.50"; any other gives its raw text, so "-1.0" means no quote.
     */
    @Override
    public void onQuoteSuccess(QuoteResponseBody data) {
        List<Price> prices = data.getPrices();
        // The first price is the fallback; an empty price list makes get(0) throw
        // IndexOutOfBoundsException.
        Price chosen = prices.get(0);
        for (Price price : prices) {
            // Example: numberOfPassengers 6 matches only a description of exactly "6 Seater", and
            // the first such match wins.
            if (price.getDescription().equals(mPickup.numberOfPassengers + " Seater")) {
                chosen = price;
                break;
            }
        }
        double minimum = Double.valueOf(chosen.getMinimumPrice());
        double maximum = Double.valueOf(chosen.getMaximumPrice());
        // Example: minimum 12.5 and maximum 18 give "£12.50" and "£18.00"; minimum 0 with maximum
        // 18 gives "0.0" and "18.0", since one non-positive bound sends both as raw text.
        if (minimum > 0 && maximum > 0) {
            finishWithFare("£" + String.format(Locale.UK, "%.2f", minimum), "£" + String.format(Locale.UK, "%.2f", maximum));
        } else {
            finishWithFare(String.valueOf(minimum), String.valueOf(maximum));
        }
    }

    @Override
    public void onQuoteFailure(QuoteResponseBody data) {
        // A failed request returns the same "-1.0" pair along with the picked destination.
        finishWithFare("-1.0", "-1.0");
    }

    @Override
    public void showNoInternetConnection() {
        // Hides the progress dialog first so it does not sit over the base class's no-connection
        // message.
        displayUiInProgress(false, null);
        super.showNoInternetConnection();
    }

    private void finishWithFare(String minimumPrice, String maximumPrice) {
        Intent data = new Intent();
        data.putExtra("destination", mDestination);
        data.putExtra("minimumPrice", minimumPrice);
        data.putExtra("maximumPrice", maximumPrice);
        // setResult has to come before finish for the data to reach the caller; the fade is
        // applied right after finish.
        setResult(RESULT_FARE, data);
        finish();
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow goes through onBackPressed, so it gets the same fade as the Back
        // key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
    }
}
