/*
 * Part of the stand-in for the booking API server ("mobitexi" API) that the app talks to.
 * One taxi of the fleet: where it waits while free, and the booking it serves while busy.
 */
package stubs.server;

public final class Vehicle {

    public final int id;
    public final String registration;
    public final String driverName;
    public final int seats;
    volatile double latitude;
    volatile double longitude;
    /** Reference of the booking it serves, null while free. */
    volatile String bookingReference;

    Vehicle(int id, String registration, String driverName, int seats, double latitude, double longitude) {
        this.id = id;
        this.registration = registration;
        this.driverName = driverName;
        this.seats = seats;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public boolean isFree() {
        return bookingReference == null;
    }
}
