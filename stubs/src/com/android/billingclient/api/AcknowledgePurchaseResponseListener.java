/*
 * Stand-in for Google Play Billing Library 2.x (com.android.billingclient.api): no Play Store here.
 * Told the result of an acknowledge request.
 */
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
