/*
 * Persists ad-related client state through StorageManager. Ads go straight to StorageManager's own
 * save, remove and get methods. Installation records, done records and the caching strategy are
 * turned into JSON with the custom Gson and stored as strings under fixed keys. Installation
 * records are updated by reading the whole stored array, editing a list copy and writing the full
 * array back. A null context makes every write do nothing and every read return null or an empty
 * array.
 */
package ir.tapsell.sdk;

import android.content.Context;

import ir.tapsell.sdk.logger.ErrorLogger;
import ir.tapsell.sdk.models.CachingStrategy;
import ir.tapsell.sdk.models.DoneRecord;
import ir.tapsell.sdk.models.InstallationRecord;
import ir.tapsell.sdk.utils.GsonHelper;
import ir.tapsell.sdk.utils.StorageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Semaphore;

public class AdCacheStore {

    /**
     * Created lazily by getInstance and shared by every caller afterwards.
     */
    private static AdCacheStore instance = null;
    /**
     * One permit, so only one thread at a time runs the second null check and creation inside
     * getInstance.
     */
    private static final Semaphore accessSemaphore = new Semaphore(1);

    /**
     * Returns the shared instance, creating it on first use.
     *
     * @return the shared AdCacheStore instance
     */
    public static AdCacheStore getInstance() {
        if (AdCacheStore.instance == null) {
            try {
                AdCacheStore.accessSemaphore.acquire();
            } catch (Throwable e) {
                ErrorLogger.log(e);
            }
            if (AdCacheStore.instance == null) {
                AdCacheStore.instance = new AdCacheStore();
            }
            AdCacheStore.accessSemaphore.release();
        }
        return AdCacheStore.instance;
    }



    /**
     * Passes null as the default, so a missing key and a null context both come back as null.
     */
    private String readValue(final Context context, final String key) {
        return context != null ? StorageManager.getInstance(context).getString(key, null) : null;
    }

    private void writeValue(final Context context, final String key, final String value) {
        if (context != null) {
            StorageManager.getInstance(context).putString(key, value);
        }
    }


    /**
     * Replaces the whole stored installation list with the given array.
     */
    private void saveInstallations(final Context context, final InstallationRecord[] installationRecords) {
        writeValue(context, "check-app-installation", GsonHelper.getCustomGson().toJson(installationRecords));
    }

    public void saveAd(final Context context, final TapsellAd ad) {
        if (context != null && ad != null && ad.getAd() != null && ad.getAd().getId() != null)
            StorageManager.getInstance(context).saveAd(ad);
    }


    /**
     * Loads the stored records, replaces the first one with the same package name, otherwise
     * appends. Stored [a, b] plus a new record for b gives [a, b'], while a new record for c gives
     * [a, b, c]. A record with a null package name never matches, so it is always appended.
     */
    public void saveInstallation(final Context context, final InstallationRecord newInstallationRecord) {
        if (newInstallationRecord != null) {
            final InstallationRecord[] installationRecords = this.getInstallations(context);
            boolean packageInstalled = false;
            final List<InstallationRecord> list = new ArrayList<>(Arrays.asList(installationRecords));
            // replace an existing record for the same package, otherwise append
            for (int i = 0; i < list.size(); i++) {
                // Null entries and null package names on either side are skipped rather than
                // compared.
                if (list.get(i) != null && list.get(i).getPackageName() != null && newInstallationRecord.getPackageName() != null) {
                    if (list.get(i).getPackageName().equals(newInstallationRecord.getPackageName())) {
                        list.set(i, newInstallationRecord);
                        packageInstalled = true;
                        break;
                    }
                }
            }
            if (!packageInstalled)
                list.add(newInstallationRecord);
            this.saveInstallations(context, list.toArray(new InstallationRecord[list.size()]));
        }
    }

    public void saveCachingStrategy(final Context context, final CachingStrategy strategy) {
        if (strategy == null) {
            this.writeValue(context, "client-caching-strategy-key", null);
        } else {
            this.writeValue(context, "client-caching-strategy-key", GsonHelper.getCustomGson().toJson(strategy));
        }
    }

    /**
     * Drops every record whose ad id equals adId. The list is written back even when nothing
     * matched, and a null adId matches nothing.
     */
    public void removeInstallation(final Context context, final UUID adId) {
        final InstallationRecord[] installationRecords = this.getInstallations(context);
        final List<InstallationRecord> list = new ArrayList<>(Arrays.asList(installationRecords));
        final Iterator<InstallationRecord> iterator = list.iterator();
        while (iterator.hasNext()) {
            final InstallationRecord current = iterator.next();
            if (current.getAdId() != null && current.getAdId().equals(adId))
                iterator.remove();
        }
        writeValue(context, "check-app-installation",
                GsonHelper.getCustomGson().toJson(list.toArray(new InstallationRecord[list.size()])));
    }


    /**
     * Each ad still goes through saveAd's checks, so ads lacking an inner ad or id are skipped one
     * by one.
     */
    public void saveAds(final Context context, final TapsellAd[] ads) {
        if (context != null && ads != null && ads.length != 0)
            for (TapsellAd ad : ads) {
                this.saveAd(context, ad);
            }
    }

    public void saveRecords(final Context context, final DoneRecord[] records) {
        if (records == null) {
            this.writeValue(context, "client-done-doing-record", null);
        } else {
            this.writeValue(context, "client-done-doing-record", GsonHelper.getCustomGson().toJson(records));
        }
    }

    /**
     * Returns null when nothing is stored, unlike getInstallations, which returns an empty array.
     */
    public DoneRecord[] getRecords(final Context context) {
        final String recordsJson = this.readValue(context, "client-done-doing-record");
        if (recordsJson == null)
            return null;
        return GsonHelper.getCustomGson().fromJson(recordsJson, DoneRecord[].class);
    }

    public void removeAd(final Context context, final TapsellAd ad) {
        if (context != null && ad != null && ad.getAd() != null)
            StorageManager.getInstance(context).removeAd(ad);
    }

    public InstallationRecord[] getInstallations(final Context context) {
        final String installationsJson = this.readValue(context, "check-app-installation");
        // An empty array lets saveInstallation and removeInstallation wrap the result with
        // Arrays.asList without a null check.
        if (installationsJson == null)
            return new InstallationRecord[0];
        return GsonHelper.getCustomGson().fromJson(installationsJson, InstallationRecord[].class);
    }

    public TapsellAd[] getAds(final Context context) {
        // Without a context, StorageManager cannot be reached, so an empty array stands for no
        // cached ads.
        if (context == null)
            return new TapsellAd[0];
        return StorageManager.getInstance(context).getAds();
    }

    public CachingStrategy getCachingStrategy(final Context context) {
        final String json = this.readValue(context, "client-caching-strategy-key");
        // Null when nothing is stored or when there is no context.
        return json == null ? null : GsonHelper.getCustomGson().fromJson(json, CachingStrategy.class);
    }

}
