/*
 * Passes the result of the register call to the registration screen. A successful response passes
 * its body; an error status, an empty body or a non-network error gives a bare failure; an
 * IOException gives the no-connection message. A cancelled call reports nothing.
 */
package uk.co.beldanor.lib.activities.base.retrofitcallbacks;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.beldanor.lib.apimobitexi.registration.RegistrationRegisterResponseBody;

/**
 * Result of the register call sent from the registration screen.
 */
public class RegistrationTask implements Callback<RegistrationRegisterResponseBody> {

    public interface RegistrationCallback {

        void onRegistrationSuccess(RegistrationRegisterResponseBody response);

        void onRegistrationFailure();

        void showNoInternetConnection();
    }

    private final RegistrationCallback mCallback;

    public RegistrationTask(RegistrationCallback callback) {
        mCallback = callback;
    }

    @Override
    public void onResponse(Call<RegistrationRegisterResponseBody> call,
                           Response<RegistrationRegisterResponseBody> response) {
        RegistrationRegisterResponseBody body = response.body();
        // Unlike ConfirmNumberTask, the failure carries neither the body nor the error text, so
        // the screen cannot show the server's reason.
        if (response.isSuccessful() && body != null) {
            mCallback.onRegistrationSuccess(body);
        } else {
            mCallback.onRegistrationFailure();
        }
    }

    @Override
    public void onFailure(Call<RegistrationRegisterResponseBody> call, Throwable t) {
        if (call.isCanceled()) {
            return;
        }
        // Network errors get their own message instead of the generic failure.
        if (t instanceof IOException) {
            mCallback.showNoInternetConnection();
        } else {
            mCallback.onRegistrationFailure();
        }
    }
}
