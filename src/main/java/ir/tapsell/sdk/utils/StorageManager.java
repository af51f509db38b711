/*
 * Stores SDK data in two private SharedPreferences files of the application. One file holds plain
 * strings. The other holds ads, each turned into JSON by the shared Gson and filed under the
 * string form of its model's id. getInstance keeps one instance per application context, and the
 * other methods read and write through it. Writes use apply, so they take effect in memory at once
 * and reach disk in the background.
 */
package ir.tapsell.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import ir.tapsell.sdk.TapsellAd;
import ir.tapsell.sdk.logger.ErrorLogger;

import java.util.Map;
import java.util.concurrent.Semaphore;

/**
 * Keeps the SDK's strings, and its ads as JSON under their ids, in the app's SharedPreferences.
 */
public class StorageManager {

    private static final String STRINGS_FILE = "ad-sdk-storage";
    private static final String ADS_FILE = "ad-sdk-ads";
    private static StorageManager instance = null;
    private static final Semaphore instanceLock = new Semaphore(1);

    private final Context context;
    private final SharedPreferences strings;
    private final SharedPreferences ads;

    private StorageManager(final Context context) {
        this.context = context;
        this.strings = context.getSharedPreferences(STRINGS_FILE, Context.MODE_PRIVATE);
        this.ads = context.getSharedPreferences(ADS_FILE, Context.MODE_PRIVATE);
    }

    /**
     * Returns the instance bound to the context's application, creating a new one when the
     * application has changed.
     */
    public static StorageManager getInstance(final Context context) {
        // Comparing against the application context rather than the caller's own lets activities
        // and services of one app share an instance. An instance bound to a different application
        // is replaced.
        final Context application = context.getApplicationContext();
        if (instance == null || instance.context != application) {
            try {
                instanceLock.acquire();
            } catch (Throwable e) {
                ErrorLogger.log(e);
            }
            if (instance == null || instance.context != application) {
                instance = new StorageManager(application);
            }
            instanceLock.release();
        }
        return instance;
    }

    public String getString(final String key, final String defaultValue) {
        return strings.getString(key, defaultValue);
    }

    /**
     * A null value removes the key, so getString then gives its default.
     */
    public void putString(final String key, final String value) {
        strings.edit().putString(key, value).apply();
    }

    public void saveAd(final TapsellAd ad) {
        // Saving an ad whose id is already stored overwrites its JSON, so the file holds one entry
        // per id.
        ads.edit().putString(String.valueOf(ad.getAd().getId()),
                GsonHelper.getCustomGson().toJson(ad)).apply();
    }

    public void removeAd(final TapsellAd ad) {
        ads.edit().remove(String.valueOf(ad.getAd().getId())).apply();
    }

    public TapsellAd[] getAds() {
        final Map<String, ?> stored = ads.getAll();
        // The array is sized from the map that getAll returns, and every value is cast to String
        // and parsed as a TapsellAd. The ads come back in no set order, which is why the tests
        // sort ids before comparing.
        final TapsellAd[] result = new TapsellAd[stored.size()];
        int i = 0;
        for (Object json : stored.values()) {
            result[i++] = GsonHelper.getCustomGson().fromJson((String) json, TapsellAd.class);
        }
        return result;
    }
}
