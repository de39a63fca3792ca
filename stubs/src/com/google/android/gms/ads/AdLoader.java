// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads): no network; loads and shows
// report back asynchronously on the main looper.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class AdLoader {
    private final UnifiedNativeAd.OnUnifiedNativeAdLoadedListener mNativeListener;
    private final AdListener mAdListener;
    private final String mAdUnitId;

    private AdLoader(Builder builder) {
        mAdUnitId = builder.mAdUnitId;
        mNativeListener = builder.mNativeListener;
        mAdListener = builder.mAdListener;
    }

    // Each load delivers a new native ad of the loader's unit, or a no-fill to the ad listener.
    public void loadAd(AdRequest request) {
        // The request is ignored and nothing is fetched; each success yields a new ad whose texts
        // are built from the unit id.
        final boolean fail = MobileAds.noFill;
        MobileAds.noFill = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (fail) {
                    mAdListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                } else {
                    mNativeListener.onUnifiedNativeAdLoaded(new UnifiedNativeAd(mAdUnitId));
                    mAdListener.onAdLoaded();
                }
            }
        });
    }

    public static class Builder {
        private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener mNativeListener;
        private AdListener mAdListener;
        private final String mAdUnitId;

        public Builder(Context context, String adUnitId) {
            mAdUnitId = adUnitId;
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            mNativeListener = listener;
            return this;
        }

        /**
         * The options are dropped, unlike the real builder, which applies them to the ads it
         * loads.
         */
        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            mAdListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
