package uk.co.beldanor.lib.activities.base.retrofitcallbacks;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.beldanor.lib.apimobitexi.find.FindAddressResponseBody;

/**
 * Result of an address search (search and destination screens). Both screens cancel searches
 * while the user is still moving or typing, so a cancelled call reports nothing.
 */
public class FindTask implements Callback<FindAddressResponseBody> {

    public interface FindTaskCallback {

        void findTaskSuccess(FindAddressResponseBody body);

        void findTaskFail();

        void noConnectivity();
    }

    private final FindTaskCallback mCallback;

    public FindTask(FindTaskCallback callback) {
        mCallback = callback;
    }

    @Override
    public void onResponse(Call<FindAddressResponseBody> call, Response<FindAddressResponseBody> response) {
        FindAddressResponseBody body = response.body();
        if (response.isSuccessful() && body != null) {
            mCallback.findTaskSuccess(body);
        } else {
            mCallback.findTaskFail();
        }
    }

    @Override
    public void onFailure(Call<FindAddressResponseBody> call, Throwable t) {
        if (call.isCanceled()) {
            return;
        }
        if (t instanceof IOException) {
            mCallback.noConnectivity();
        } else {
            mCallback.findTaskFail();
        }
    }
}
