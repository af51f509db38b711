/*
 * Builds one default Gson when the class loads and always hands out that same instance, which Gson
 * allows to be shared across threads.
 */
package ir.tapsell.sdk.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * The one Gson that the SDK stores and sends its objects with.
 */
public final class GsonHelper {

    private static final Gson customGson = new GsonBuilder().create();

    public static Gson getCustomGson() {
        return customGson;
    }
}
