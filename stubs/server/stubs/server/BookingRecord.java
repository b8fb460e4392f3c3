/*
 * Part of the stand-in for the booking API server ("mobitexi" API) that the app talks to.
 * A stored booking and what has happened to it: booked, a vehicle dispatched towards the pickup,
 * the vehicle arrived, the trip completed.
 */
package stubs.server;

public final class BookingRecord {

    public enum Status { BOOKED, DISPATCHED, ARRIVED, COMPLETED }

    public final String reference;
    public final String customerReference;
    public final String uuid;
    public final String telephone;
    /** Booked time, epoch milliseconds. */
    public final long bookTime;
    public final String note;
    public final int passengers;
    public final String pickupDescription;
    public final double pickupLatitude;
    public final double pickupLongitude;
    /** Null when the booking has no destination (then the coordinates are NaN). */
    public final String destDescription;
    public final double destLatitude;
    public final double destLongitude;
    /** Null for a cash booking. */
    public final String cardId;
    public final String email;

    /** When a vehicle is sent: the booked time less the zone's wait at booking. */
    volatile long dispatchAt;
    volatile Status status = Status.BOOKED;
    volatile Vehicle vehicle;
    volatile long dispatchedAt;
    volatile double startLatitude;
    volatile double startLongitude;
    volatile long travelMillis;
    volatile long arrivedAt;

    BookingRecord(String reference, String customerReference, String uuid, String telephone, long bookTime,
                  String note, int passengers, String pickupDescription, double pickupLatitude,
                  double pickupLongitude, String destDescription, double destLatitude, double destLongitude,
                  String cardId, String email) {
        this.reference = reference;
        this.customerReference = customerReference;
        this.uuid = uuid;
        this.telephone = telephone;
        this.bookTime = bookTime;
        this.note = note;
        this.passengers = passengers;
        this.pickupDescription = pickupDescription;
        this.pickupLatitude = pickupLatitude;
        this.pickupLongitude = pickupLongitude;
        this.destDescription = destDescription;
        this.destLatitude = destLatitude;
        this.destLongitude = destLongitude;
        this.cardId = cardId;
        this.email = email;
    }

    public Status getStatus() {
        return status;
    }

    /** The dispatched vehicle, null before dispatch. */
    public Vehicle getVehicle() {
        return vehicle;
    }

    boolean hasDestination() {
        return destDescription != null;
    }

    /** Share of the way from the dispatch position to the pickup covered at the given time. */
    double progressAt(long now) {
        if (status == Status.BOOKED) {
            return 0;
        }
        if (status != Status.DISPATCHED) {
            return 1;
        }
        return Math.max(0, Math.min(1, (now - dispatchedAt) / (double) travelMillis));
    }

    /** The vehicle's position {lat, lng} at the given time, null before dispatch. */
    double[] vehiclePositionAt(long now) {
        if (status == Status.BOOKED) {
            return null;
        }
        double f = progressAt(now);
        return new double[] {
                startLatitude + (pickupLatitude - startLatitude) * f,
                startLongitude + (pickupLongitude - startLongitude) * f
        };
    }
}
