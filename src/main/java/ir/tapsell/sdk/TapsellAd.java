/*
 * Wraps an AdModel so the app handles ads through one type, while storage keys each ad by its
 * model's id.
 */
package ir.tapsell.sdk;

import ir.tapsell.sdk.models.AdModel;

/**
 * An ad as the app sees it; its model carries the id under which it is stored.
 */
public class TapsellAd {

    private final AdModel ad;

    public TapsellAd(final AdModel ad) {
        this.ad = ad;
    }

    public AdModel getAd() {
        return ad;
    }
}
