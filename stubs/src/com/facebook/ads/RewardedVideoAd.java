// Stand-in for the Facebook Audience Network SDK (com.facebook.ads): no network; loads and shows
// report back asynchronously on the main looper.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class RewardedVideoAd implements Ad {
    private final String mPlacementId;
    private RewardedVideoAdListener mListener;
    private boolean mLoaded = false;

    public RewardedVideoAd(Context context, String placementId) {
        mPlacementId = placementId;
    }

    @Override
    public String getPlacementId() {
        return mPlacementId;
    }

    public void setAdListener(RewardedVideoAdListener listener) {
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

    // Shows a loaded ad once, watched to the end: impression, completed, then closed.
    public boolean show() {
        if (!mLoaded) {
            return false;
        }
        mLoaded = false;
        final RewardedVideoAd ad = this;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mListener.onLoggingImpression(ad);
                mListener.onRewardedVideoCompleted();
                mListener.onRewardedVideoClosed();
            }
        });
        return true;
    }
}
