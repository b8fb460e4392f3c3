package uk.co.beldanor.lib.apimobitexi.vehicle;

/**
 * One vehicle: its numeric id and position (decimal degrees), all as text.
 */
public class VehiclePosition {

    private String id;

    private String latitude;

    private String longitude;

    public VehiclePosition() {
    }

    public String getId() {
        return id;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }
}
