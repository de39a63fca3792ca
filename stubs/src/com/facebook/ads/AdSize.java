// Stand-in for the Facebook Audience Network SDK (com.facebook.ads): no network; loads and shows
// report back asynchronously on the main looper.
package com.facebook.ads;

public class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize(50);

    // In dp; the banner spans its parent's width.
    final int mHeight;

    private AdSize(int height) {
        mHeight = height;
    }
}
