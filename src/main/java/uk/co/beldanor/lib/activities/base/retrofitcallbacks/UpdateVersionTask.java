package uk.co.beldanor.lib.activities.base.retrofitcallbacks;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.beldanor.lib.apimobitexi.registration.MobileAppRegistrationUpdateAppResponseBody;

/**
 * Result of the app version update. The splash screen waits for this step, so every outcome
 * except a cancelled call ends in success or failure; a network error also tells the user that
 * there is no connection before reporting the failure.
 */
public class UpdateVersionTask implements Callback<MobileAppRegistrationUpdateAppResponseBody> {

    public interface UpdateVersionCallback {

        void onUpdateVersionSuccess(MobileAppRegistrationUpdateAppResponseBody response);

        /**
         * The body is null when the server sent none or the call did not complete.
         */
        void onUpdateVersionFailure(MobileAppRegistrationUpdateAppResponseBody response);

        void showNoInternetConnection();
    }

    private final UpdateVersionCallback mCallback;

    public UpdateVersionTask(UpdateVersionCallback callback) {
        mCallback = callback;
    }

    @Override
    public void onResponse(Call<MobileAppRegistrationUpdateAppResponseBody> call,
                           Response<MobileAppRegistrationUpdateAppResponseBody> response) {
        MobileAppRegistrationUpdateAppResponseBody body = response.body();
        if (response.isSuccessful() && body != null) {
            mCallback.onUpdateVersionSuccess(body);
        } else {
            mCallback.onUpdateVersionFailure(body);
        }
    }

    @Override
    public void onFailure(Call<MobileAppRegistrationUpdateAppResponseBody> call, Throwable t) {
        if (call.isCanceled()) {
            return;
        }
        if (t instanceof IOException) {
            mCallback.showNoInternetConnection();
        }
        mCallback.onUpdateVersionFailure(null);
    }
}
