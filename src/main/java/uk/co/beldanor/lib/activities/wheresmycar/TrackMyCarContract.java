package uk.co.beldanor.lib.activities.wheresmycar;

import java.util.List;

import uk.co.beldanor.lib.interfaces.PermissionCheckerInterface;

/**
 * Contract between the track-my-car screen and its presenter. While started, the presenter polls
 * the position of the car of each active booking and reports it to the view.
 */
public interface TrackMyCarContract {

    interface View extends uk.co.beldanor.lib.activities.base.View, PermissionCheckerInterface {

        /**
         * One entry per dispatched booking; an empty list when none is dispatched yet.
         */
        void updateVehicleLocations(List<DescriptionLocation> taxiList);

        void noConnectivity();

        /**
         * Called before each poll.
         */
        void updateStarted();

        void callPhoneGranted();
    }

    interface Presenter {

        void setAskedForLocationPermission(boolean asked);

        boolean hasAskedForLocationPermission();

        void startUpdateLocations();

        void stopUpdateLocations();
    }
}
