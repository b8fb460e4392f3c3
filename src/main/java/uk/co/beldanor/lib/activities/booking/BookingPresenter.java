/*
 * Sends booking, fare-quote and zone-info requests through ApiMobitexiService as Retrofit Calls,
 * and relays each result to the attached view. The task callback objects are built once in the
 * constructor around this presenter, and they call back into the success and failure methods
 * below. The latest Call of each kind is kept so detachView can cancel it. Every result method
 * first checks getView(), because a response can arrive after the view has gone. makeBooking and
 * runFareTask show a progress overlay, which their result callbacks hide.
 */
package uk.co.beldanor.lib.activities.booking;

import javax.inject.Inject;

import retrofit2.Call;

import uk.co.beldanor.lib.R;
import uk.co.beldanor.lib.activities.base.BasePresenter;
import uk.co.beldanor.lib.activities.base.retrofitcallbacks.BookingTask;
import uk.co.beldanor.lib.activities.base.retrofitcallbacks.GetQuoteTask;
import uk.co.beldanor.lib.activities.base.retrofitcallbacks.ZoneInfoTask;
import uk.co.beldanor.lib.apimobitexi.ApiMobitexiService;
import uk.co.beldanor.lib.apimobitexi.booking.BookingPostRequestBody;
import uk.co.beldanor.lib.apimobitexi.booking.BookingPostResponseBody;
import uk.co.beldanor.lib.apimobitexi.quote.QuoteResponseBody;
import uk.co.beldanor.lib.apimobitexi.zone.ZoneInfoResponseBody;
import uk.co.beldanor.lib.app.Settings;
import uk.co.beldanor.lib.db.LocationDetails;
import uk.co.beldanor.lib.db.entities.Card;

