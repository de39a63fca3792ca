// Stand-in for Google's consent SDK (com.google.ads.consent): keeps the status set by the app.
package com.google.ads.consent;

import android.content.Context;

public class ConsentInformation {
    private static final ConsentInformation mInstance = new ConsentInformation();
    private ConsentStatus mStatus;

    public static ConsentInformation getInstance(Context context) {
        return mInstance;
    }

    public void setConsentStatus(ConsentStatus status) {
        mStatus = status;
    }
}
