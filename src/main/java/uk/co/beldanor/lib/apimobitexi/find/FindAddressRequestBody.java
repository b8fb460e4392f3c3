package uk.co.beldanor.lib.apimobitexi.find;

/**
 * An address search: the text, and optionally the point (decimal degrees as text) the results
 * are ordered around.
 */
public class FindAddressRequestBody {

    private String taxiCompanyId;

    private String findPickup;

    private String latitude;

    private String longitude;

    public FindAddressRequestBody() {
    }

    public void setTaxiCompanyId(String taxiCompanyId) {
        this.taxiCompanyId = taxiCompanyId;
    }

    public void setFindPickup(String findPickup) {
        this.findPickup = findPickup;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
