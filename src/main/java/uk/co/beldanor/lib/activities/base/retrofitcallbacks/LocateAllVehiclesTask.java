/*
 * Sends the result of the nearby-vehicles request to the callback. A successful response with a
 * body goes to the success method; an error status, a missing body or a non-network error goes to
 * the fail method; an IOException goes to noConnectivity. A cancelled call reports nothing.
 */
package uk.co.beldanor.lib.activities.base.retrofitcallbacks;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.beldanor.lib.apimobitexi.vehicle.VehicleLocateAllResponseBody;

/**
 * Result of the request for the vehicles near a point (search screen map).
 */
public class LocateAllVehiclesTask implements Callback<VehicleLocateAllResponseBody> {

    public interface LocateAllVehiclesTaskCallback {

        void locateAllVehiclesTaskSuccess(VehicleLocateAllResponseBody body);

        void locateAllVehiclesTaskFail();

        void noConnectivity();
    }

    /**
     * Each completed call reaches exactly one of its three methods, and a cancelled call reaches
     * none.
     */
    private final LocateAllVehiclesTaskCallback mCallback;

    public LocateAllVehiclesTask(LocateAllVehiclesTaskCallback callback) {
        mCallback = callback;
    }

    @Override
    public void onResponse(Call<VehicleLocateAllResponseBody> call,
                           Response<VehicleLocateAllResponseBody> response) {
        VehicleLocateAllResponseBody body = response.body();
        // A success status with no body, such as HTTP 204, counts as a failure.
        if (response.isSuccessful() && body != null) {
            mCallback.locateAllVehiclesTaskSuccess(body);
        } else {
            mCallback.locateAllVehiclesTaskFail();
        }
    }

    @Override
    public void onFailure(Call<VehicleLocateAllResponseBody> call, Throwable t) {
        if (call.isCanceled()) {
            return;
        }
        // IOException covers connection and timeout errors; other throwables, such as a body that
        // cannot be converted, go to the fail method.
        if (t instanceof IOException) {
            mCallback.noConnectivity();
        } else {
            mCallback.locateAllVehiclesTaskFail();
        }
    }
}
