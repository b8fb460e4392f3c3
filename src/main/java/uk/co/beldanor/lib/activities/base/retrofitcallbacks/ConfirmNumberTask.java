package uk.co.beldanor.lib.activities.base.retrofitcallbacks;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.beldanor.lib.apimobitexi.registration.RegistrationRegisterResponseBody;

/**
 * Result of the register call that asks the server for a new code (confirm number screen). A
 * refusal carries the server's error text when it sent one, otherwise a fixed text, never null.
 */
public class ConfirmNumberTask implements Callback<RegistrationRegisterResponseBody> {

    private static final String FALLBACK_MESSAGE = "The registration could not be completed. Please try again later.";

    public interface ConfirmNumberCallback {

        void onRegistrationSuccess();

        void onRegistrationFailure(String error);

        void showNoInternetConnection();
    }

    private final ConfirmNumberCallback mCallback;

    public ConfirmNumberTask(ConfirmNumberCallback callback) {
        mCallback = callback;
    }

    @Override
    public void onResponse(Call<RegistrationRegisterResponseBody> call,
                           Response<RegistrationRegisterResponseBody> response) {
        if (response.isSuccessful() && response.body() != null) {
            mCallback.onRegistrationSuccess();
        } else {
            mCallback.onRegistrationFailure(ConfirmationTask.errorText(response, FALLBACK_MESSAGE));
        }
    }

    @Override
    public void onFailure(Call<RegistrationRegisterResponseBody> call, Throwable t) {
        if (call.isCanceled()) {
            return;
        }
        if (t instanceof IOException) {
            mCallback.showNoInternetConnection();
        } else {
            mCallback.onRegistrationFailure(FALLBACK_MESSAGE);
        }
    }
}
