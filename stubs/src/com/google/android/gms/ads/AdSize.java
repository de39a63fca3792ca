// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads): no network; loads and shows
// report back asynchronously on the main looper.
package com.google.android.gms.ads;

public class AdSize {
    public static final int FULL_WIDTH = -1;

    // In dp; a width of FULL_WIDTH spans the parent.
    final int mWidth;
    final int mHeight;

    public AdSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }
}
