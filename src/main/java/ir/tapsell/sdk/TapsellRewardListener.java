/*
 * Callback receiving a shown ad and whether its showing completed.
 */
package ir.tapsell.sdk;

public interface TapsellRewardListener extends NoProguard {
    void onAdShowFinished(TapsellAd ad, boolean completed);
}
