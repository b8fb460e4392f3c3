package uk.co.beldanor.lib.activities.base.retrofitcallbacks;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.beldanor.lib.apimobitexi.authenticate.LegacyAuthenticateResponseBody;

/**
 * Result of the legacy authentication call. The splash screen waits for this step, so every
 * outcome except a cancelled call ends in success or failure; a network error also tells the user
 * that there is no connection before reporting the failure.
 */
public class LegacyAuthenticateTask implements Callback<LegacyAuthenticateResponseBody> {

    public interface LegacyAuthenticationCallback {

        void onAuthenticationSuccess(LegacyAuthenticateResponseBody response);

        /**
         * The body is null when the server sent none or the call did not complete.
         */
        void onAuthenticationFailure(LegacyAuthenticateResponseBody response);

        void showNoInternetConnection();
    }

    private final LegacyAuthenticationCallback mCallback;

    public LegacyAuthenticateTask(LegacyAuthenticationCallback callback) {
        mCallback = callback;
    }

    @Override
    public void onResponse(Call<LegacyAuthenticateResponseBody> call,
                           Response<LegacyAuthenticateResponseBody> response) {
        LegacyAuthenticateResponseBody body = response.body();
        if (response.isSuccessful() && body != null) {
            mCallback.onAuthenticationSuccess(body);
        } else {
            mCallback.onAuthenticationFailure(body);
        }
    }

    @Override
    public void onFailure(Call<LegacyAuthenticateResponseBody> call, Throwable t) {
        // A cancelled call belongs to a screen that has gone away: nothing is reported.
        if (call.isCanceled()) {
            return;
        }
        if (t instanceof IOException) {
            mCallback.showNoInternetConnection();
        }
        mCallback.onAuthenticationFailure(null);
    }
}
