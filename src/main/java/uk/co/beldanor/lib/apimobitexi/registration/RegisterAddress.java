package uk.co.beldanor.lib.apimobitexi.registration;

/**
 * One address the server has saved for the user: its text and its position in decimal degrees
 * (as text, for example "51.5034").
 */
public class RegisterAddress {

    private String description;

    private String latitude;

    private String longitude;

    public RegisterAddress() {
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
}
