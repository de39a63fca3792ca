/*
 * Wraps a Play Billing client: dealInit builds the client with a purchase listener and connects,
 * and every later request goes through executeServiceRequest, which runs it at once when connected
 * or else after one fresh connection attempt. Completed purchases are signature-checked, then
 * acknowledged if they are subscriptions or consumed otherwise, and the outcome goes to
 * mPaymentCallback, which initiatePurchaseFlow sets for each purchase. SKU details fetched by
 * querySkuDetails are kept both in an in-memory map and as JSON in DataCenter, and getSkuDetail
 * reads the map first and the stored JSON second. dealInit must run before any other method,
 * because mBillingClient stays null until then.
 */
package com.games.gp.sdks.pay;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.games.gp.sdks.Action;
import com.games.gp.sdks.DataCenter;
import com.games.gp.sdks.Logger;
import com.games.gp.sdks._Callback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class BillingClientHelp {
    private BillingClient mBillingClient;
    private Activity mActivity;
    /**
     * In-memory SKU cache keyed by SKU id, filled only by querySkuDetailsAsync responses; it
     * starts empty on every new instance.
     */
    private HashMap<String, SkuDetails> skuDetailsMap = new HashMap<String, SkuDetails>();
    /**
     * Key handed to Security.verifyPurchase for every purchase signature check; set once by the
     * constructor.
     */
    private String BASE_64_ENCODED_PUBLIC_KEY = "";

    /**
     * Becomes true only on an OK setup result and false on disconnect; executeServiceRequest reads
     * it to decide whether to reconnect first.
     */
    private boolean mIsServiceConnected = false;
    /**
     * Holds the response code of the most recent setup result, whether or not it was OK.
     */
    private int mBillingClientResponseCode = BillingClient.BillingResponseCode.SERVICE_DISCONNECTED;
    /**
     * Receiver of purchase outcomes from the listener; each initiatePurchaseFlow run replaces it,
     * so only the latest caller hears results.
     */
    private _Callback mPaymentCallback = null;

    public BillingClientHelp(Activity activity, String publicKey) {
        mActivity = activity;
        BASE_64_ENCODED_PUBLIC_KEY = publicKey;
    }

    /**
     * cb gets true or false from the first connection attempt, not from any purchase.
     */
    public void dealInit(_Callback cb) {
        mBillingClient = BillingClient.newBuilder(mActivity)
                .setListener(new PurchasesUpdatedListener() {
                    @Override
                    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {
                        // A null list comes with user cancellation or an error, and is reported as
                        // a null result.
                        if (purchases == null) {
                            Logger.i("GooglePay >> dealInit >> onPurchasesUpdated >> " + billingResult.getResponseCode() + " >> null");
                            if (mPaymentCallback != null) {
                                mPaymentCallback.OnResult(null);
                            }
                        } else {
                            Logger.i("GooglePay >> dealInit >> onPurchasesUpdated >> " + billingResult.getResponseCode() + " >> " + purchases.size());
                            // Only the first purchase in the update is verified, acknowledged or
                            // consumed and reported.
                            Purchase purchase = purchases.get(0);
                            // The signature is checked before anything is granted; a failed check
                            // reports null and neither acknowledges nor consumes.
                            boolean isValid = verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature());
                            if (!isValid) {
                                Logger.i("verifyValidSignature Fail");
                                if (mPaymentCallback != null) {
                                    mPaymentCallback.OnResult(null);
                                }
                                return;
                            }
                            // A consumed in-app product can be bought again, while a subscription
                            // is acknowledged instead; isSubsSku chooses between the two paths.
                            if (isSubsSku(purchase.getSku())) {
                                // 订阅类型，需要ack
                                acknowledgePurchase(purchase, new Action<Purchase>() {
                                    @Override
                                    public void onResult(Purchase value) {
                                        if (mPaymentCallback != null) {
                                            mPaymentCallback.OnResult(value);
                                        }
                                    }
                                });
                            } else {
                                // 非订阅类型，需要消耗
                                consumeAsync(purchase.getPurchaseToken(), new ConsumeResponseListener() {
                                    @Override
                                    public void onConsumeResponse(BillingResult billingResult, String s) {
                                        // Only an OK consume reports the purchase; any other code
                                        // reports null, so the caller should not grant the item.
                                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                            if (mPaymentCallback != null) {
                                                mPaymentCallback.OnResult(purchase);
                                            }
                                        } else {
                                            if (mPaymentCallback != null) {
                                                mPaymentCallback.OnResult(null);
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    }
                })
                .enablePendingPurchases()
                .build();
        // Connecting comes after build because startServiceConnection calls into the client just
        // assigned.
        startServiceConnection(cb);
    }

    /**
     * Reports null when the purchase is not in the PURCHASED state (for example pending) and also
     * when it is already acknowledged, so an earlier acknowledgement looks the same to the caller
     * as a failure.
     */
    public void acknowledgePurchase(final Purchase purchase, final Action<Purchase> callback) {
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
            if (callback != null) {
                callback.onResult(null);
            }
        } else if (purchase.isAcknowledged()) {
            if (callback != null) {
                callback.onResult(null);
            }
        } else {
            AcknowledgePurchaseParams acknowledgePurchaseParams =
                    AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();
            mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                    // Only an OK acknowledgement hands the purchase back; every other code yields
                    // null.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        if (callback != null) {
                            callback.onResult(purchase);
                        }
                    } else {
                        if (callback != null) {
                            callback.onResult(null);
                        }
                    }
                }
            });
        }
    }

    /**
     * Queries in-app and subscription purchases and reports the list to the callback.
     */
    public void queryPurchases(final _Callback callback) {
        Runnable queryToExecute = new Runnable() {
            @Override
            public void run() {
                List<Purchase> purchasesList = null;
                try {

                    // A synchronous query of the client's cached in-app purchases, run on whatever
                    // thread executes the runnable.
                    Purchase.PurchasesResult purchaseResult = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);

                    if (areSubscriptionsSupported()) {
                        Purchase.PurchasesResult subscriptionResult = mBillingClient
                                .queryPurchases(BillingClient.SkuType.SUBS);
                        if (subscriptionResult != null && subscriptionResult.getPurchasesList() != null) {
                            Logger.i("Querying subscriptions result code: " + subscriptionResult.getResponseCode()
                                    + " res: " + subscriptionResult.getPurchasesList().size());
                        } else if (subscriptionResult != null) {
                            Logger.i("Querying subscriptions result code: " + subscriptionResult.getResponseCode()
                                    + " res: null");
                        } else {
                            Logger.i("Querying subscriptions result code: null");
                        }

                        // On OK, subscription purchases are appended to the in-app result list, so
                        // the list reported later mixes both kinds.
                        if (subscriptionResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            purchaseResult.getPurchasesList().addAll(
                                    subscriptionResult.getPurchasesList());
                        } else {
                            Logger.i("Got an error response trying to query subscription purchases");
                        }
                    } else if (purchaseResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        Logger.i("Skipped subscription purchases query since they are not supported");
                    } else {
                        Logger.i("queryPurchases() got an error response code: "
                                + purchaseResult.getResponseCode());
                    }

                    // The list is returned only when the in-app query itself was OK; a failed
                    // subscription query alone still returns the in-app purchases.
                    if (mBillingClient != null
                            && purchaseResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        Logger.i("Query inventory was successful.");
                        purchasesList = purchaseResult.getPurchasesList();
                    } else {
                        Logger.i("Billing client was null or result code ("
                                + purchaseResult.getResponseCode() + ") was bad - quitting");

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs on success, failure and exception alike, so the callback always fires
                    // exactly once, with null whenever no valid list was produced.
                    if (callback != null) {
                        callback.OnResult(purchasesList);
                    }
                }
            }
        };
        executeServiceRequest(queryToExecute);
    }

    /**
     * Sends up to two asynchronous queries, subscriptions from the month product list and in-app
     * items from the normal list, skipping either list when it is null or empty; results only show
     * up later in the caches.
     */
    public void querySkuDetails() {
        String[] productIDList = PaymentConfig.getAllMonthProducts();
        if (productIDList != null && productIDList.length > 0) {
            ArrayList<String> productIDArrayList = new ArrayList<>();
            for (int i = 0; i < productIDList.length; i++) {
                productIDArrayList.add(productIDList[i]);
            }
            querySkuDetailsAsync(BillingClient.SkuType.SUBS, productIDArrayList);
        }
        productIDList = PaymentConfig.getAllNormalProducts();
        if (productIDList != null && productIDList.length > 0) {
            ArrayList<String> productIDArrayList = new ArrayList<>();
            for (int i = 0; i < productIDList.length; i++) {
                productIDArrayList.add(productIDList[i]);
            }
            querySkuDetailsAsync(BillingClient.SkuType.INAPP, productIDArrayList);
        }
    }

    /**
     * skuType must be one of the BillingClient.SkuType values so the query matches the products'
     * real type.
     */
    private void querySkuDetailsAsync(@BillingClient.SkuType final String skuType, final ArrayList<String> skuList) {
        Logger.i("querySkuDetailsAsync >> " + skuType + " >> " + Arrays.deepToString(skuList.toArray()));
        final List<String> skus = skuList;

        Runnable queryRequest = new Runnable() {
            @Override
            public void run() {
                // Query the SKU details async
                SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                params.setSkusList(skus).setType(skuType);
                Logger.i("querySkuDetailsAsync >> run");
                mBillingClient.querySkuDetailsAsync(params.build(),
                        new SkuDetailsResponseListener() {
                            @Override
                            public void onSkuDetailsResponse(BillingResult billingResult,
                                                             List<SkuDetails> skuDetailsList) {
                                if (billingResult == null) {
                                    Logger.i("querySkuDetailsAsync >> onSkuDetailsResponse >> null");
                                } else {
                                    Logger.i("querySkuDetailsAsync >> onSkuDetailsResponse >> " + billingResult.getResponseCode());
                                }
                                // An empty or null response returns early and leaves both caches
                                // as they were, so details stored earlier stay usable.
                                if (skuDetailsList == null || skuDetailsList.size() == 0) {
                                    // querySkuDetailsAsync 返回数据为null, 请检查相关参数
                                    return;
                                }
                                for (int i = 0; i < skuDetailsList.size(); i++) {
                                    SkuDetails skuDetails = skuDetailsList.get(i);
                                    Logger.i(skuDetails.getSku() + " >> " + skuDetails.toString());
                                    // Writing to memory and to DataCenter lets getSkuDetail find
                                    // the SKU even after a restart, before a new query has
                                    // answered.
                                    skuDetailsMap.put(skuDetails.getSku(), skuDetails);
                                    cacheSkuDetails(skuDetails);
                                }
                            }
                        });
            }
        };
        executeServiceRequest(queryRequest);
    }

    /**
     * The listener gets the consume result directly; nothing here touches mPaymentCallback.
     */
    public void consumeAsync(final String purchaseToken, final ConsumeResponseListener listener) {
        Logger.i("consumeAsync >> " + purchaseToken);
        Runnable consumeRequest = new Runnable() {
            @Override
            public void run() {
                // 除订阅类型，其他类型的商品都要消耗
                ConsumeParams.Builder consumeParams = ConsumeParams.newBuilder();
                consumeParams.setPurchaseToken(purchaseToken);
                mBillingClient.consumeAsync(consumeParams.build(), listener);
            }
        };

        executeServiceRequest(consumeRequest);
    }

    public void initiatePurchaseFlow(final String productID, final String oldSku, final _Callback callback) {
        try {
            // Unknown products, for example before any SKU query has succeeded and with nothing
            // stored, end at once with a null result and no billing UI.
            SkuDetails skuDetails = getSkuDetail(productID);
            if (skuDetails == null) {
                if (callback != null) {
                    callback.OnResult(null);
                }
                return;
            }
            Logger.i("initiatePurchaseFlow >> " + skuDetails.toString());
            Logger.i("oldSku >> " + oldSku);
            final SkuDetails skuDetail = skuDetails;
            Runnable purchaseFlowRequest = new Runnable() {
                @Override
                public void run() {
                    // The callback is set just before launching the flow, so outcomes arriving in
                    // the purchase listener go to this caller.
                    mPaymentCallback = callback;
                    BillingFlowParams purchaseParams = BillingFlowParams.newBuilder()
                            .setSkuDetails(skuDetail)
                            .setOldSku(oldSku)
                            .build();
                    // The purchase outcome does not come back here; it arrives later in the
                    // PurchasesUpdatedListener set up in dealInit.
                    mBillingClient.launchBillingFlow(mActivity, purchaseParams);
                }
            };
            executeServiceRequest(purchaseFlowRequest);
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.OnResult(null);
            }
        }
    }


    /**
     * Uses the cached SKU type when details are known; otherwise falls back to the month product
     * list, so a SKU with no cached details counts as a subscription only if that list contains
     * it.
     */
    public boolean isSubsSku(String sku) {
        boolean result = false;
        try {
            SkuDetails skuDetails = getSkuDetail(sku);
            if (skuDetails == null) {
                String[] skuArray = PaymentConfig.getAllMonthProducts();
                if (skuArray == null || skuArray.length == 0) {
                    return result;
                } else {
                    for (int i = 0; i < skuArray.length; i++) {
                        if (sku.equals(skuArray[i])) {
                            return true;
                        }
                    }
                    return result;
                }
            }

            // Example: details of type SUBS give true, INAPP gives false; any exception leaves the
            // result false.
            result = BillingClient.SkuType.SUBS.equals(skuDetails.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    ////////////////////////////////////////////////////
    private void cacheSkuDetails(SkuDetails skuDetails) {
        if (skuDetails != null) {
            DataCenter.SetStringToSp(skuDetails.getSku(), skuDetails.getOriginalJson());
        }
    }

    protected SkuDetails getSkuDetail(String productId) {
        SkuDetails skuDetails = null;
        if (skuDetailsMap.containsKey(productId)) {
            skuDetails = skuDetailsMap.get(productId);
        }
        // Memory wins; the stored JSON is consulted only on a miss, and null means neither source
        // knows the product.
        return skuDetails == null ? getCacheSku(productId) : skuDetails;
    }

    private SkuDetails getCacheSku(String productId) {
        SkuDetails skuDetails = null;
        try {
            String skuDetailJson = DataCenter.GetStringFromSp(productId, "");
            if (!TextUtils.isEmpty(skuDetailJson)) {
                // Stored text that cannot be parsed makes the constructor throw, which is caught
                // below and yields null.
                skuDetails = new SkuDetails(skuDetailJson);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return skuDetails;
    }

    ////////////////////////////////////////////////////
    private boolean areSubscriptionsSupported() {
        boolean isSubscriptionsSupported = false;
        try {
            BillingResult billingResult = mBillingClient.isFeatureSupported(
                    BillingClient.FeatureType.SUBSCRIPTIONS);
            if (billingResult != null) {
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    Logger.i("areSubscriptionsSupported() got an error response: " + billingResult.getResponseCode());
                }
                isSubscriptionsSupported =
                        billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSubscriptionsSupported;
    }

    private void executeServiceRequest(Runnable runnable) {
        // Connected requests run at once on the calling thread.
        if (mIsServiceConnected) {
            runnable.run();
        } else {
            // If billing service was disconnected, we try to reconnect 1 time.
            startServiceConnection(new _Callback() {
                @Override
                public void OnResult(Object data) {
                    if (runnable != null) {
                        runnable.run();
                    }
                }
            });
        }
    }

    private void startServiceConnection(final _Callback cb) {
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                Logger.i("startServiceConnection >> onBillingSetupFinished >> " + billingResult.getResponseCode());
                if (billingResult == null) {
                    if (cb != null) {
                        cb.OnResult(false);
                    }
                } else {
                    // The billing client is ready. You can query purchases here.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        // Only an OK result marks the service connected; any other code leaves the
                        // flag as it was before this attempt.
                        mIsServiceConnected = true;
                        if (cb != null) {
                            cb.OnResult(true);
                        }
                    } else {
                        if (cb != null) {
                            cb.OnResult(false);
                        }
                    }
                    // The code is recorded after cb has run, so cb does not see the new value in
                    // mBillingClientResponseCode.
                    mBillingClientResponseCode = billingResult.getResponseCode();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                Logger.i("startServiceConnection >> onBillingServiceDisconnected");
                // Clearing the flag makes the next executeServiceRequest reconnect before running
                // its request.
                mIsServiceConnected = false;
            }
        });
    }

    /**
     * Verifies that the purchase was signed correctly for this developer's public key.
     */
    private boolean verifyValidSignature(String signedData, String signature) {
        Logger.i("verifyValidSignature");

        try {
            return Security.verifyPurchase(BASE_64_ENCODED_PUBLIC_KEY, signedData, signature);
        } catch (Exception e) {
            Log.e("ContentValues", "Got an exception trying to validate a purchase: " + e);
            return false;
        }
    }
}
