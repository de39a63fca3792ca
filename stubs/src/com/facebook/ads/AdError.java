// Stand-in for the Facebook Audience Network SDK (com.facebook.ads): no network; loads and shows
// report back asynchronously on the main looper.
package com.facebook.ads;

public class AdError {
    public static final AdError NO_FILL = new AdError(1001, "No fill");

    /** Set by a test: the next load of any ad fails with NO_FILL (the switch then clears). */
    public static boolean noFill = false;

    private final int mCode;
    private final String mMessage;

    public AdError(int code, String message) {
        mCode = code;
        mMessage = message;
    }

    public int getErrorCode() {
        return mCode;
    }

    public String getErrorMessage() {
        return mMessage;
    }

    // Runs a load: onLoaded, or onError with NO_FILL when the switch is set; on the main looper.
    static void load(final Ad ad, final AdListener listener, final Runnable onLoaded) {
        final boolean fail = noFill;
        noFill = false;
        new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (fail) {
                    listener.onError(ad, NO_FILL);
                } else {
                    if (onLoaded != null) {
                        onLoaded.run();
                    }
                    listener.onAdLoaded(ad);
                }
            }
        });
    }
}
