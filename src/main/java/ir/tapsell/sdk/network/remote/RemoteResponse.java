/*
 * Holds one request's outcome in one of three shapes: a status and body with no error, an error
 * with no status or body, or the shared no-connection value in which all three are null. Callers
 * tell the shapes apart by which getters return null.
 */
package ir.tapsell.sdk.network.remote;

/**
 * The outcome of a request: a status and body from the server, or the error that stopped it.
 */
public class RemoteResponse {

    /**
     * One shared response, with neither status, body nor error, for a request that was not sent.
     */
    private static final RemoteResponse NO_CONNECTION = new RemoteResponse(null, null, null);

    private final Integer statusCode;
    private final String body;
    private final Throwable error;

    private RemoteResponse(final Integer statusCode, final String body, final Throwable error) {
        this.statusCode = statusCode;
        this.body = body;
        this.error = error;
    }

    /**
     * Returns the same object every time, so callers can recognise it by identity, as the tests do
     * with assertSame.
     */
    public static RemoteResponse noConnection() {
        return NO_CONNECTION;
    }

    public static RemoteResponse fromResponse(final int statusCode, final String body) {
        return new RemoteResponse(statusCode, body, null);
    }

    public static RemoteResponse fromError(final Throwable error) {
        return new RemoteResponse(null, null, error);
    }

    public Integer getStatusCode() {
        return statusCode;
    }

    public String getBody() {
        return body;
    }

    public Throwable getError() {
        return error;
    }
}
