/*
 * Asks the vehicle-locate endpoint about a booking's car and, once a car is dispatched, updates
 * that booking and redraws the view. The Booking passed in is changed in place, so the activity's
 * own copy sees the new status, registration and driver. Each loadVehicle call replaces mCall, and
 * detachView cancels only the latest call.
 */
package uk.co.beldanor.lib.activities.bookingdetails;

import android.text.TextUtils;

import java.io.IOException;

import javax.inject.Inject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.beldanor.lib.activities.base.BasePresenter;
import uk.co.beldanor.lib.apimobitexi.ApiMobitexiService;
import uk.co.beldanor.lib.apimobitexi.vehicle.VehicleLocateResponseBody;
import uk.co.beldanor.lib.app.Settings;
import uk.co.beldanor.lib.db.AmberDataHelper;
import uk.co.beldanor.lib.db.entities.Booking;

/**
 * Asks the server about the car of a booking. Its status (1 dispatched, 2 arrived) and the car's
 * registration are stored with the booking; the driver's name is shown only.
 */
public class MyBookingPresenter extends BasePresenter<MyBookingContract.View> implements MyBookingContract.Presenter {

    Settings mSettings;

    ApiMobitexiService mApiService;

    /**
     * Only the most recent call is kept, so detachView can cancel it.
     */
    private Call<VehicleLocateResponseBody> mCall;

    @Inject
    public MyBookingPresenter(Settings settings, ApiMobitexiService apiService) {
        this.mSettings = settings;
        this.mApiService = apiService;
    }

    @Override
    public void detachView() {
        super.detachView();
        if (mCall != null) {
            mCall.cancel();
        }
    }

    @Override
    public void loadVehicle(final Booking booking) {
        // The request is keyed by the install's uuid, the booking reference and the company id
        // from settings.
        mCall = mApiService.locateVehicle(mSettings.obtainUuid(), booking.reference, mSettings.getTaxiCompanyId());
        mCall.enqueue(new Callback<VehicleLocateResponseBody>() {
            @Override
            public void onResponse(Call<VehicleLocateResponseBody> call, Response<VehicleLocateResponseBody> response) {
                VehicleLocateResponseBody body = response.body();
                // Nothing is known before a car is dispatched.
                if (!response.isSuccessful() || body == null || !"1".equals(body.getSuccess())
                        || !"1".equals(body.getDispatched())) {
                    return;
                }
                // For example, dispatched "1" with arrived "1" gives 2, and arrived with any other
                // value gives 1.
                int status = "1".equals(body.getArrived()) ? 2 : 1;
                // Status only ever rises. A stored 2 stays 2 when the server later reports 1, and
                // an equal value skips the database write.
                if (status > booking.status) {
                    booking.status = status;
                    AmberDataHelper.updateBookingStatus(booking.reference, status);
                }
                // An empty registration, or one equal to the stored one, is left alone, so
                // updateCarReg runs only for a real change.
                if (!TextUtils.isEmpty(body.getVehicleRegistration())
                        && !body.getVehicleRegistration().equals(booking.vehicleRegistration)) {
                    booking.updateCarReg(body.getVehicleRegistration());
                }
                // The driver name is replaced on every dispatched answer, even when the server
                // sends none.
                booking.driverName = body.getDriverName();
                // The view may have detached while the call was in flight.
                if (getView() != null) {
                    getView().showBooking(booking);
                }
            }

            @Override
            public void onFailure(Call<VehicleLocateResponseBody> call, Throwable t) {
                // Cancelled calls and non-network errors are dropped silently, and the screen
                // keeps showing the stored data.
                if (!call.isCanceled() && t instanceof IOException && getView() != null) {
                    getView().showNoInternetConnection();
                }
            }
        });
    }
}
