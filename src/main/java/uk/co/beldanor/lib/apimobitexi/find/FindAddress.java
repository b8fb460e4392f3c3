package uk.co.beldanor.lib.apimobitexi.find;

/**
 * One found address: its text, its position (decimal degrees as text), and houseRequired "1"
 * when the address is a street that still needs a house number, "0" otherwise.
 */
public class FindAddress {

    private String description;

    private String latitude;

    private String longitude;

    private String houseRequired;

    public FindAddress() {
    }

    public String getDescription() {
        return description;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getHouseRequired() {
        return houseRequired;
    }
}
