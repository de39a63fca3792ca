/*
 * Reports events to Adjust: an ad event uses the caller's key as its event token, while a purchase
 * uses the fixed purchase token and carries revenue, currency and order id.
 */
package com.games.gp.sdks;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;

public class AdjustAPI {
    private static final String PAY_EVENT_TOKEN = "purchase";

    public static void sendAdEvent(String key) {
        Adjust.trackEvent(new AdjustEvent(key));
    }

    public static void sendPayEvent(String orderId, String currency, float amount) {
        AdjustEvent event = new AdjustEvent(PAY_EVENT_TOKEN);
        event.setRevenue(amount, currency);
        event.setOrderId(orderId);
        Adjust.trackEvent(event);
    }
}
