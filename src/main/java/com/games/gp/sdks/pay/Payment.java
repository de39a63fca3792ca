/*
 * Static entry points through which Unity buys items, upgrades subscriptions, checks subscription
 * status and fetches product details. InitPay creates one PayBase per store by reflection and
 * registers it in payLogics under a type key. Each later call parses its JSON goods info into a
 * BuyInfo and routes it to the provider named by its type, which defaults to "gp". Results go back
 * to Unity through UnityHelper.UnitySendMessage, using the caller-supplied object name with
 * OnSuccess or OnFail. InitPay must run before any buy, check or detail call, because routing
 * looks the provider up in payLogics.
 */
package com.games.gp.sdks.pay;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.games.gp.sdks.DataCenter;
import com.games.gp.sdks.Logger;
import com.games.gp.sdks.UnityHelper;
import com.games.gp.sdks.Utils;
import com.games.gp.sdks._Callback;
import com.games.gp.sdks.share.FacebookShareManager;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Payment {

    /**
     * Maps a type key ("gp", "mi", "oppo", "huawei", "samsung", "vivo") to its provider. A key is
     * present only when that store's class loaded and its dealInit did not throw.
     */
    private static HashMap<String, PayBase> payLogics = new HashMap<>();

    /**
     * Always asks the Google provider, passing cIndex -1, and turns a null detail into an empty
     * string.
     */
    public static String getChargeDetailImmediate(String cId){
        JSONObject json = getPayLogic("gp").getChargeDetailImmediate(-1,cId);
        return json==null?"":json.toString();
    }

    private static PayBase getPayLogic(String type){
        // Returns null for a type that was never registered.
        return payLogics.containsKey(type)?payLogics.get(type):null;
    }

    public static void InitPay(Activity mainActivity) {
        //google
        if(!TextUtils.isEmpty(DataCenter.GetStringFromConfig("googlePayId", ""))) {
            try {
                // Each store is loaded by name, so when forName throws, that store is skipped and
                // the rest still initialise. The first public constructor is called with no
                // arguments.
                Class<?> cls_gp = Class.forName("com.games.gp.sdks.pay.GooglePay");
                Constructor<?> ins_gp = cls_gp.getConstructors()[0];
                PayBase gpPay = (PayBase) ins_gp.newInstance();
                gpPay.dealInit(mainActivity);
                payLogics.put("gp", gpPay);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }else{
            Logger.e("你需要在cha.chg中配置谷歌计费的ID----googlePayId");
            Utils.tryShowTestToast("没有谷歌支付???，请确认");
        }

        //小米
        if(DataCenter.hasMiPay()){
            try {
                Class<?> cls_gp = Class.forName("com.games.gp.sdks.pay.MiPay");
                Constructor<?> ins_gp = cls_gp.getConstructors()[0];
                PayBase miPay = (PayBase) ins_gp.newInstance();
                miPay.dealInit(mainActivity);
                payLogics.put("mi", miPay);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //欧拍
        try {
            Class<?> cls_gp = Class.forName("com.games.gp.sdks.pay.OPPOPay");
            Constructor<?> ins_gp = cls_gp.getConstructors()[0];
            PayBase oppoPay = (PayBase) ins_gp.newInstance();
            oppoPay.dealInit(mainActivity);
            payLogics.put("oppo", oppoPay);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //华为
        try{
            Class<?> cls_gp = Class.forName("com.games.gp.sdks.pay.HUAWEIPay");
            Constructor<?> ins_gp = cls_gp.getConstructors()[0];
            PayBase huaweiPay = (PayBase) ins_gp.newInstance();
            huaweiPay.dealInit(mainActivity);
            payLogics.put("huawei", huaweiPay);
        }catch (Exception e){
            e.printStackTrace();
        }

        //三星
        try{
            Class<?> cls_gp = Class.forName("com.games.gp.sdks.pay.SamsungPay");
            Constructor<?> ins_gp = cls_gp.getConstructors()[0];
            PayBase samsungPay = (PayBase) ins_gp.newInstance();
            samsungPay.dealInit(mainActivity);
            payLogics.put("samsung", samsungPay);
        }catch (Exception e){
            e.printStackTrace();
        }

        //VIVO
        try{
            Class<?> cls_gp = Class.forName("com.games.gp.sdks.pay.VIVOPay");
            Constructor<?> ins_gp = cls_gp.getConstructors()[0];
            PayBase vivoPay = (PayBase) ins_gp.newInstance();
            vivoPay.dealInit(mainActivity);
            payLogics.put("vivo", vivoPay);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    //1 包月
    public static void CheckMonthValidate(String goodsInfo , final String callbackName) {
        ArrayList<BuyInfo> infos = new ArrayList<>();
        BuyInfo b = parse(goodsInfo);
        if(b != null){
            b.isMonth = true;
            infos.add(b);
        }

        CheckMonthsValidate(infos,callbackName);
    }

    //*批量
    public static void CheckMulMonthValidate(String goodsInfos , final String callbackName){
        ArrayList<BuyInfo> infos = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(goodsInfos);
            for(int i = 0;i < array.length();i++) {
                BuyInfo b = parse(array.getJSONObject(i).toString());
                if(b != null){
                    b.isMonth = true;
                    infos.add(b);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        CheckMonthsValidate(infos,callbackName);
    }

    /**
     * Returns null only when info is not a JSON object; missing fields fall back to defaults. For
     * example, {"code":"vip1","cId":2} gives type "gp", price "0", chargeIndex 2 and isMonth
     * false.
     */
    private static BuyInfo parse(String info){
        BuyInfo p = null;

        try {
            JSONObject json = new JSONObject(info);
            p = new BuyInfo();
            p.payType = json.optString("type", "gp");
            p.chargeId = json.optString("code","");
            p.chargeName = json.optString("name","");
            p.chargePrice = json.optString("price","0");
            p.chargeIndex = json.optInt("cId",-1);
            p.isMonth = json.optInt("month",0)==1;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return p;
    }

    /**
     * Every item goes to the provider of the first item's payType, whatever types the others
     * carry. Unity's OnFail always receives an empty string, while OnSuccess receives the
     * provider's result, which for Google is the '|'-joined chargeIndex list.
     */
    private static void CheckMonthsValidate(List<BuyInfo> goodsInfo , final String callbackName) {
        Logger.e("CheckMonthValidate");
        PayCallback callback = new PayCallback() {
            @Override
            public void OnSuccess(String goodsId) {
                Logger.d("CheckMonthValidate OnSuccess " + goodsId);
                UnityHelper.UnitySendMessage(callbackName, "OnSuccess", goodsId);
            }

            @Override
            public void OnFail(String goodsId, String failMessage) {
                Logger.d("CheckMonthValidate OnFail " + goodsId + "__" + failMessage);
                UnityHelper.UnitySendMessage(callbackName, "OnFail", "");
            }
        };

        if(goodsInfo == null || goodsInfo.size() == 0){
            callback.OnFail("","no data");
        }
        else
        {
            getPayLogic(goodsInfo.get(0).payType).CheckMulMonthValidate(goodsInfo,callback);
        }
    }

    //批量
    public static void GetChargesDetail(String goodsInfos , final String callbackName){
        ArrayList<BuyInfo> infos = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(goodsInfos);
            for(int i = 0;i < array.length();i++) {
                BuyInfo b = parse(array.getJSONObject(i).toString());
                if(b != null){
                    infos.add(b);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        _Callback callback = new _Callback() {
            @Override
            public void OnResult(Object obj) {
                String s = "";
                if (obj == null) {
                    s = "";
                } else {
                    s = obj.toString();
                }

                Logger.d("GetChargesDetail onresult " + s);
                UnityHelper.UnitySendMessage(callbackName, "OnSuccess", s);
            }
        };

        if (infos == null || infos.size() == 0) {
            callback.OnResult(null);
        } else {
            // Routed by the first item's type, as in the subscription check.
            getPayLogic(infos.get(0).payType).doGetChargesDetail(infos, callback);
        }
    }

    public static void Buy(final String goodInfo, final String callbackName) {
        Buy(goodInfo,false,callbackName);
    }

    /**
     * The isMonth argument overrides the month field in goodInfo, and it later chooses between the
     * subscribe and purchase Facebook events.
     */
    public static void Buy(final String goodInfo, boolean isMonth,final String callbackName) {
        final BuyInfo data = parse(goodInfo);
        data.isMonth = isMonth;

        PayCallback callback = new PayCallback() {
            @Override
            public void OnSuccess(String result) {
                String orderId = "";
                String goodsId = "";
                // Google reports success as JSON with goodsId and orderId. A result that is not
                // JSON is taken as the goods id itself and leaves orderId empty.
                try {
                    JSONObject json = new JSONObject(result);
                    goodsId = json.optString("goodsId", "");
                    orderId = json.optString("orderId", "");
                } catch (Throwable ignored) {
                    goodsId = result;
                }
                Logger.d("Buy OnSuccess " + goodsId);
                UnityHelper.UnitySendMessage(callbackName, "OnSuccess", goodsId);

                // Facebook events are logged only when an order id came back. chargePrice is
                // parsed as a float, so the default "0" logs 0, and a non-numeric price is skipped
                // through the caught exception.
                if (!TextUtils.isEmpty(orderId)) {
                    try {
                        if (data.isMonth) {
                            FacebookShareManager.logSubscribeEvent(orderId, Float.parseFloat(data.chargePrice));
                        } else {
                            FacebookShareManager.logPurchaseEvent(Float.parseFloat(data.chargePrice));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void OnFail(String goodsId, String failMessage) {
                Logger.d("Buy OnFail " + goodsId + "__" + failMessage);
                // Failure goes to Unity as JSON with goodsId and msg, whereas the subscription
                // check sends an empty string.
                JSONObject json = new JSONObject();
                try {
                    json.put("goodsId", goodsId);
                    json.put("msg", failMessage);
                } catch (Exception ignored) {}
                UnityHelper.UnitySendMessage(callbackName, "OnFail", json.toString());
            }
        };

        // The provider reports back through data.callback, so it must be set before routing.
        data.callback = callback;

        getPayLogic(data.payType).Buy(data);
    }

    public static void upgradeMonthCharge(String oldGoodsInfo, String newGoodsInfo, final String callbackName) {
        PayCallback callback = new PayCallback() {
            @Override
            public void OnSuccess(String goodsId) {
                Logger.d("UpGrade OnSuccess " + goodsId);
                UnityHelper.UnitySendMessage(callbackName, "OnSuccess", goodsId);
            }

            @Override
            public void OnFail(String goodsId, String failMessage) {
                Logger.d("UpGrade OnFail " + goodsId + "__" + failMessage);
                JSONObject json = new JSONObject();
                try {
                    json.put("goodsId", goodsId);
                    json.put("msg", failMessage);
                } catch (Exception ignored) {
                }
                UnityHelper.UnitySendMessage(callbackName, "OnFail", json.toString());
            }
        };

        BuyInfo oldInfo = parse(oldGoodsInfo);
        oldInfo.isMonth = true;

        BuyInfo newInfo = parse(newGoodsInfo);
        newInfo.isMonth = true;

        // Routed by the new item's type; both items are forced to subscriptions whatever their
        // month field says.
        getPayLogic(newInfo.payType).upgradeMonthCharge(oldInfo,newInfo,callback);
    }

    public static boolean HandleActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.d("onActivityResult(" + requestCode + "," + resultCode + "," + data);

        // Only the Google provider receives activity results; no other store is consulted here.
        PayBase gpPay = getPayLogic("gp");
        if (gpPay != null) {
            return gpPay.onHandleActivityResult(requestCode, resultCode, data);
        }
        return false;
    }

    /**
     * Stores the lists in PaymentConfig's static fields, replacing any earlier ones; null arrays
     * are accepted and logged as null.
     */
    public static void setProducts(String[] normalProducts, String[] monthProducts){
        PaymentConfig.mAllNormalProducts = normalProducts;
        PaymentConfig.mAllMonthProducts = monthProducts;
        Logger.e("mAllNormalProducts setProducts " +( PaymentConfig.mAllNormalProducts == null) );
        Logger.e("mAllMonthProducts setProducts " +( PaymentConfig.mAllMonthProducts == null) );

        if(PaymentConfig.mAllNormalProducts != null)
            Logger.e(Arrays.deepToString(PaymentConfig.mAllNormalProducts));
        if(PaymentConfig.mAllMonthProducts != null)
            Logger.e(Arrays.deepToString(PaymentConfig.mAllMonthProducts));
    }

}
