/*
 * Declares the View and Presenter interfaces that a search screen and its presenter use to talk to
 * each other. The presenter starts zone-info, vehicle-location and address-search requests. The
 * view receives a success or failure call for each kind of request, and a separate call when
 * connectivity fails.
 */
package uk.co.beldanor.lib.activities.search;

import uk.co.beldanor.lib.apimobitexi.find.FindAddressResponseBody;
import uk.co.beldanor.lib.apimobitexi.vehicle.VehicleLocateAllResponseBody;
import uk.co.beldanor.lib.apimobitexi.zone.ZoneInfoResponseBody;

public class SearchContract {
  public interface View extends uk.co.beldanor.lib.activities.base.View {
    void locateAllVehiclesSuccess(VehicleLocateAllResponseBody response);

    void locateAllVehiclesFail();

    void searchSuccess(FindAddressResponseBody response);

    void searchFail();

    void connectivityFailure();

    /* zone info */
    void zoneInfoSuccess(ZoneInfoResponseBody response);

    void zoneInfoFail();
  }

  public interface Presenter {

    void zoneInfo(String latitude, String longitude);

    /**
     * Tells whether a zone info request is currently in flight.
     */
    boolean isZoneInfoRunning();

    void locateAllVehicles(String latitude, String longitude);

    void search(String findPickup, String latitude, String longitude);

    void cancelCalls();

    boolean hasAskedForLocationPermission();

    void setAskedForLocationPermission(boolean hasAskedForPermission);

    /**
     * In SearchPresenter the retried values come from the stored tasks, not from these arguments.
     */
    void repeatRecentNetworkTask(String findPickup, String latitude, String longitude);
  }
}
