/*
 * Runs a polling loop on the main thread. startUpdateLocations posts mPoll to the Handler, and
 * poll starts one locateVehicle call per active booking and collects the answers in an array. The
 * last answer to come back calls deliver, which reports to the view and posts the next poll. Each
 * round takes a number from mRound that its callbacks carry, and stopUpdateLocations raises it,
 * removes the queued poll and cancels the calls; detachView stops the loop before the view is
 * released.
 */
package uk.co.beldanor.lib.activities.wheresmycar;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.beldanor.lib.activities.base.BasePresenter;
import uk.co.beldanor.lib.apimobitexi.ApiMobitexiService;
import uk.co.beldanor.lib.apimobitexi.vehicle.VehicleLocateResponseBody;
import uk.co.beldanor.lib.app.AmberApp;
import uk.co.beldanor.lib.app.Settings;
import uk.co.beldanor.lib.db.AmberDataHelper;
import uk.co.beldanor.lib.db.entities.Booking;

/**
 * While started, polls every POLL_INTERVAL the position of the car of each active booking. Each
 * round reports one DescriptionLocation per booking whose car is known, in booking order (an empty
 * list when no car is dispatched yet), or noConnectivity once when the server cannot be reached.
 */
public class TrackMyCarPresenter extends BasePresenter<TrackMyCarContract.View> implements TrackMyCarContract.Presenter {

    /**
     * Ten seconds in milliseconds, counted from the end of a round, so rounds never overlap and a
     * slow server stretches the gap.
     */
    private static final long POLL_INTERVAL = 10000;

    Settings mSettings;

    ApiMobitexiService mApiService;

    /**
     * Retrofit on Android runs its callbacks on the main thread too, so poll, the callbacks and
     * deliver never run at once and the shared counters need no lock.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<Call<VehicleLocateResponseBody>> mCalls = new ArrayList<>();
    private boolean mUpdating = false;
    /**
     * Rounds started before the last stop carry an older number, and their results are dropped.
     */
    private int mRound = 0;
    /**
     * Set by the first failing round and cleared by a good one: failing rounds 1, 2 and 3 report
     * once, and a failure after a good round reports again.
     */
    private boolean mNoConnectivityReported = false;

    private final Runnable mPoll = new Runnable() {
        @Override
        public void run() {
            poll();
        }
    };

    @Inject
    public TrackMyCarPresenter(AmberApp app, Settings settings, ApiMobitexiService apiService) {
        this.mSettings = settings;
        this.mApiService = apiService;
    }

    @Override
    public void detachView() {
        stopUpdateLocations();
        super.detachView();
    }

    @Override
    public void setAskedForLocationPermission(boolean asked) {
        mSettings.setAskedForLocationPermission(asked);
    }

    @Override
    public boolean hasAskedForLocationPermission() {
        return mSettings.hasAskedForLocationPermission();
    }

    @Override
    public void startUpdateLocations() {
        // A second start while polling would begin a second chain of polls, so it is ignored.
        if (mUpdating) {
            return;
        }
        mUpdating = true;
        mHandler.post(mPoll);
    }

    @Override
    public void stopUpdateLocations() {
        mUpdating = false;
        mRound++;
        mHandler.removeCallbacks(mPoll);
        for (Call<VehicleLocateResponseBody> call : mCalls) {
            call.cancel();
        }
        mCalls.clear();
    }

    private void poll() {
        if (!mUpdating || getView() == null) {
            return;
        }
        getView().updateStarted();

        // Each round takes a new number, e.g. 4 after 3; a stop in between raises mRound to 5, so
        // round 4's deliver returns at its first check.
        final int round = ++mRound;
        final List<Booking> bookings = AmberDataHelper.getActiveBookings();
        // Answers are written by booking index, so the list keeps booking order whatever order
        // they arrive in.
        final DescriptionLocation[] found = new DescriptionLocation[bookings.size()];
        // One-element arrays, because the anonymous callbacks can only capture final locals but
        // must count down and flag a failure.
        final int[] pending = {bookings.size()};
        final boolean[] failed = {false};
        mCalls.clear();
        // With no active booking no request is made; deliver at once reports an empty list and
        // queues the next poll.
        if (bookings.isEmpty()) {
            deliver(round, found, false);
            return;
        }

        for (int i = 0; i < bookings.size(); i++) {
            final int index = i;
            final Booking booking = bookings.get(i);
            Call<VehicleLocateResponseBody> call = mApiService.locateVehicle(
                    mSettings.obtainUuid(), booking.reference, mSettings.getTaxiCompanyId());
            mCalls.add(call);
            call.enqueue(new Callback<VehicleLocateResponseBody>() {
                @Override
                public void onResponse(Call<VehicleLocateResponseBody> call, Response<VehicleLocateResponseBody> response) {
                    // A non-success HTTP code leaves the slot null: the booking is just missing
                    // from the list, and the round is not a connectivity failure.
                    if (response.isSuccessful()) {
                        found[index] = toDescription(booking, response.body());
                    }
                    if (--pending[0] == 0) {
                        deliver(round, found, failed[0]);
                    }
                }

                @Override
                public void onFailure(Call<VehicleLocateResponseBody> call, Throwable t) {
                    // A cancelled call does not count down, so a cancelled round never reaches
                    // deliver.
                    if (call.isCanceled()) {
                        return;
                    }
                    // Only an IOException flags the round. With three bookings and one
                    // IOException, the whole round reports noConnectivity and the other two
                    // positions are dropped; other errors just leave the slot null.
                    if (t instanceof IOException) {
                        failed[0] = true;
                    }
                    if (--pending[0] == 0) {
                        deliver(round, found, failed[0]);
                    }
                }
            });
        }
    }

    private void deliver(int round, DescriptionLocation[] found, boolean failed) {
        // Returning here also ends the loop, because the next poll is posted only at the end of
        // this method.
        if (round != mRound || !mUpdating || getView() == null) {
            return;
        }
        mCalls.clear();
        if (failed) {
            if (!mNoConnectivityReported) {
                mNoConnectivityReported = true;
                getView().noConnectivity();
            }
        } else {
            mNoConnectivityReported = false;
            List<DescriptionLocation> list = new ArrayList<>();
            for (DescriptionLocation location : found) {
                if (location != null) {
                    list.add(location);
                }
            }
            getView().updateVehicleLocations(list);
        }
        mHandler.postDelayed(mPoll, POLL_INTERVAL);
    }

    /**
     * Null unless the server reports a dispatched car with a readable position.
     */
    private static DescriptionLocation toDescription(Booking booking, VehicleLocateResponseBody body) {
        // Both success and dispatched must be "1"; a booking whose car is not dispatched yet gets
        // no marker.
        if (body == null || !"1".equals(body.getSuccess()) || !"1".equals(body.getDispatched())) {
            return null;
        }
        try {
            LatLng vehicle = new LatLng(Double.parseDouble(body.getLatitude()), Double.parseDouble(body.getLongitude()));
            // The server's registration in upper case, or the booking's own plate label when the
            // server sends none.
            String title = TextUtils.isEmpty(body.getVehicleRegistration())
                    ? booking.getCarRegPlateLabel() : body.getVehicleRegistration().toUpperCase();
            return new DescriptionLocation(vehicle, title,
                    new LatLng(booking.pickupLatitude, booking.pickupLongitude), booking.getFullAddress());
        } catch (Exception e) {
            return null;
        }
    }
}
