package uk.co.beldanor.lib.activities.base.retrofitcallbacks;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.beldanor.lib.apimobitexi.zone.ZoneInfoResponseBody;

/**
 * Result of a zone info request (wait time, zone, fully booked times). Shared by the home,
 * search and booking screens.
 */
public class ZoneInfoTask implements Callback<ZoneInfoResponseBody> {

    public interface ZoneInfoTaskCallback {

        void zoneInfoTaskSuccess(ZoneInfoResponseBody body);

        void zoneInfoTaskFail();

        void zoneInfoNoConnectivity();
    }

    private final ZoneInfoTaskCallback mCallback;

    public ZoneInfoTask(ZoneInfoTaskCallback callback) {
        mCallback = callback;
    }

    @Override
    public void onResponse(Call<ZoneInfoResponseBody> call, Response<ZoneInfoResponseBody> response) {
        ZoneInfoResponseBody body = response.body();
        if (response.isSuccessful() && body != null) {
            mCallback.zoneInfoTaskSuccess(body);
        } else {
            mCallback.zoneInfoTaskFail();
        }
    }

    @Override
    public void onFailure(Call<ZoneInfoResponseBody> call, Throwable t) {
        // The search screen cancels zone calls on every map touch: a cancel is not an error.
        if (call.isCanceled()) {
            return;
        }
        if (t instanceof IOException) {
            mCallback.zoneInfoNoConnectivity();
        } else {
            mCallback.zoneInfoTaskFail();
        }
    }
}
