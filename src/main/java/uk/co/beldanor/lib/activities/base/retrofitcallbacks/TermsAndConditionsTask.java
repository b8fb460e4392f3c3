/*
 * Turns the outcome of the terms and conditions call into one of three callback methods. A body
 * with terms text goes to success. An error status, a missing body, missing text or a non-network
 * error goes to failure. An IOException goes to the no-connection method. A cancelled call reports
 * nothing.
 */
package uk.co.beldanor.lib.activities.base.retrofitcallbacks;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.beldanor.lib.apimobitexi.termsandconditions.TermsAndConditionsResponseBody;

/**
 * Result of fetching the terms and conditions HTML. Success is reported only with text to show.
 */
public class TermsAndConditionsTask implements Callback<TermsAndConditionsResponseBody> {

    public interface TermsAndConditionsCallback {

        void onTermsAndConditionsSuccess(TermsAndConditionsResponseBody response);

        void onTermsAndConditionsFailure();

        void showNoInternetConnection();
    }

    private final TermsAndConditionsCallback mCallback;

    public TermsAndConditionsTask(TermsAndConditionsCallback callback) {
        mCallback = callback;
    }

    @Override
    public void onResponse(Call<TermsAndConditionsResponseBody> call,
                           Response<TermsAndConditionsResponseBody> response) {
        TermsAndConditionsResponseBody body = response.body();
        // Success only with non-null terms text; for example, a 200 answer whose terms field is
        // null goes to the failure method.
        if (response.isSuccessful() && body != null && body.getTermsAndConditions() != null) {
            mCallback.onTermsAndConditionsSuccess(body);
        } else {
            mCallback.onTermsAndConditionsFailure();
        }
    }

    @Override
    public void onFailure(Call<TermsAndConditionsResponseBody> call, Throwable t) {
        // Checked first, because a cancel also reaches onFailure, usually as an IOException, and
        // would otherwise be reported as no connection.
        if (call.isCanceled()) {
            return;
        }
        // Connection and timeout errors go to the no-connection message, and every other throwable
        // goes to the generic failure.
        if (t instanceof IOException) {
            mCallback.showNoInternetConnection();
        } else {
            mCallback.onTermsAndConditionsFailure();
        }
    }
}
