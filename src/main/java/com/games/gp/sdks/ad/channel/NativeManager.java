package com.games.gp.sdks.ad.channel;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.games.gp.sdks.ad.AdSDKApi;

import java.util.HashMap;

/**
 * Native ad views and their loaded flags per unit id, shown in a RelativeLayout laid over the
 * current activity's content.
 */
public class NativeManager {
    private static RelativeLayout mContainer = null;
    private static final HashMap<String, View> mViews = new HashMap<String, View>();
    private static final HashMap<String, Boolean> mStatus = new HashMap<String, Boolean>();

    public static View getNativeView(String unitId) {
        return mViews.get(unitId);
    }

    public static void setNativeView(String unitId, View view) {
        mViews.put(unitId, view);
    }

    public static void setNativeStatus(String unitId, boolean loaded) {
        mStatus.put(unitId, loaded);
    }

    public static boolean getNativeStatus(String unitId) {
        return Boolean.TRUE.equals(mStatus.get(unitId));
    }

    // Created on first use, and again when the game's activity has changed.
    public static ViewGroup getNativeContainer() {
        Activity act = AdSDKApi.GetContext();
        // A container whose context is not the current activity is replaced; the old one stays
        // with the old activity.
        if (mContainer == null || mContainer.getContext() != act) {
            mContainer = new RelativeLayout(act);
            act.addContentView(mContainer, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return mContainer;
    }

    // Places the view with its top-left corner at x, y (px) and the given height.
    public static void fixNativeView(View view, int x, int y, int height) {
        // Needs RelativeLayout params, meaning the view must already be in the native container;
        // other params throw ClassCastException.
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) view.getLayoutParams();
        // The bottom anchor is dropped first, so only the top margin and the height decide where
        // the view sits.
        param.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        param.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // e.g. x 20, y 100, height 150 puts the view 20 px from the left, 100 px from the top, 150
        // px tall.
        param.leftMargin = x;
        param.topMargin = y;
        param.height = height;
        view.setLayoutParams(param);
    }

    public static void ResumeNative() {
        // Does nothing before getNativeContainer has created a container.
        if (mContainer != null) {
            mContainer.setVisibility(View.VISIBLE);
        }
    }
}
