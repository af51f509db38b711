/*
 * Process-wide, lazily built map from request address to RemoteResponse, consulted by
 * requestWithAuthRetry before any network call; reads go through a synchronized map, and creation
 * is serialised by a one-permit semaphore.
 */
package ir.tapsell.sdk.network.remote;

import ir.tapsell.sdk.logger.ErrorLogger;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Semaphore;

public class ResponseCache {
    private static ResponseCache instance = null;
    private static final Semaphore instanceLock = new Semaphore(1);
    private final Map<String, RemoteResponse> cache = Collections.synchronizedMap(new HashMap<>());

    private ResponseCache() {
        // singleton
    }

    public static ResponseCache getInstance() {
        if (instance == null) {
            try {
                instanceLock.acquire();
            } catch (Throwable e) {
                ErrorLogger.log(e);
            }
            if (instance == null) {
                instance = new ResponseCache();
            }
            instanceLock.release();
        }
        return instance;
    }

    /**
     * The key is the exact address string, so GET params, which requestWithAuthRetry does not pass
     * here, play no part in a match.
     */
    public RemoteResponse get(String url) {
        return cache.get(url);
    }
}
