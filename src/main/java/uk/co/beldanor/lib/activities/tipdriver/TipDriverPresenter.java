/*
 * Sends one rating-and-tip request per sendTip call. It builds the body from the message's booking
 * reference, the company id in Settings and the formatted amount, shows progress, and enqueues the
 * call. The response callback stores an accepted tip through AmberDataHelper, then reports success
 * or failure to the view if one is still attached. detachView cancels the last call, and the
 * failure callback ignores cancellation, so a screen that has gone gets no report.
 */
package uk.co.beldanor.lib.activities.tipdriver;

import java.io.IOException;
import java.util.Locale;

import javax.inject.Inject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.beldanor.lib.activities.base.BasePresenter;
import uk.co.beldanor.lib.apimobitexi.ApiMobitexiService;
import uk.co.beldanor.lib.apimobitexi.booking.TipDriverRequestBody;
import uk.co.beldanor.lib.apimobitexi.booking.TipDriverResponseBody;
import uk.co.beldanor.lib.app.Settings;
import uk.co.beldanor.lib.db.AmberDataHelper;
import uk.co.beldanor.lib.db.entities.Card;
import uk.co.beldanor.lib.db.entities.NotificationMessage;

/**
 * Sends the driver's rating and tip for the trip of a stored message. An accepted tip is stored
 * with the message, so the trip receipt shows it.
 */
public class TipDriverPresenter extends BasePresenter<TipDriverContract.View> implements TipDriverContract.Presenter {

    Settings mSettings;

    ApiMobitexiService mApiService;

    /**
     * Only the most recent call is kept; a second sendTip replaces it, and detachView cancels just
     * this one.
     */
    private Call<TipDriverResponseBody> mCall;

    @Inject
    public TipDriverPresenter(Settings settings, ApiMobitexiService apiService) {
        this.mSettings = settings;
        this.mApiService = apiService;
    }

    @Override
    public void detachView() {
        super.detachView();
        if (mCall != null) {
            mCall.cancel();
        }
    }

    @Override
    public void sendTip(final NotificationMessage message, final int tip, final float rating, Card card) {
        // Pounds as "2.00", the rating as a whole number of stars.
        final String amount = String.format(Locale.UK, "%.2f", (double) tip);
        TipDriverRequestBody body = new TipDriverRequestBody();
        body.setTaxiCompanyId(mSettings.getTaxiCompanyId());
        body.setReference(message.getBookingRef());
        body.setAmount(amount);
        // The cast drops the fraction, so a rating of 4.5 is sent as "4".
        body.setRating(String.valueOf((int) rating));
        if (card != null) {
            body.setCardId(card.cardId);
        }

        if (getView() != null) {
            getView().displayUiInProgress(true);
        }
        mCall = mApiService.tipDriver(body);
        mCall.enqueue(new Callback<TipDriverResponseBody>() {
            @Override
            public void onResponse(Call<TipDriverResponseBody> call, Response<TipDriverResponseBody> response) {
                // Accepted needs an HTTP success code, a parsed body and a success field of "1";
                // "0", null or any other value ends in onTipFailure.
                boolean accepted = response.isSuccessful() && response.body() != null
                        && "1".equals(response.body().getSuccess());
                if (accepted) {
                    // The same string sent to the server, e.g. "2.00", is stored with the rating,
                    // and before the view check, so it is stored even with no view attached.
                    AmberDataHelper.updateMessageTip(message.mDbId, amount, rating);
                }
                if (getView() != null) {
                    getView().displayUiInProgress(false);
                    if (accepted) {
                        getView().onTipSuccess(tip);
                    } else {
                        getView().onTipFailure();
                    }
                }
            }

            @Override
            public void onFailure(Call<TipDriverResponseBody> call, Throwable t) {
                // A cancelled call comes from detachView, so there is no screen left to update.
                if (call.isCanceled() || getView() == null) {
                    return;
                }
                getView().displayUiInProgress(false);
                // An IOException means the request did not get through and is shown as no
                // connection; any other error is a plain tip failure.
                if (t instanceof IOException) {
                    getView().showNoInternetConnection();
                } else {
                    getView().onTipFailure();
                }
            }
        });
    }
}
