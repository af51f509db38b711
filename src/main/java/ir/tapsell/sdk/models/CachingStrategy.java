package ir.tapsell.sdk.models;

/**
 * The client's caching strategy, kept by AdCacheStore as JSON.
 */
public class CachingStrategy {
}
