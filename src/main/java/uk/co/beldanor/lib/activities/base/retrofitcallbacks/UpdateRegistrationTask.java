/*
 * Turns the outcome of the register call into exactly one of three listener calls: success with
 * the parsed body, plain failure, or no connectivity. A reply counts as success only when its HTTP
 * status is in the 2xx range and a body came back. A call that never completes is sorted by cause.
 * A cancelled call reports nothing, an IOException means no connection, and any other throwable is
 * an ordinary failure.
 */
package uk.co.beldanor.lib.activities.base.retrofitcallbacks;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.beldanor.lib.apimobitexi.registration.RegistrationRegisterResponseBody;

/**
 * Result of the register call that sends changed details from the my details screen.
 */
public class UpdateRegistrationTask implements Callback<RegistrationRegisterResponseBody> {

    public interface UpdateRegistrationTaskCallback {

        void updateRegistrationTaskSuccess(RegistrationRegisterResponseBody response);

        void updateRegistrationTaskFail();

        void noConnectivity();
    }

    private final UpdateRegistrationTaskCallback mCallback;

    public UpdateRegistrationTask(UpdateRegistrationTaskCallback callback) {
        mCallback = callback;
    }

    @Override
    public void onResponse(Call<RegistrationRegisterResponseBody> call,
                           Response<RegistrationRegisterResponseBody> response) {
        RegistrationRegisterResponseBody body = response.body();
        // A 2xx reply with no body is treated as a failure, so the success callback never receives
        // null.
        if (response.isSuccessful() && body != null) {
            mCallback.updateRegistrationTaskSuccess(body);
        } else {
            mCallback.updateRegistrationTaskFail();
        }
    }

    @Override
    public void onFailure(Call<RegistrationRegisterResponseBody> call, Throwable t) {
        // Cancelling the call on leaving a screen therefore produces no callback at all.
        if (call.isCanceled()) {
            return;
        }
        // Retrofit reports network problems as IOException; other throwables fall through to the
        // plain failure.
        if (t instanceof IOException) {
            mCallback.noConnectivity();
        } else {
            mCallback.updateRegistrationTaskFail();
        }
    }
}
