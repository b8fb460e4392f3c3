/*
 * Part of the stand-in for the booking API server ("mobitexi" API) that the app talks to.
 * A booking the server refused, with the reason it gave.
 */
package stubs.server;

public final class RefusedBooking {

    public final String uuid;
    /** The request body as received. */
    public final String request;
    public final String reason;
    public final long at;

    RefusedBooking(String uuid, String request, String reason, long at) {
        this.uuid = uuid;
        this.request = request;
        this.reason = reason;
        this.at = at;
    }
}
