package com.games.gp.sdks.ad.channel;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.models.PushItem;

import java.util.HashMap;

/**
 * Banner views and their loaded flags per unit id, shown in a RelativeLayout laid over the current
 * activity's content.
 */
public class BannerManager {
    private static RelativeLayout mContainer = null;
    private static final HashMap<String, View> mViews = new HashMap<String, View>();
    private static final HashMap<String, Boolean> mStatus = new HashMap<String, Boolean>();

    public static View getBannerView(String unitId) {
        return mViews.get(unitId);
    }

    public static void setBannerView(String unitId, View view) {
        mViews.put(unitId, view);
    }

    public static void setBannerStatus(String unitId, boolean loaded) {
        mStatus.put(unitId, loaded);
    }

    public static boolean getBannerStatus(String unitId) {
        return Boolean.TRUE.equals(mStatus.get(unitId));
    }

    public static void addBannerView(View view, PushItem item) {
        getContainer().addView(view, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
    }

    public static View getBannerContainer() {
        return mContainer;
    }

    public static void ResumeBanner() {
        if (mContainer != null) {
            mContainer.setVisibility(View.VISIBLE);
        }
    }

    // Created on first use, and again when the game's activity has changed.
    private static RelativeLayout getContainer() {
        Activity act = AdSDKApi.GetContext();
        if (mContainer == null || mContainer.getContext() != act) {
            mContainer = new RelativeLayout(act);
            act.addContentView(mContainer, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return mContainer;
    }
}
