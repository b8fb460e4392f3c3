/*
 * Part of the stand-in for the booking API server ("mobitexi" API) that the app talks to.
 * A tip (and rating) given to the driver of a booking.
 */
package stubs.server;

public final class TipRecord {

    /** The booking's reference. */
    public final String reference;
    public final double amount;
    /** Null when no rating was sent. */
    public final Integer rating;
    public final String cardId;

    TipRecord(String reference, double amount, Integer rating, String cardId) {
        this.reference = reference;
        this.amount = amount;
        this.rating = rating;
        this.cardId = cardId;
    }
}
