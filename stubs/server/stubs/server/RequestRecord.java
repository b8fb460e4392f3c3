/*
 * Part of the stand-in for the booking API server ("mobitexi" API) that the app talks to.
 * One request the server answered.
 */
package stubs.server;

public final class RequestRecord {

    public final String method;
    /** The path without the query, for example "/api/zone_info". */
    public final String path;
    /** The Authorization header as received, null when there was none. */
    public final String authorization;
    public final int status;

    RequestRecord(String method, String path, String authorization, int status) {
        this.method = method;
        this.path = path;
        this.authorization = authorization;
        this.status = status;
    }
}
