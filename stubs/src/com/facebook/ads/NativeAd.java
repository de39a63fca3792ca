// Stand-in for the Facebook Audience Network SDK (com.facebook.ads): no network; loads and shows
// report back asynchronously on the main looper.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

public class NativeAd extends NativeAdBase {
    private NativeAdListener mListener;
    private View mRegisteredView;

    public NativeAd(Context context, String placementId) {
        super(placementId);
    }

    public void setAdListener(NativeAdListener listener) {
        mListener = listener;
    }

    public void loadAd() {
        AdError.load(this, mListener, null);
    }

    public void unregisterView() {
        mRegisteredView = null;
    }

    public void registerViewForInteraction(View view, MediaView mediaView, AdIconView iconView, List<View> clickableViews) {
        // Only the view is kept; the real SDK wires up click and impression tracking, so no click
        // or impression callback fires here.
        mRegisteredView = view;
    }

    public String getAdSocialContext() {
        return "Social " + getPlacementId();
    }

    public String getAdCallToAction() {
        return "Install";
    }

    public boolean hasCallToAction() {
        return true;
    }

    public String getAdvertiserName() {
        return "Advertiser " + getPlacementId();
    }

    public String getAdBodyText() {
        return "Body " + getPlacementId();
    }

    public String getSponsoredTranslation() {
        return "Sponsored";
    }
}
