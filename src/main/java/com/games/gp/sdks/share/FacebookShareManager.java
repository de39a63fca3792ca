/*
 * Sends the game's analytics events to Facebook through one static AppEventsLogger. The logger is
 * created by Init, or lazily on first use from the current activity. Purchase and subscribe events
 * carry the price as the summed value, with the currency fixed to USD.
 */
package com.games.gp.sdks.share;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;
import com.games.gp.sdks.GlobalHelper;

/**
 * Facebook app events of the game.
 */
public class FacebookShareManager {
    private static final String EVENT_ACTIVATED_APP = "fb_mobile_activate_app";
    private static final String EVENT_AD_IMPRESSION = "AdImpression";
    private static final String EVENT_COMPLETED_REGISTRATION = "fb_mobile_complete_registration";
    private static final String EVENT_PURCHASED = "fb_mobile_purchase";
    private static final String EVENT_SUBSCRIBE = "Subscribe";
    private static final String PARAM_CURRENCY = "fb_currency";
    private static final String PARAM_ORDER_ID = "fb_order_id";
    private static final String PARAM_VALUE = "value";
    /**
     * All prices are logged as US dollars, whatever store currency was paid.
     */
    private static final String CURRENCY = "USD";

    private static AppEventsLogger mLogger = null;

    /**
     * Nothing here needs activity results, so no listener is returned.
     */
    public static OnResultListener Init(Activity activity) {
        // Uses the application context so the logger does not hold the activity. A later Init
        // replaces any logger made lazily.
        mLogger = AppEventsLogger.newLogger(activity.getApplicationContext());
        return null;
    }

    /**
     * Works before Init with the current activity's application.
     */
    private static AppEventsLogger getLogger() {
        if (mLogger == null) {
            // GlobalHelper must hold a current activity when an event is sent before Init.
            mLogger = AppEventsLogger.newLogger(GlobalHelper.getmCurrentActivity().getApplicationContext());
        }
        return mLogger;
    }

    public static void sendEvent(String name, String value) {
        Bundle params = new Bundle();
        // The string value goes in as a parameter, not as the numeric value to sum.
        params.putString(PARAM_VALUE, value);
        getLogger().logEvent(name, params);
    }

    public static void sendAppActivatedEvent() {
        getLogger().logEvent(EVENT_ACTIVATED_APP);
    }

    public static void sendAdImpressionEvent() {
        getLogger().logEvent(EVENT_AD_IMPRESSION);
    }

    public static void sendCompletedRegistrationEvent() {
        getLogger().logEvent(EVENT_COMPLETED_REGISTRATION);
    }

    public static void logPurchaseEvent(float price) {
        Bundle params = new Bundle();
        params.putString(PARAM_CURRENCY, CURRENCY);
        // The float price widens to the double valueToSum; for example, 0.99f logs about 0.99 with
        // fb_currency USD.
        getLogger().logEvent(EVENT_PURCHASED, price, params);
    }

    public static void logSubscribeEvent(String orderId, float price) {
        Bundle params = new Bundle();
        params.putString(PARAM_CURRENCY, CURRENCY);
        params.putString(PARAM_ORDER_ID, orderId);
        getLogger().logEvent(EVENT_SUBSCRIBE, price, params);
    }
}
