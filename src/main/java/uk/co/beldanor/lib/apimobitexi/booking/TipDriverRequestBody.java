package uk.co.beldanor.lib.apimobitexi.booking;

/**
 * A tip and rating for the driver of a booking: amount in pounds as text (for example "2.00"),
 * rating from 1 to 5 as text, and the id of the card that pays the tip.
 */
public class TipDriverRequestBody {

    private String taxiCompanyId;

    private String reference;

    private String amount;

    private String rating;

    private String cardId;

    public TipDriverRequestBody() {
    }

    public void setTaxiCompanyId(String taxiCompanyId) {
        this.taxiCompanyId = taxiCompanyId;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }
}
