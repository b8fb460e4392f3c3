/*
 * Part of the stand-in for the booking API server ("mobitexi" API) that the app talks to.
 * One entry of the address list the search runs over.
 */
package stubs.server;

public final class Address {

    public final String description;
    public final double latitude;
    public final double longitude;
    /** True for a street that needs a house number, false for a building or place. */
    public final boolean houseRequired;

    Address(String description, double latitude, double longitude, boolean houseRequired) {
        this.description = description;
        this.latitude = latitude;
        this.longitude = longitude;
        this.houseRequired = houseRequired;
    }
}
