package uk.co.beldanor.lib.activities.wheresmycar;

import com.google.android.gms.maps.model.LatLng;

/**
 * One booking on the track-my-car map: the position of its car and its pick-up point, with the
 * marker titles.
 */
public class DescriptionLocation {

    LatLng vehicleLocation;
    String vehicleTitle;
    LatLng pickUpLocation;
    String pickUpTitle;

    DescriptionLocation(LatLng vehicleLocation, String vehicleTitle, LatLng pickUpLocation, String pickUpTitle) {
        this.vehicleLocation = vehicleLocation;
        this.vehicleTitle = vehicleTitle;
        this.pickUpLocation = pickUpLocation;
        this.pickUpTitle = pickUpTitle;
    }
}
