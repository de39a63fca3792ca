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
 * activity's content, over a band that spans the screen's width behind the banner on show and takes
 * its background colour.
 */
public class BannerManager {
    private static RelativeLayout mContainer = null;
    private static View mBand = null;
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
        // RelativeLayout rules refer to view ids, so a banner without one gets a generated id for
        // the band to align to.
        if (view.getId() == View.NO_ID) {
            view.setId(View.generateViewId());
        }
        // Banners are added after the band, so the band stays child 0 and banners draw over it.
        getContainer().addView(view, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
    }

    public static View getBannerContainer() {
        return mBand;
    }

    // The band moves to the top and bottom of the last visible banner; child 0 is the band.
    public static void ResumeBanner() {
        // Nothing happens until a banner has been added, because that is what creates the
        // container.
        if (mContainer != null) {
            mContainer.setVisibility(View.VISIBLE);
            // Goes from the newest banner down and stops before index 0, so the band itself is
            // never picked.
            for (int i = mContainer.getChildCount() - 1; i > 0; i--) {
                View banner = mContainer.getChildAt(i);
                if (banner.getVisibility() == View.VISIBLE) {
                    RelativeLayout.LayoutParams band = (RelativeLayout.LayoutParams) mBand.getLayoutParams();
                    // Aligning both top and bottom makes the band exactly as tall as that banner,
                    // replacing the 0 height set on creation.
                    band.addRule(RelativeLayout.ALIGN_TOP, banner.getId());
                    band.addRule(RelativeLayout.ALIGN_BOTTOM, banner.getId());
                    mBand.setLayoutParams(band);
                    break;
                }
            }
        }
    }

    // Created on first use, and again when the game's activity has changed.
    private static RelativeLayout getContainer() {
        Activity act = AdSDKApi.GetContext();
        // A container whose context is not the current activity is replaced; the old one stays
        // with the old activity.
        if (mContainer == null || mContainer.getContext() != act) {
            mContainer = new RelativeLayout(act);
            act.addContentView(mContainer, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mBand = new View(act);
            // Height 0 shows nothing until ResumeBanner aligns the band to a banner.
            mContainer.addView(mBand, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 0));
        }
        return mContainer;
    }
}
