// Stand-in for Google's consent SDK (com.google.ads.consent): takes the status the app sets.
package com.google.ads.consent;

import android.content.Context;

public class ConsentInformation {
    private static final ConsentInformation mInstance = new ConsentInformation();

    public static ConsentInformation getInstance(Context context) {
        return mInstance;
    }

    /**
     * The status is discarded here; the real SDK stores it.
     */
    public void setConsentStatus(ConsentStatus status) {
    }
}
