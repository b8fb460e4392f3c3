package uk.co.beldanor.lib.activities.search.model;

/**
 * Immutable holder for one zone info request; latitude and longitude stay strings as given and
 * are never parsed here.
 */
public class ZoneInfoNetworkTask implements NetworkTask {

    private final String latitude;
    private final String longitude;

    public ZoneInfoNetworkTask(String latitude, String longitude) {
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
