/*
 * Turns the outcome of the privacy policy call into one of three callback methods. A body with
 * policy text goes to success. An error status, a missing body, missing text or a non-network
 * error goes to failure. An IOException goes to the no-connection method. A cancelled call reports
 * nothing.
 */
package uk.co.beldanor.lib.activities.base.retrofitcallbacks;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.beldanor.lib.apimobitexi.privacypolicy.PrivacyPolicyResponseBody;

/**
 * Result of fetching the privacy policy HTML. Success is reported only with text to show.
 */
public class PrivacyPolicyTask implements Callback<PrivacyPolicyResponseBody> {

    public interface PrivacyPolicyCallback {

        void onPrivacyPolicySuccess(PrivacyPolicyResponseBody body);

        void onPrivacyPolicyFailure();

        void showNoInternetConnection();
    }

    private final PrivacyPolicyCallback mCallback;

    public PrivacyPolicyTask(PrivacyPolicyCallback callback) {
        mCallback = callback;
    }

    @Override
    public void onResponse(Call<PrivacyPolicyResponseBody> call, Response<PrivacyPolicyResponseBody> response) {
        PrivacyPolicyResponseBody body = response.body();
        // A 2xx answer whose policy field is null is treated as a failure, so the success method
        // can rely on non-null text.
        if (response.isSuccessful() && body != null && body.getPrivacyPolicy() != null) {
            mCallback.onPrivacyPolicySuccess(body);
        } else {
            mCallback.onPrivacyPolicyFailure();
        }
    }

    @Override
    public void onFailure(Call<PrivacyPolicyResponseBody> call, Throwable t) {
        // Checked before the error type, because a cancel also arrives in onFailure, usually as an
        // IOException, and would otherwise show the no-connection message.
        if (call.isCanceled()) {
            return;
        }
        if (t instanceof IOException) {
            mCallback.showNoInternetConnection();
        } else {
            mCallback.onPrivacyPolicyFailure();
        }
    }
}
