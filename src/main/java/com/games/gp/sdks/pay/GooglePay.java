/*
 * Implements the Google Play billing provider on top of PayBase by delegating to a
 * BillingClientHelp instance. dealInit creates the helper from the configured key and hands
 * tryInit to runMain. When the connection succeeds, tryInit loads SKU details and goes back over
 * purchases the store still reports, acknowledging subscriptions and consuming one-time items that
 * are still unfinished. purchaseMap, keyed by SKU, is filled by that pass and by successful buys,
 * and it is what the subscription check reads. The buy, upgrade and validation paths need mHelp
 * from dealInit, and each one reports an init failure while it is null.
 */
package com.games.gp.sdks.pay;

import android.app.Activity;
import android.content.Intent;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.games.gp.sdks.Action;
import com.games.gp.sdks.AdjustAPI;
import com.games.gp.sdks.DataCenter;
import com.games.gp.sdks.Logger;
import com.games.gp.sdks.Utils;
import com.games.gp.sdks._Callback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class GooglePay extends PayBase {
    /**
     * Stays null until dealInit runs; buy, upgrade and validation check it and fail with the
     * init-failure message instead of calling billing.
     */
    private BillingClientHelp mHelp = null;
    private boolean isQuerying = false;
    private boolean isInitializing = false;

    /**
     * Latest known Purchase per SKU; a later put for the same SKU replaces the earlier one.
     * doCheckMulMonthValidate reads it to decide which subscriptions are active.
     */
    private HashMap<String, Purchase> purchaseMap = new HashMap<>();

    @Override
    protected void dealInit(Activity mainActivity) {
        // A missing config value gives an empty key. The length check below only shows a test
        // toast and does not stop initialisation.
        String base64EncodedPublicKey = DataCenter.GetStringFromConfig("googlePayId","");
        if(base64EncodedPublicKey.length() != 392){
            Utils.tryShowTestToast("google 支付ID长度不等于392???，请确认");
        }
        Logger.i("GooglePay doInit");
        mHelp = new BillingClientHelp(mainActivity, base64EncodedPublicKey);
        SendEmptyMessage(1);

        runMain(new Runnable() {
            @Override
            public void run() {
                tryInit();
            }
        });
    }

    private void tryInit() {
        // Wraps the helper's init call, so an exception thrown while starting is only printed and
        // billing stays unconnected.
        try {
        mHelp.dealInit(new _Callback() {
            @Override
            public void OnResult(Object obj) {
                if (!(Boolean)obj) {
                    Logger.i("dealInit >> 计费初始化失败");
                } else {
                    Logger.i("dealInit >> 计费初始化成功");

                    // SKU details are requested before purchases are checked;
                    // getChargeDetailImmediate and the Adjust price lookup read them back through
                    // getSkuDetail.
                    mHelp.querySkuDetails();
                    isQuerying = true;
                    mHelp.queryPurchases(new _Callback() {
                        @Override
                        public void OnResult(Object obj) {
                            // Cleared as soon as the purchase query answers and before the list is
                            // inspected, so it is false even when nothing is owned.
                            isQuerying = false;

                            List<Purchase> list = (List<Purchase>)obj;
                            if(list == null || list.size() == 0){
                                return;
                            }

                            for (int i = 0; i < list.size(); i++) {
                                Purchase purchase = list.get(i);
                                if(purchase != null){
                                    // Every returned purchase is recorded whatever its state, but
                                    // the subscription check counts only PURCHASED entries, so
                                    // pending ones do not count as active.
                                    purchaseMap.put(purchase.getSku(), purchase);
                                    Logger.i("已购买:" + purchase.toString());
                                    // Only completed purchases are finished here; purchases in any
                                    // other state stay in the map untouched.
                                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                        //处理漏单
                                        //1. 包月确认
                                        if (mHelp.isSubsSku(purchase.getSku())) // vip
                                        {
                                            // Subscriptions are acknowledged, not consumed, so
                                            // they stay owned; dealMissOrder runs when the
                                            // acknowledge callback fires, whatever value it
                                            // passes.
                                            mHelp.acknowledgePurchase(purchase, new Action<Purchase>() {
                                                @Override
                                                public void onResult(Purchase value) {
                                                    dealMissOrder(purchase.getSku());
                                                }
                                            });
                                        }
                                        //2. 消除单品
                                        else {
                                            // One-time items are consumed rather than
                                            // acknowledged; dealMissOrder runs only when the
                                            // consume response code is OK.
                                            mHelp.consumeAsync(purchase.getPurchaseToken(), new ConsumeResponseListener() {
                                                @Override
                                                public void onConsumeResponse(BillingResult res, String s) {
                                                    Logger.i("消费漏单结果:" + res.getResponseCode() + ", " + res.getDebugMessage() + ", " + s);
                                                    if (res.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                                        dealMissOrder(purchase.getSku());
                                                    }
                                                }
                                            });
                                        }
                                    }
                                }
                            }
                        }
                    });
                }
            }
        });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void dealBuy(final BuyInfo data) {
        // Without the helper the buy fails at once with the init-failure message; nothing is
        // queued for later.
        if (mHelp == null) {
            if (data.callback != null) {
                data.callback.OnFail(data.chargeId, "初始化失败");
            }
            return;
        } else {
            runMain(new Runnable() {
                @Override
                public void run() {
                    Logger.i(data.chargeId);
                    // The null second argument marks a plain purchase, while doUpgradeMonthCharge
                    // passes the old SKU there. A null result is treated as failure with an empty
                    // message.
                    mHelp.initiatePurchaseFlow(data.chargeId, null, new _Callback() {
                        @Override
                        public void OnResult(Object obj) {
                            if (data.callback != null) {
                                Purchase purchase = (Purchase) obj;
                                if (purchase == null) {
                                    data.callback.OnFail(data.chargeId, "");
                                } else {

                                    // Success is reported as JSON with goodsId and orderId, which
                                    // Payment.Buy parses to get the order id for its analytics
                                    // events.
                                    JSONObject resultJson = new JSONObject();
                                    try {
                                        resultJson.put("goodsId", data.chargeId);
                                        resultJson.put("orderId", purchase.getOrderId());
                                    } catch (Throwable ignored) {}
                                    data.callback.OnSuccess(resultJson.toString());
                                    // Stored so a later subscription check sees this buy without
                                    // waiting for another purchase query.
                                    purchaseMap.put(data.chargeId, purchase);


                                    try {
                                        SkuDetails sd = mHelp.getSkuDetail(data.chargeId);
                                        // Price micros become units: 4990000 micros gives 4.99f.
                                        // If getSkuDetail returns null, the resulting exception is
                                        // caught and no Adjust event is sent.
                                        AdjustAPI.sendPayEvent(purchase.getOrderId(), sd.getPriceCurrencyCode(), sd.getPriceAmountMicros() / 1000000f);
                                    } catch (Throwable ignored) {}
                                }
                            }
                        }
                    });
                }
            });
        }
    }

    @Override
    protected void doUpgradeMonthCharge(final BuyInfo oldData, final BuyInfo newData, final PayCallback callback) {
        if (mHelp == null) {
            if (callback != null) {
                callback.OnFail(newData.chargeId, "初始化失败");
            }
            return;
        } else {
            runMain(new Runnable() {
                @Override
                public void run() {
                    // Unlike dealBuy, success here reports the bare new chargeId rather than JSON,
                    // and purchaseMap is not updated with the new purchase.
                    mHelp.initiatePurchaseFlow(newData.chargeId, oldData.chargeId, new _Callback() {
                        @Override
                        public void OnResult(Object obj) {
                            if (callback != null) {
                                Purchase purchase = (Purchase) obj;
                                if (purchase == null) {
                                    callback.OnFail(newData.chargeId, "");
                                } else {
                                    callback.OnSuccess(newData.chargeId);
                                }
                            }
                        }
                    });
                }
            });
        }
    }

    @Override
    public boolean onHandleActivityResult(int requestCode, int resultCode, Intent data) {
        // Always false, so Payment.HandleActivityResult, which forwards only to this provider,
        // also returns false.
        return false;
    }

    @Override
    protected void doCheckMulMonthValidate(List<BuyInfo> infos, PayCallback callback) {
        if(mHelp == null) {
            Logger.i("计费模块初始化失败");
            callback.OnFail("", "初始化失败");
        } else {
            // Collects chargeIndex values, not SKUs, for the items whose stored Purchase is in the
            // PURCHASED state.
            List<Integer> resultsIds = new ArrayList<>();

            try
            {
                for(int i = 0;i < infos.size();i++){
                    BuyInfo bi = infos.get(i);
                    if(bi != null){
                        Purchase purchase = null;

                        if(purchaseMap.containsKey(bi.chargeId)){
                            purchase = purchaseMap.get(bi.chargeId);
                        }

                        if (purchase != null && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                            resultsIds.add(bi.chargeIndex);
                        }
                    }
                }
            }
            catch (Exception e){
                callback.OnFail("", "检测包月状态异常");
                e.printStackTrace();
            }finally {
                // Joins the indexes with '|': owned indexes 3 and 7 give "3|7". If none is owned
                // the result is an empty string, and it is still sent through OnSuccess.
                String idsStr = "";
                for(int i = 0;i < resultsIds.size();i++){
                    if(i == resultsIds.size() - 1){
                        idsStr += String.valueOf(resultsIds.get(i));
                    }
                    else{
                        idsStr += String.valueOf(resultsIds.get(i)) + "|";
                    }
                }
                callback.OnSuccess(idsStr);
            }
        }
    }

    @Override
    public JSONObject getChargeDetailImmediate(int chargeIndex, String cId) {
        // Reads the detail cached by querySkuDetails. A null detail, or an error while building
        // the JSON, returns null.
        SkuDetails sd = mHelp.getSkuDetail(cId);

        JSONObject itemJson = null;
        if (sd == null) {
            itemJson = null;
        } else {
            itemJson = new JSONObject();
            try {
                itemJson.put("cIndex", chargeIndex);
                itemJson.put("productId", sd.getSku());
                // price_amount_micros is the raw micros value (4.99 is 4990000), while price is
                // the store's formatted price string.
                itemJson.put("price_amount_micros", sd.getPriceAmountMicros());
                itemJson.put("price_currency_code", sd.getPriceCurrencyCode());
                itemJson.put("price", sd.getPrice());
                // is_sub is 1 only when the SKU type is SUBS, otherwise 0.
                itemJson.put("is_sub", BillingClient.SkuType.SUBS.equals(sd.getType()) ? 1 : 0);
                itemJson.put("title", sd.getTitle());
                itemJson.put("description", sd.getDescription());
            } catch (Exception e) {
                e.printStackTrace();
                itemJson = null;
            }
        }
        return itemJson;
    }

    @Override
    public void doGetChargesDetailLogic(List<BuyInfo> infos, final _Callback callback) {
        JSONObject json = new JSONObject();

        // Entries are keyed by chargeId, so a duplicate id keeps the last detail. A null detail
        // makes org.json's put remove the key, so unknown SKUs are left out rather than stored as
        // null.
        for(int i = 0;i < infos.size();i++){
            BuyInfo bi = infos.get(i);

            JSONObject itemJson = getChargeDetailImmediate(bi.chargeIndex,bi.chargeId);
            try {
                json.put(bi.chargeId, itemJson);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        String s = json.toString();
        // The callback runs synchronously with the JSON text, which is "{}" when every lookup
        // failed.
        callback.OnResult(s);
    }

}
