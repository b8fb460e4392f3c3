package uk.co.beldanor.lib.apimobitexi.booking;

/**
 * A booking. bookTime is "dd/MM/yyyy HH:mm" in the phone's local time; positions are decimal
 * degrees as text. The destination fields and the card id are left null for a booking without a
 * destination or paid in cash.
 */
public class BookingPostRequestBody {

    private String taxiCompanyId;

    private String bookTime;

    private String note;

    private String numberOfPassengers;

    private String pickupDescription;

    private String pickupLatitude;

    private String pickupLongitude;

    private String destDescription;

    private String destLatitude;

    private String destLongitude;

    private String cardId;

    private String email;

    public BookingPostRequestBody() {
    }

    public void setTaxiCompanyId(String taxiCompanyId) {
        this.taxiCompanyId = taxiCompanyId;
    }

    public void setBookTime(String bookTime) {
        this.bookTime = bookTime;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setNumberOfPassengers(String numberOfPassengers) {
        this.numberOfPassengers = numberOfPassengers;
    }

    public void setPickupDescription(String pickupDescription) {
        this.pickupDescription = pickupDescription;
    }

    public void setPickupLatitude(String pickupLatitude) {
        this.pickupLatitude = pickupLatitude;
    }

    public void setPickupLongitude(String pickupLongitude) {
        this.pickupLongitude = pickupLongitude;
    }

    public void setDestDescription(String destDescription) {
        this.destDescription = destDescription;
    }

    public void setDestLatitude(String destLatitude) {
        this.destLatitude = destLatitude;
    }

    public void setDestLongitude(String destLongitude) {
        this.destLongitude = destLongitude;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
