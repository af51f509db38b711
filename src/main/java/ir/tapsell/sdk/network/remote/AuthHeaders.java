/*
 * Builds a new mutable header map on each call from the token TokenManager has saved, so callers
 * can add their own headers. With no saved token the map is left empty instead of holding a null
 * value.
 */
package ir.tapsell.sdk.network.remote;

import android.content.Context;

import ir.tapsell.sdk.TokenManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The headers that authenticate a request: the saved token, when there is one.
 */
public class AuthHeaders {

    static final String TOKEN_HEADER = "token";

    public static Map<String, String> create(final Context context) {
        final Map<String, String> headers = new HashMap<>();
        final String token = TokenManager.getInstance().getToken(context);
        if (token != null) {
            headers.put(TOKEN_HEADER, token);
        }
        return headers;
    }
}
