// Stand-in for the Pangle SDK (com.bytedance.sdk.openadsdk): no network; loads and shows report
// back asynchronously on the main looper.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TTAdSdk {
    /** Set by a test: the next load fails with a no-fill error (the switch then clears). */
    public static boolean noFill = false;
    /** Set by a test: the user skips the next video shown (the switch then clears). */
    public static boolean skip = false;

    private static final int ERROR_NO_FILL = 20001;

    /**
     * Both arguments are ignored and nothing is set up, unlike the real SDK, which initialises
     * itself from the config.
     */
    public static TTAdManager init(Context context, TTAdConfig config) {
        return getAdManager();
    }

    public static TTAdManager getAdManager() {
        return new TTAdManager() {
            @Override
            public TTAdNative createAdNative(Context context) {
                return new AdNative();
            }
        };
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static class AdNative implements TTAdNative {
        @Override
        public void loadFullScreenVideoAd(AdSlot adSlot, final FullScreenVideoAdListener listener) {
            // The slot is ignored, though the real SDK loads by its code id; here the cached
            // callback follows the load at once.
            final boolean fail = noFill;
            noFill = false;
            post(new Runnable() {
                @Override
                public void run() {
                    if (fail) {
                        listener.onError(ERROR_NO_FILL, "no fill");
                    } else {
                        listener.onFullScreenVideoAdLoad(new FullScreenAd());
                        listener.onFullScreenVideoCached();
                    }
                }
            });
        }

        @Override
        public void loadRewardVideoAd(AdSlot adSlot, final RewardVideoAdListener listener) {
            final boolean fail = noFill;
            noFill = false;
            post(new Runnable() {
                @Override
                public void run() {
                    if (fail) {
                        listener.onError(ERROR_NO_FILL, "no fill");
                    } else {
                        listener.onRewardVideoAdLoad(new RewardAd());
                        listener.onRewardVideoCached();
                    }
                }
            });
        }
    }

    // Show: onAdShow, then onVideoComplete (or onSkippedVideo), then onAdClose.
    private static class FullScreenAd implements TTFullScreenVideoAd {
        private FullScreenVideoAdInteractionListener mListener;

        @Override
        public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
            mListener = listener;
        }

        @Override
        public void showFullScreenVideoAd(Activity activity) {
            final boolean skipped = skip;
            skip = false;
            post(new Runnable() {
                @Override
                public void run() {
                    mListener.onAdShow();
                    if (skipped) {
                        mListener.onSkippedVideo();
                    } else {
                        mListener.onVideoComplete();
                    }
                    mListener.onAdClose();
                }
            });
        }
    }

    // Show: onAdShow, then onVideoComplete and onRewardVerify (or onSkippedVideo), then onAdClose.
    private static class RewardAd implements TTRewardVideoAd {
        private RewardAdInteractionListener mListener;

        @Override
        public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
            mListener = listener;
        }

        @Override
        public void showRewardVideoAd(Activity activity) {
            final boolean skipped = skip;
            skip = false;
            post(new Runnable() {
                @Override
                public void run() {
                    mListener.onAdShow();
                    if (skipped) {
                        mListener.onSkippedVideo();
                    } else {
                        mListener.onVideoComplete();
                        // Amount and name are fixed here, while the real SDK reports the reward
                        // amount and name set on the ad slot.
                        mListener.onRewardVerify(true, 1, "");
                    }
                    mListener.onAdClose();
                }
            });
        }
    }
}