public class BookingPresenter extends BasePresenter<BookingContract.View>
        implements BookingTask.BookingCallback, ZoneInfoTask.ZoneInfoTaskCallback, GetQuoteTask.GetQuoteCallback, BookingContract.Presenter {

    /**
     * These callbacks wrap this presenter and are created only in the constructor; detachView sets
     * them to null.
     */
    private BookingTask bookingCallback;
    private ZoneInfoTask zoneInfoCallback;
    private GetQuoteTask quoteCallback;
    Settings mSettings;
    ApiMobitexiService mApiService;
    /**
     * Each field holds only the most recent request of its kind, so a newer request replaces the
     * reference that detachView would cancel.
     */
    private Call<BookingPostResponseBody> callBooking;
    private Call<QuoteResponseBody> callQuote;
    private Call<ZoneInfoResponseBody> callZoneInfo;

    @Inject
    public BookingPresenter(Settings settings, ApiMobitexiService apiService) {
        this.bookingCallback = new BookingTask(this);
        this.zoneInfoCallback = new ZoneInfoTask(this);
        this.quoteCallback = new GetQuoteTask(this);
        this.mSettings = settings;
        this.mApiService = apiService;
    }

    @Override
    public void attachView(BookingContract.View view) {
        super.attachView(view);
    }

    /**
     * The view is detached first. Any pending calls are then cancelled, and the callbacks are
     * dropped so late responses cannot reach this presenter through them.
     */
    @Override
    public void detachView() {
        super.detachView();
        if (callQuote != null) callQuote.cancel();
        if (callBooking != null) callBooking.cancel();
        if (callZoneInfo != null) callZoneInfo.cancel();
        bookingCallback = null;
        quoteCallback = null;
        zoneInfoCallback = null;
    }

    /**
     * The booking time, note, passenger count and card id all come from the pickup entry. dropOff
     * may be null, which leaves the destination fields unset, and card only contributes its email.
     */
    public void makeBooking(LocationDetails pickUp, LocationDetails dropOff, Card card) {
        BookingPostRequestBody body = new BookingPostRequestBody();
        body.setTaxiCompanyId(mSettings.getTaxiCompanyId());
        body.setBookTime(pickUp.lastUsed);
        body.setNote(pickUp.note);
        body.setNumberOfPassengers(String.valueOf(pickUp.numberOfPassengers));
        // The description joins the title and subtitle with a space; for example, "Station" and
        // "High St" become "Station High St".
        body.setPickupDescription(pickUp.mDesriptionTitle + " " + pickUp.mDesriptionSubTitle);
        body.setPickupLatitude(String.valueOf(pickUp.latitude));
        body.setPickupLongitude(String.valueOf(pickUp.longitude));
        if (dropOff != null) {
            body.setDestDescription(dropOff.mDesriptionTitle + " " + dropOff.mDesriptionSubTitle);
            body.setDestLatitude(String.valueOf(dropOff.latitude));
            body.setDestLongitude(String.valueOf(dropOff.longitude));
        }
        body.setCardId(pickUp.cardId);
        if (card != null) body.setEmail(card.email);
        // getView() is used without a null check here, so a view must be attached before a booking
        // is made.
        getView().displayUiInProgress(true, R.string.lb_booking_progress);
        callBooking = mApiService.makeBooking(body);
        callBooking.enqueue(bookingCallback);
    }

    /**
     * Unlike makeBooking, this dereferences dropOff, so a quote needs both ends of the trip.
     */
    public void runFareTask(LocationDetails pickup, LocationDetails dropOff) {
        callQuote = mApiService.getQuote(mSettings.getTaxiCompanyId(),
                String.valueOf(pickup.latitude),
                String.valueOf(pickup.longitude),
                String.valueOf(dropOff.latitude),
                String.valueOf(dropOff.longitude),
                String.valueOf(pickup.numberOfPassengers));
        getView().displayUiInProgress(true, R.string.lb_estimating_fare);
        callQuote.enqueue(quoteCallback);
    }

    @Override
    public void loadZoneInfo(LocationDetails pickup) {
        callZoneInfo = mApiService.zoneInfo(mSettings.getTaxiCompanyId(),
                String.valueOf(pickup.latitude),
                String.valueOf(pickup.longitude));
        // Zone info shows the timer animation instead of the progress overlay, which is why the
        // zone callbacks never hide progress.
        getView().startTimerAnimation();
        callZoneInfo.enqueue(zoneInfoCallback);
    }

    /**
     * This is the null-safe way to toggle progress, and hiding always passes a null label.
     */
    public void displayUiInProgress(boolean show) {
        if (getView() != null) {
            getView().displayUiInProgress(show, null);
        }
    }

    @Override
    public void onBookingSuccess(BookingPostResponseBody bookingPostResponseBody) {
        if (getView() != null) {
            displayUiInProgress(false);
            getView().onBookingSuccess(bookingPostResponseBody);
        }
    }

    @Override
    public void onBookingFailure(BookingPostResponseBody bookingPostResponseBody) {
        if (getView() != null) {
            displayUiInProgress(false);
            getView().onBookingFailure(bookingPostResponseBody);
        }
    }

    @Override
    public void onQuoteSuccess(QuoteResponseBody quoteResponseBody) {
        if (getView() != null) {
            displayUiInProgress(false);
            getView().onQuoteSuccess(quoteResponseBody);
        }
    }

    @Override
    public void onQuoteFailure(QuoteResponseBody quoteResponseBody) {
        if (getView() != null) {
            displayUiInProgress(false);
            getView().onQuoteFailure(quoteResponseBody);
        }
    }

    /**
     * Progress is hidden before the view shows the no-connection state.
     */
    @Override
    public void showNoInternetConnection() {
        if (getView() != null) {
            displayUiInProgress(false);
            getView().showNoInternetConnection();
        }
    }

    @Override
    public void zoneInfoTaskSuccess(ZoneInfoResponseBody zoneInfoResponseBody) {
        if (getView() != null) {
            getView().onZoneLoadInfoSuccess(zoneInfoResponseBody);
        }
    }

    @Override
    public void zoneInfoTaskFail() {
        if (getView() != null)
            getView().onZoneLoadInfoFailure(null);
    }

    /**
     * The view gets both the no-connection notice and a failure with a null body, so it can treat
     * the zone load as failed.
     */
    @Override
    public void zoneInfoNoConnectivity() {
        if (getView() != null) {
            getView().showNoInternetConnection();
            getView().onZoneLoadInfoFailure(null);
        }
    }
}
