package uk.co.beldanor.lib.activities.base.retrofitcallbacks;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.beldanor.lib.apimobitexi.quote.QuoteResponseBody;

/**
 * Result of a fare quote (booking and destination screens). Only a quote with at least one price
 * counts as success; anything else is a failure, with the body when the server sent one.
 */
public class GetQuoteTask implements Callback<QuoteResponseBody> {

    public interface GetQuoteCallback {

        void onQuoteSuccess(QuoteResponseBody data);

        void onQuoteFailure(QuoteResponseBody data);

        void showNoInternetConnection();
    }

    private final GetQuoteCallback mCallback;

    public GetQuoteTask(GetQuoteCallback callback) {
        mCallback = callback;
    }

    @Override
    public void onResponse(Call<QuoteResponseBody> call, Response<QuoteResponseBody> response) {
        QuoteResponseBody body = response.body();
        if (response.isSuccessful() && body != null
                && body.getPrices() != null && !body.getPrices().isEmpty()) {
            mCallback.onQuoteSuccess(body);
        } else {
            mCallback.onQuoteFailure(body);
        }
    }

    @Override
    public void onFailure(Call<QuoteResponseBody> call, Throwable t) {
        if (call.isCanceled()) {
            return;
        }
        if (t instanceof IOException) {
            mCallback.showNoInternetConnection();
        } else {
            mCallback.onQuoteFailure(null);
        }
    }
}
