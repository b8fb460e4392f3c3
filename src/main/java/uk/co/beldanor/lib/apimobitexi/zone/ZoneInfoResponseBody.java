package uk.co.beldanor.lib.apimobitexi.zone;

/**
 * Zone information for a point.
 * <ul>
 * <li>success: "1" with data, "0" without.</li>
 * <li>waitTime: the wait in whole minutes as text; "0" when the point is outside the area; null or
 * "" when there is no estimate.</li>
 * <li>zone: the zone id, "-1" outside the area.</li>
 * <li>fullyBookedTimes: the fully booked intervals of the zone as
 * "startMillis-endMillis,startMillis-endMillis" (epoch milliseconds, end exclusive); "" when there
 * are none.</li>
 * </ul>
 */
public class ZoneInfoResponseBody {

    private String success;

    private String waitTime;

    private String zone;

    private String fullyBookedTimes;

    public ZoneInfoResponseBody() {
    }

    public String getSuccess() {
        return success;
    }

    public String getWaitTime() {
        return waitTime;
    }

    public String getZone() {
        return zone;
    }

    public String getFullyBookedTimes() {
        return fullyBookedTimes;
    }
}
