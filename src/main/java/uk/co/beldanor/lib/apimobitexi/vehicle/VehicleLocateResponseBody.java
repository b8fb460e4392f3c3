package uk.co.beldanor.lib.apimobitexi.vehicle;

/**
 * The vehicle of one booking.
 * <ul>
 * <li>success: "1" when the booking is known, "0" otherwise.</li>
 * <li>dispatched: "1" once a vehicle has been sent, "0" before; arrived: "1" once it waits at the
 * pickup.</li>
 * <li>latitude/longitude: the vehicle's position (only when dispatched), in decimal degrees as
 * text.</li>
 * <li>vehicleRegistration, driverName: of the dispatched vehicle.</li>
 * </ul>
 */
public class VehicleLocateResponseBody {

    private String success = "0";

    private String dispatched = "0";

    private String arrived = "0";

    private String vehicleRegistration;

    private String driverName;

    private String latitude;

    private String longitude;

    public VehicleLocateResponseBody() {
    }

    public String getSuccess() {
        return success;
    }

    public String getDispatched() {
        return dispatched;
    }

    public String getArrived() {
        return arrived;
    }

    public String getVehicleRegistration() {
        return vehicleRegistration;
    }

    public String getDriverName() {
        return driverName;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }
}
