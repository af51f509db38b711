/*
 * Keeps one shared TokenManager that saves and reads the access token in StorageManager's string
 * preferences under one fixed key. The token belongs to the application's storage, not to this
 * object, so every instance and caller sees the same value.
 */
package ir.tapsell.sdk;

import android.content.Context;

import ir.tapsell.sdk.logger.ErrorLogger;
import ir.tapsell.sdk.utils.StorageManager;

import java.util.concurrent.Semaphore;

/**
 * Keeps the token that authenticated requests carry.
 */
public class TokenManager {

    private static final String TOKEN_KEY = "access-token";
    private static TokenManager instance = null;
    private static final Semaphore instanceLock = new Semaphore(1);

    /**
     * Checks for null on both sides of the semaphore so racing callers create a single instance.
     * If acquire throws, the error is only logged and the code goes on to the second check and the
     * release.
     */
    public static TokenManager getInstance() {
        if (instance == null) {
            try {
                instanceLock.acquire();
            } catch (Throwable e) {
                ErrorLogger.log(e);
            }
            if (instance == null) {
                instance = new TokenManager();
            }
            instanceLock.release();
        }
        return instance;
    }

    public void saveToken(final Context context, final String token) {
        StorageManager.getInstance(context).putString(TOKEN_KEY, token);
    }

    /**
     * Returns null when no token is saved.
     */
    public String getToken(final Context context) {
        return StorageManager.getInstance(context).getString(TOKEN_KEY, null);
    }
}
