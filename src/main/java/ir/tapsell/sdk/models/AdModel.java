/*
 * Holds the immutable UUID that StorageManager turns into the preference key for a stored ad.
 */
package ir.tapsell.sdk.models;

import java.util.UUID;

/**
 * The ad behind a TapsellAd; a null id means the ad is not stored.
 */
public class AdModel {

    private final UUID id;

    public AdModel(final UUID id) {
        this.id = id;
    }

    public UUID getId() {
        return id;
    }
}
