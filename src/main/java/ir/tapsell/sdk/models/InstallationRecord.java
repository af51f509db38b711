/*
 * Immutable pair of a package name and the ad id that asked for it. The tests expect a later
 * record for the same package to replace the earlier one.
 */
package ir.tapsell.sdk.models;

import java.util.UUID;

/**
 * The package that an ad asked to install, with the id of that ad.
 */
public class InstallationRecord {

    private final String packageName;
    private final UUID adId;

    public InstallationRecord(final String packageName, final UUID adId) {
        this.packageName = packageName;
        this.adId = adId;
    }

    public String getPackageName() {
        return packageName;
    }

    public UUID getAdId() {
        return adId;
    }
}
