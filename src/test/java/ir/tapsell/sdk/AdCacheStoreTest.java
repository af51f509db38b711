/*
 * Exercises the shared AdCacheStore against Robolectric's application context. It checks how the
 * store keeps ads, installation records, done records and the caching strategy across calls. Ids
 * are random, so no entry can match one written elsewhere. Some tests assert an empty store at
 * their start, so they rely on storage being empty when they begin.
 */
package ir.tapsell.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;

import ir.tapsell.sdk.models.AdModel;
import ir.tapsell.sdk.models.CachingStrategy;
import ir.tapsell.sdk.models.DoneRecord;
import ir.tapsell.sdk.models.InstallationRecord;

import java.util.Arrays;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdCacheStoreTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final AdCacheStore store = AdCacheStore.getInstance();

    private static TapsellAd ad(final UUID id) {
        return new TapsellAd(new AdModel(id));
    }

    /**
     * Sorts the ids so a comparison does not depend on the order in which storage returns ads.
     */
    private static UUID[] ids(final TapsellAd[] ads) {
        return Arrays.stream(ads).map(ad -> ad.getAd().getId()).sorted().toArray(UUID[]::new);
    }

    private String[] packages() {
        return Arrays.stream(store.getInstallations(context))
                .map(InstallationRecord::getPackageName).toArray(String[]::new);
    }

    @Test
    public void keepsAdsUntilRemoved() {
        final UUID first = UUID.randomUUID();
        final UUID second = UUID.randomUUID();
        store.saveAds(context, new TapsellAd[]{ad(first), ad(second)});
        // The expected pair is sorted the same way ids() sorts the stored ones.
        final UUID[] both = {first, second};
        Arrays.sort(both);
        assertArrayEquals(both, ids(store.getAds(context)));

        // Removal goes by id: a fresh TapsellAd carrying the first id removes the stored one.
        store.removeAd(context, ad(first));
        assertArrayEquals(new UUID[]{second}, ids(store.getAds(context)));
    }

    @Test
    public void storesNoAdWithoutIdAndNothingWithoutContext() {
        // Neither an ad whose model has a null id nor an ad with a null model gets stored, and
        // neither call throws.
        store.saveAd(context, ad(null));
        store.saveAd(context, new TapsellAd(null));
        assertEquals(0, store.getAds(context).length);

        // With a null context the saves do nothing and getAds gives an empty array, not null or an
        // exception. The reads with the real context confirm that nothing was written.
        store.saveAd(null, ad(UUID.randomUUID()));
        store.saveInstallation(null, new InstallationRecord("a.b", UUID.randomUUID()));
        store.saveCachingStrategy(null, new CachingStrategy());
        assertEquals(0, store.getAds(context).length);
        assertEquals(0, store.getAds(null).length);
        assertEquals(0, store.getInstallations(context).length);
        assertNull(store.getCachingStrategy(context));
    }

    @Test
    public void installationOfSamePackageReplacesAndRemovalKeepsTheRest() {
        assertEquals(0, store.getInstallations(context).length);
        final UUID replacedAd = UUID.randomUUID();
        final UUID newAd = UUID.randomUUID();
        store.saveInstallation(context, new InstallationRecord("com.one", replacedAd));
        store.saveInstallation(context, new InstallationRecord("com.two", UUID.randomUUID()));
        // com.one is saved a second time. The expected order, com.one then com.two, shows the
        // replacement stays in first place, and its ad id becomes newAd.
        store.saveInstallation(context, new InstallationRecord("com.one", newAd));
        assertArrayEquals(new String[]{"com.one", "com.two"}, packages());
        assertEquals(newAd, store.getInstallations(context)[0].getAdId());

        // Removal matches on ad id, so the replaced record's id removes nothing, while newAd's id
        // removes com.one.
        store.removeInstallation(context, replacedAd);
        assertArrayEquals(new String[]{"com.one", "com.two"}, packages());
        store.removeInstallation(context, newAd);
        assertArrayEquals(new String[]{"com.two"}, packages());
    }

    @Test
    public void recordsAreNullUntilSavedAndNullClearsThem() {
        // Records read back as null, not as an empty array, both before any save and after saving
        // null.
        assertNull(store.getRecords(context));
        store.saveRecords(context, new DoneRecord[]{new DoneRecord(), new DoneRecord()});
        assertEquals(2, store.getRecords(context).length);
        store.saveRecords(context, null);
        assertNull(store.getRecords(context));
    }

    @Test
    public void nullCachingStrategyClearsTheSavedOne() {
        store.saveCachingStrategy(context, new CachingStrategy());
        assertNotNull(store.getCachingStrategy(context));
        store.saveCachingStrategy(context, null);
        assertNull(store.getCachingStrategy(context));
    }
}
