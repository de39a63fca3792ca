// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads): no network; loads and shows
// report back asynchronously on the main looper.
package com.google.android.gms.ads;

public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
