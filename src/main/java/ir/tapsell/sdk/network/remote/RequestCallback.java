package ir.tapsell.sdk.network.remote;

public interface RequestCallback {
    public void onNoConnection();

    /**
     * @param rawContent not sterilized raw string
     */
    public void onResponse(int statusCode, String rawContent);

    /**
     * statusCode is null when no response code was read.
     */
    public void onError(Integer statusCode, Throwable exception);
}
