// Stand-in for the Vungle SDK 6.x (com.vungle.warren): no network; callbacks come asynchronously
// on the main looper.
package com.vungle.warren;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.vungle.warren.error.VungleException;

import java.util.ArrayList;
import java.util.List;

public class Vungle {
    /** Set by a test: the next load fails with a no-fill error (the switch then clears). */
    public static boolean noFill = false;

    private static volatile boolean mInitialized = false;
    private static final List<String> mLoaded = new ArrayList<String>();

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static void init(String appId, Context context, final InitCallback callback) {
        // Init always succeeds here and never reports an auto-cached placement.
        post(new Runnable() {
            @Override
            public void run() {
                mInitialized = true;
                callback.onSuccess();
            }
        });
    }

    public static boolean isInitialized() {
        return mInitialized;
    }

    public static void loadAd(final String placementId, final LoadAdCallback callback) {
        // Loads even before init here; the real SDK reports an error when not initialized.
        final boolean fail = noFill;
        noFill = false;
        post(new Runnable() {
            @Override
            public void run() {
                if (fail) {
                    callback.onError(placementId, new VungleException("No fill"));
                } else {
                    mLoaded.add(placementId);
                    callback.onAdLoad(placementId);
                }
            }
        });
    }

    public static boolean canPlayAd(String placementId) {
        return mLoaded.contains(placementId);
    }

    // Plays a loaded ad once, watched to the end: start, end (completed), then end (closed).
    public static void playAd(final String placementId, AdConfig config, final PlayAdCallback callback) {
        final boolean loaded = mLoaded.remove(placementId);
        post(new Runnable() {
            @Override
            public void run() {
                if (!loaded) {
                    callback.onError(placementId, new VungleException("Ad not loaded"));
                    return;
                }
                callback.onAdStart(placementId);
                callback.onAdRewarded(placementId);
                callback.onAdEnd(placementId, true, false);
                callback.onAdEnd(placementId);
            }
        });
    }
}
