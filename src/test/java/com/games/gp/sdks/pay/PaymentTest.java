/*
 * Checks the static Payment API as the game calls it, including init, buying, upgrading, price
 * queries, subscription checks and restoring unfinished purchases. setUp loads SKU details and
 * purchases into BillingClient and registers one in-app and two subscription products. Outcomes
 * are read from UnityPlayer.messages, where each entry holds the target object, the method and the
 * message. Work that Payment posts to the main looper is run with idle() before messages are read.
 */
package com.games.gp.sdks.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.games.gp.sdks.DataCenter;
import com.games.gp.sdks.GlobalHelper;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Payment's statics as the game calls them, over the billing stand-in (which answers unpaid). */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        UnityPlayer.messages.clear();
        // Micros are the price times 1,000,000, so $0.99 is 990000.
        BillingClient.setSkuDetails(
                details("coins", BillingClient.SkuType.INAPP, "$0.99", 990000),
                details("vip_month", BillingClient.SkuType.SUBS, "$4.99", 4990000),
                details("vip_year", BillingClient.SkuType.SUBS, "$39.99", 39990000));
        // With no arguments, this leaves no existing purchases for tests that do not set their
        // own.
        BillingClient.setPurchases();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        GlobalHelper.setCurrentActivity(activity);
        Payment.setProducts(new String[]{"coins"}, new String[]{"vip_month", "vip_year"});
    }

    private static SkuDetails details(String sku, String type, String price, long micros) throws Exception {
        return new SkuDetails(new JSONObject().put("productId", sku).put("type", type).put("price", price)
                .put("price_amount_micros", micros).put("price_currency_code", "USD")
                .put("title", sku).put("description", sku).toString());
    }

    private static Purchase purchase(String sku, String token, String signature) throws Exception {
        // Builds purchase JSON with an order id of "GPA." plus the token and a purchaseState of 0,
        // signed with the given signature.
        return new Purchase(new JSONObject().put("productId", sku).put("purchaseToken", token)
                .put("orderId", "GPA." + token).put("purchaseState", 0).toString(), signature);
    }

    /**
     * The goods JSON the game passes in: code is the product id, and cId is echoed back by the
     * price and subscription queries.
     */
    private static String goods(String code, int cId, int month) {
        return "{\"type\":\"gp\",\"code\":\"" + code + "\",\"name\":\"n\",\"price\":\"0.99\",\"cId\":" + cId
                + ",\"month\":" + month + "}";
    }

    private void initPay() {
        Payment.InitPay(activity);
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Messages sent to one game object, as {method, message}. */
    private static List<String[]> sentTo(String object) {
        List<String[]> found = new ArrayList<>();
        // The list is copied while its lock is held, so a message added during iteration cannot
        // break the loop.
        synchronized (UnityPlayer.messages) {
            for (String[] m : UnityPlayer.messages) {
                if (m[0].equals(object)) {
                    found.add(new String[]{m[1], m[2]});
                }
            }
        }
        return found;
    }

    /**
     * Requires exactly one message to the object, an OnFail whose JSON names the failed goodsId.
     */
    private static void assertOnlyFail(String object, String goodsId) throws Exception {
        List<String[]> sent = sentTo(object);
        assertEquals(1, sent.size());
        assertEquals("OnFail", sent.get(0)[0]);
        assertEquals(goodsId, new JSONObject(sent.get(0)[1]).getString("goodsId"));
    }

    @Test
    public void initQueriesDetailsAndBuyEndsInOnFailWhenUnpaid() throws Exception {
        initPay();
        // After init the details are cached, so the immediate query returns the loaded JSON
        // including price_amount_micros.
        assertEquals(990000L, new JSONObject(Payment.getChargeDetailImmediate("coins")).getLong("price_amount_micros"));

        Payment.Buy(goods("coins", 0, 0), "BuyCb");
        idle();
        assertOnlyFail("BuyCb", "coins");

        // This overload takes a boolean true for the subscription, and it also ends in a single
        // OnFail.
        Payment.Buy(goods("vip_month", 1, 1), true, "MonthCb");
        idle();
        assertOnlyFail("MonthCb", "vip_month");
    }

    @Test
    public void buyOfUnknownProductFails() throws Exception {
        initPay();
        BillingClient.setPurchases(purchase("gems", "t9", "c2ln"));
        Payment.Buy(goods("gems", 5, 0), "BuyCb");
        idle();
        assertOnlyFail("BuyCb", "gems");
        // A product missing from the registered lists has no cached details, and the query returns
        // an empty string.
        assertEquals("", Payment.getChargeDetailImmediate("gems"));
    }

    @Test
    public void purchaseWithBadSignatureIsRefused() throws Exception {
        initPay();
        // The signature does not verify against the game key, so the purchase is refused instead
        // of delivered.
        BillingClient.setPurchases(purchase("coins", "t1", "YmFkIHNpZ25hdHVyZQ=="));
        Payment.Buy(goods("coins", 0, 0), "BuyCb");
        idle();
        assertOnlyFail("BuyCb", "coins");
    }

    @Test
    public void securityRefusesAnEmptyKeyOrSignature() throws Exception {
        String data = "{\"productId\":\"coins\"}";
        // Verification is refused when either the key or the signature is empty, whatever the data
        // is.
        assertFalse(Security.verifyPurchase("", data, "c2ln"));
        assertFalse(Security.verifyPurchase(DataCenter.getGPPublickKey(), data, ""));
    }

    @Test
    public void upgradeOfSubscriptionEndsInOnFailWhenUnpaid() throws Exception {
        initPay();
        Payment.upgradeMonthCharge(goods("vip_month", 1, 1), goods("vip_year", 2, 1), "UpCb");
        idle();
        // The failure names the target product vip_year, not vip_month, the one being replaced.
        assertOnlyFail("UpCb", "vip_year");
    }

    @Test
    public void priceQueryGivesCachedDetailsPerProduct() throws Exception {
        initPay();
        // The reply is sent without idle(), so the details are answered from the cache right away.
        Payment.GetChargesDetail("[" + goods("coins", 0, 0) + "," + goods("vip_month", 1, 1) + "]", "PriceCb");
        List<String[]> sent = sentTo("PriceCb");
        assertEquals("OnSuccess", sent.get(0)[0]);
        JSONObject result = new JSONObject(sent.get(0)[1]);
        JSONObject coins = result.getJSONObject("coins");
        // Each product in the reply is keyed by its code, with cIndex taken from cId, the price
        // string, is_sub of 0 for in-app and 1 for subscriptions, and the micros.
        assertEquals(0, coins.getInt("cIndex"));
        assertEquals("$0.99", coins.getString("price"));
        assertEquals(0, coins.getInt("is_sub"));
        assertEquals(1, result.getJSONObject("vip_month").getInt("is_sub"));
        assertEquals(4990000L, result.getJSONObject("vip_month").getLong("price_amount_micros"));
    }

    @Test
    public void subscriptionCheckListsTheValidOnes() throws Exception {
        // The subscription purchase is set before InitPay, so it is already known when the checks
        // run.
        BillingClient.setPurchases(purchase("vip_month", "t2", "c2ln"));
        initPay();
        Payment.CheckMulMonthValidate("[" + goods("vip_month", 3, 1) + "," + goods("vip_year", 4, 1) + "]", "SubCb");
        Payment.CheckMonthValidate(goods("vip_year", 4, 1), "SubCb");
        List<String[]> sent = sentTo("SubCb");
        assertEquals(2, sent.size());
        assertEquals("OnSuccess", sent.get(0)[0]);
        // The batch check answers with the cId of each valid subscription, here "3" for vip_month
        // alone.
        assertEquals("3", sent.get(0)[1]);
        assertEquals("OnSuccess", sent.get(1)[0]);
        // A single check on vip_year, which has no purchase, answers OnSuccess with an empty
        // string.
        assertEquals("", sent.get(1)[1]);
    }

    @Test
    public void unfinishedPurchaseIsConsumedAndRestoredAtStartOnce() throws Exception {
        BillingClient.setPurchases(purchase("coins", "t3", "c2ln"));
        initPay();
        // A second InitPay must not report the same unfinished purchase again.
        initPay();
        List<String[]> sent = sentTo("SDKLinkUI");
        assertEquals(1, sent.size());
        // The restored purchase is reported to the SDKLinkUI object as OnMissOrder with its
        // product id.
        assertEquals("OnMissOrder", sent.get(0)[0]);
        assertEquals("coins", sent.get(0)[1]);
    }
}
