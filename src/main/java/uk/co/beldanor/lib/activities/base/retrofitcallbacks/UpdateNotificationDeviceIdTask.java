package uk.co.beldanor.lib.activities.base.retrofitcallbacks;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.beldanor.lib.apimobitexi.registration.MobileAppRegistrationUpdateNotificationDeviceIdResponseBody;

/**
 * Result of sending the push device id to the server. The callback has no no-connection method,
 * so a call that does not complete is reported as a failure (unless it was cancelled).
 */
public class UpdateNotificationDeviceIdTask
        implements Callback<MobileAppRegistrationUpdateNotificationDeviceIdResponseBody> {

    public interface UpdateNotificationDeviceIdTaskCallback {

        void onUpdateNotificationIdSuccess(MobileAppRegistrationUpdateNotificationDeviceIdResponseBody response);

        /**
         * The body is null when the server sent none or the call did not complete.
         */
        void onUpdateNotificationIdFailure(MobileAppRegistrationUpdateNotificationDeviceIdResponseBody response);
    }

    private final UpdateNotificationDeviceIdTaskCallback mCallback;

    public UpdateNotificationDeviceIdTask(UpdateNotificationDeviceIdTaskCallback callback) {
        mCallback = callback;
    }

    @Override
    public void onResponse(Call<MobileAppRegistrationUpdateNotificationDeviceIdResponseBody> call,
                           Response<MobileAppRegistrationUpdateNotificationDeviceIdResponseBody> response) {
        MobileAppRegistrationUpdateNotificationDeviceIdResponseBody body = response.body();
        if (response.isSuccessful() && body != null) {
            mCallback.onUpdateNotificationIdSuccess(body);
        } else {
            mCallback.onUpdateNotificationIdFailure(body);
        }
    }

    @Override
    public void onFailure(Call<MobileAppRegistrationUpdateNotificationDeviceIdResponseBody> call, Throwable t) {
        if (call.isCanceled()) {
            return;
        }
        mCallback.onUpdateNotificationIdFailure(null);
    }
}
