// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads): no network; loads and shows
// report back asynchronously on the main looper.
package com.google.android.gms.ads.rewarded;

/**
 * Has no getType here, unlike the real interface.
 */
public interface RewardItem {
    int getAmount();
}
