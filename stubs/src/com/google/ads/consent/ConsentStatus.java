// Stand-in for Google's consent SDK (com.google.ads.consent): keeps the status set by the app.
package com.google.ads.consent;

/**
 * No UNKNOWN value, unlike the real enum.
 */
public enum ConsentStatus {
    PERSONALIZED,
    NON_PERSONALIZED
}
