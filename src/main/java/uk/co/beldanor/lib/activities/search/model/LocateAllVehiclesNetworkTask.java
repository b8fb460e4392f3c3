package uk.co.beldanor.lib.activities.search.model;

/**
 * Immutable holder for one request for the vehicles around a point; latitude and longitude stay
 * strings as given and are never parsed here.
 */
public class LocateAllVehiclesNetworkTask implements NetworkTask {

    private final String latitude;
    private final String longitude;

    public LocateAllVehiclesNetworkTask(String latitude, String longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }
}
