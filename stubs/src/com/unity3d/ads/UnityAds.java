// Stand-in for the Unity Ads SDK (com.unity3d.ads): no network; callbacks come asynchronously on
// the main looper.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class UnityAds {
    /**
     * The placements configured for the game (set by a test): after initialize, and again after
     * each show, each one gets ready. A placement not listed never fills.
     */
    public static final List<String> placements = new ArrayList<String>();

    public enum FinishState {
        ERROR,
        SKIPPED,
        COMPLETED
    }

    /**
     * Has no values here; the real enum lists error kinds such as NOT_INITIALIZED.
     */
    public enum UnityAdsError {
    }

    private static IUnityAdsListener mListener;
    private static final List<String> mReady = new ArrayList<String>();

    public static void initialize(Activity activity, String gameId, IUnityAdsListener listener) {
        mListener = listener;
        for (String placementId : new ArrayList<String>(placements)) {
            fill(placementId);
        }
    }

    private static void fill(final String placementId) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mReady.add(placementId);
                mListener.onUnityAdsReady(placementId);
            }
        });
    }

    public static boolean isReady(String placementId) {
        return mReady.contains(placementId);
    }

    // Shows a ready placement, watched to the end: start, then finish COMPLETED; it refills.
    public static void show(Activity activity, final String placementId) {
        if (!mReady.remove(placementId)) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mListener.onUnityAdsStart(placementId);
                mListener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
                fill(placementId);
            }
        });
    }
}
