/*
 * Stand-in for Google Play Billing Library 2.x (com.android.billingclient.api): no Play Store here.
 * The client connects at once and answers from a store that is empty unless a test's own call fills
 * it (setSkuDetails, setPurchases): with no purchase a billing flow ends cancelled (USER_CANCELED, no
 * purchase) and queryPurchases finds none. Every listener is called once, on the main looper, also
 * when the client is not connected.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class BillingClient {
    private static final List<SkuDetails> storeSkuDetails = new ArrayList<>();
    private static final List<Purchase> storePurchases = new ArrayList<>();

    /** Tests only: the products the store offers, replacing earlier ones (none: no products). */
    public static void setSkuDetails(SkuDetails... details) {
        storeSkuDetails.clear();
        storeSkuDetails.addAll(Arrays.asList(details));
    }

    /**
     * Tests only: the purchases the account holds, as if paid, replacing earlier ones (none: unpaid).
     * A billing flow for one's product reports it; queryPurchases lists it under its product's type
     * (in-app when the store has no details for it) until it is consumed.
     */
    public static void setPurchases(Purchase... purchases) {
        storePurchases.clear();
        storePurchases.addAll(Arrays.asList(purchases));
    }

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean connected = false;

    private BillingClient(PurchasesUpdatedListener listener) {
        purchasesUpdatedListener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /**
     * The connection always succeeds here, reporting OK on the main looper, and
     * onBillingServiceDisconnected is never called, whereas the library reports a setup failure
     * when Play's billing service is unavailable.
     */
    public void startConnection(final BillingClientStateListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                connected = true;
                listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
            }
        });
    }

    public BillingResult isFeatureSupported(String feature) {
        // Any feature string counts as supported once connected, unlike the library, which checks
        // each feature with Play.
        return connected ? new BillingResult(BillingResponseCode.OK, "") : disconnected();
    }

    /**
     * No purchase screen opens: the activity and the replaced subscription (oldSku) are ignored,
     * and the outcome depends only on whether a purchase of the product is held.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        BillingResult result = disconnected();
        List<Purchase> purchases = null;
        if (connected) {
            Purchase purchase = findPurchase(params.skuDetails.getSku(), null);
            if (purchase == null) {
                result = new BillingResult(BillingResponseCode.USER_CANCELED, "not paid");
            } else {
                result = new BillingResult(BillingResponseCode.OK, "");
                purchases = new ArrayList<>(Collections.singletonList(purchase));
            }
        }
        final BillingResult flowResult = result;
        final List<Purchase> flowPurchases = purchases;
        handler.post(new Runnable() {
            @Override
            public void run() {
                purchasesUpdatedListener.onPurchasesUpdated(flowResult, flowPurchases);
            }
        });
        return connected ? new BillingResult(BillingResponseCode.OK, "") : result;
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener listener) {
        // Acknowledging leaves the stored purchase unchanged, so its isAcknowledged() stays as its
        // JSON says, whereas with the library a later query shows the purchase as acknowledged.
        final BillingResult result = ownedResult(params.purchaseToken);
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAcknowledgePurchaseResponse(result);
            }
        });
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener listener) {
        final BillingResult result = ownedResult(params.purchaseToken);
        if (result.getResponseCode() == BillingResponseCode.OK) {
            storePurchases.remove(findPurchase(null, params.purchaseToken));
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onConsumeResponse(result, params.purchaseToken);
            }
        });
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        BillingResult result = disconnected();
        List<SkuDetails> found = null;
        if (connected) {
            result = new BillingResult(BillingResponseCode.OK, "");
            found = new ArrayList<>();
            for (SkuDetails details : storeSkuDetails) {
                if (params.skusList.contains(details.getSku()) && details.getType().equals(params.skuType)) {
                    found.add(details);
                }
            }
        }
        final BillingResult queryResult = result;
        final List<SkuDetails> queryDetails = found;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSkuDetailsResponse(queryResult, queryDetails);
            }
        });
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!connected) {
            return new Purchase.PurchasesResult(disconnected(), null);
        }
        List<Purchase> found = new ArrayList<>();
        for (Purchase purchase : storePurchases) {
            if (typeOf(purchase.getSku()).equals(skuType)) {
                found.add(purchase);
            }
        }
        return new Purchase.PurchasesResult(new BillingResult(BillingResponseCode.OK, ""), found);
    }

    private static String typeOf(String sku) {
        for (SkuDetails details : storeSkuDetails) {
            if (details.getSku().equals(sku)) {
                return details.getType();
            }
        }
        return SkuType.INAPP;
    }

    /** The held purchase of this product (sku) or with this token. */
    private static Purchase findPurchase(String sku, String token) {
        for (Purchase purchase : storePurchases) {
            if (purchase.getSku().equals(sku) || purchase.getPurchaseToken().equals(token)) {
                return purchase;
            }
        }
        return null;
    }

    private BillingResult ownedResult(String purchaseToken) {
        if (!connected) {
            return disconnected();
        }
        if (findPurchase(null, purchaseToken) == null) {
            return new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "no purchase with this token");
        }
        return new BillingResult(BillingResponseCode.OK, "");
    }

    private static BillingResult disconnected() {
        return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "not connected");
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * build() checks neither the listener nor enablePendingPurchases, while the library throws
         * IllegalArgumentException when either is missing.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public @interface FeatureType {
        String SUBSCRIPTIONS = "subscriptions";
    }

    public @interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_NOT_OWNED = 8;
    }
}
