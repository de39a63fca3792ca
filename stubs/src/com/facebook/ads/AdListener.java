// Stand-in for the Facebook Audience Network SDK (com.facebook.ads): no network; loads and shows
// report back asynchronously on the main looper.
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
