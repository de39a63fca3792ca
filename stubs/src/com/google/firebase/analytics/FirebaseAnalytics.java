/*
 * Stand-in for Firebase Analytics (com.google.firebase.analytics.FirebaseAnalytics): there is no
 * Firebase backend here. logEvent prints each event and keeps it, so runs and tests can read what
 * the SDK logged; an event without a name is refused, as Firebase does.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FirebaseAnalytics {
    /** Every event logged: {name, params Bundle}, oldest first. */
    public static final List<Object[]> events = Collections.synchronizedList(new ArrayList<Object[]>());

    private static FirebaseAnalytics instance;

    public static class Param {
        public static final String ITEM_ID = "item_id";
        public static final String ITEM_NAME = "item_name";
        public static final String PRICE = "price";
        public static final String CURRENCY = "currency";
        public static final String QUANTITY = "quantity";
        public static final String ITEMS = "items";
        public static final String ITEM_LIST = "item_list";
        public static final String AFFILIATION = "affiliation";
        public static final String VALUE = "value";
    }

    public static class Event {
        public static final String VIEW_SEARCH_RESULTS = "view_search_results";
        public static final String ADD_TO_CART = "add_to_cart";
        public static final String ECOMMERCE_PURCHASE = "ecommerce_purchase";
        public static final String CAMPAIGN_DETAILS = "campaign_details";
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        // Only a missing name is refused here; the real SDK also drops names over 40 characters or
        // with reserved prefixes.
        if (name == null || name.isEmpty()) {
            System.err.println("FirebaseAnalytics: event name is required, event dropped: " + params);
            return;
        }
        System.out.println("FirebaseAnalytics logEvent " + name + " " + params);
        events.add(new Object[]{name, params});
    }
}
