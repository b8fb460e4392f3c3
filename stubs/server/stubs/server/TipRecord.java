/*
 * Part of the stand-in for the booking API server ("mobitexi" API) that the app talks to.
 * A tip (and rating) given to the driver of a booking.
 */
package stubs.server;

public final class TipRecord {

    public final String reference;
    public final String uuid;
    public final double amount;
    /** Null when no rating was sent. */
    public final Integer rating;
    public final String cardId;
    public final long at;

    TipRecord(String reference, String uuid, double amount, Integer rating, String cardId, long at) {
        this.reference = reference;
        this.uuid = uuid;
        this.amount = amount;
        this.rating = rating;
        this.cardId = cardId;
        this.at = at;
    }
}
