// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads): no network; loads and shows
// report back asynchronously on the main looper.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

/** A sample native ad: headline, body, call to action, advertiser and rating; no icon, price or store. */
public class UnifiedNativeAd {

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }

    public interface Image {
        Drawable getDrawable();
    }

    public String getHeadline() {
        return "Sample headline";
    }

    public String getBody() {
        return "Sample body";
    }

    public String getCallToAction() {
        return "Install";
    }

    public Image getIcon() {
        return null;
    }

    public String getPrice() {
        return null;
    }

    public String getStore() {
        return null;
    }

    public String getAdvertiser() {
        return "Sample advertiser";
    }

    public Double getStarRating() {
        return 4.5;
    }
}
