// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads): no network; loads and shows
// report back asynchronously on the main looper.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

/**
 * A native ad of one unit: headline, body and advertiser name that unit ("Ad <unit id>", ...), a call
 * to action and a rating; no icon, price or store.
 */
public class UnifiedNativeAd {
    private final String mUnitId;

    public UnifiedNativeAd(String unitId) {
        mUnitId = unitId;
    }

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }

    public interface Image {
        Drawable getDrawable();
    }

    public String getHeadline() {
        return "Ad " + mUnitId;
    }

    public String getBody() {
        return "Body " + mUnitId;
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
        return "Advertiser " + mUnitId;
    }

    public Double getStarRating() {
        return 4.5;
    }
}
