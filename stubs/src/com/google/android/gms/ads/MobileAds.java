// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads): no network; loads and shows
// report back asynchronously on the main looper.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    /** Set by a test: the next ad load fails with ERROR_CODE_NO_FILL (the switch then clears). */
    public static boolean noFill = false;

    /**
     * A no-op here; the real SDK starts up.
     */
    public static void initialize(Context context, String appId) {
    }
}
