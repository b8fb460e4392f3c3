/*
 * Part of the stand-in for the booking API server ("mobitexi" API) that the app talks to.
 * A booking the server refused, with the reason it gave.
 */
package stubs.server;

public final class RefusedBooking {

    /** The request body as received. */
    public final String request;
    public final String reason;

    RefusedBooking(String request, String reason) {
        this.request = request;
        this.reason = reason;
    }
}
