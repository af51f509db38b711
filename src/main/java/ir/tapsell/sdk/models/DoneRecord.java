package ir.tapsell.sdk.models;

/**
 * A record of something the client has done, kept by AdCacheStore as JSON.
 */
public class DoneRecord {
}
