/*
 * Stand-in for Google Play Billing Library 2.x (com.android.billingclient.api): no Play Store here.
 * Told when the connection is set up or lost.
 */
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
