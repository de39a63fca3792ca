// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads): no network; loads and shows
// report back asynchronously on the main looper.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private String mAdUnitId;
    private AdListener mListener;
    private AdSize mAdSize;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        mListener = listener;
    }

    public void setAdSize(AdSize adSize) {
        mAdSize = adSize;
    }

    // Takes the size of its AdSize, in dp.
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int width = mAdSize.mWidth < 0 ? widthMeasureSpec : MeasureSpec.makeMeasureSpec(Math.round(mAdSize.mWidth * density), MeasureSpec.EXACTLY);
        super.onMeasure(width, MeasureSpec.makeMeasureSpec(Math.round(mAdSize.mHeight * density), MeasureSpec.EXACTLY));
    }

    // Each load fills the banner: loaded then impression, or a no-fill.
    public void loadAd(AdRequest request) {
        // No check of the unit id or size here; the real SDK throws when either is unset.
        final boolean fail = MobileAds.noFill;
        MobileAds.noFill = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (fail) {
                    mListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                } else {
                    mListener.onAdLoaded();
                    mListener.onAdImpression();
                }
            }
        });
    }
}
