package uk.co.beldanor.lib.apimobitexi.vehicle;

import java.util.List;

/**
 * The free vehicles near a point. success and disabled are "1" or "0"; disabled "1" means the
 * company shows no vehicles. Both default to "0" when the server leaves them out.
 */
public class VehicleLocateAllResponseBody {

    private String success = "0";

    private String disabled = "0";

    private List<VehiclePosition> mobileAppLocateVehicles;

    public VehicleLocateAllResponseBody() {
    }

    public String getSuccess() {
        return success;
    }

    public String getDisabled() {
        return disabled;
    }

    public List<VehiclePosition> getMobileAppLocateVehicles() {
        return mobileAppLocateVehicles;
    }
}
