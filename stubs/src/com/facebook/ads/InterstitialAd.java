// Stand-in for the Facebook Audience Network SDK (com.facebook.ads): no network; loads and shows
// report back asynchronously on the main looper.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
    private final String mPlacementId;
    private InterstitialAdListener mListener;
    private boolean mLoaded = false;

    public InterstitialAd(Context context, String placementId) {
        mPlacementId = placementId;
    }

    @Override
    public String getPlacementId() {
        return mPlacementId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        mListener = listener;
    }

    public void loadAd() {
        AdError.load(this, mListener, new Runnable() {
            @Override
            public void run() {
                mLoaded = true;
            }
        });
    }

    public boolean isAdLoaded() {
        return mLoaded;
    }

    // Shows a loaded ad once: displayed, impression, then dismissed.
    public boolean show() {
        if (!mLoaded) {
            return false;
        }
        mLoaded = false;
        final InterstitialAd ad = this;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mListener.onInterstitialDisplayed(ad);
                mListener.onLoggingImpression(ad);
                mListener.onInterstitialDismissed(ad);
            }
        });
        return true;
    }
}
