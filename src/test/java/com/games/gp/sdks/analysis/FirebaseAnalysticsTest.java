/*
 * Checks that the Analystics calls reach Firebase Analytics with the expected event names and
 * parameter bundles. Each test reads FirebaseAnalytics.events, a static list holding each logged
 * event as an array of its name and its params Bundle. setUp clears that list after Init, so event
 * indices in the tests start at zero. Stream and campaign events are awaited with
 * TestUtil.waitFor, which suggests they may be logged off the calling thread. The charge check
 * reads its event at once.
 */
package com.games.gp.sdks.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import com.games.gp.sdks.GlobalHelper;
import com.games.gp.sdks.TestUtil;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class FirebaseAnalysticsTest {
    /**
     * Init runs against a freshly built activity that is also registered as the current one, and
     * only then is the event list emptied, so nothing Init logs counts toward the expected sizes.
     */
    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GlobalHelper.setCurrentActivity(activity);
        FirebaseAnalystics.Init(activity);
        FirebaseAnalytics.events.clear();
    }

    /**
     * Index 1 of each recorded entry is the params Bundle and index 0 is the event name.
     */
    private static Bundle params(int i) {
        return (Bundle) FirebaseAnalytics.events.get(i)[1];
    }

    @Test
    public void streamEventsAreQueuedWithTheirParams() {
        Analystics.sendStreamEvent("level_up", "5", 0);
        Analystics.sendStreamEventJson("shop_open", "{\"tab\":\"gems\",\"count\":3}", 0);

        // Both events are awaited together, and their order must match the call order, because
        // index 0 is checked as level_up and index 1 as shop_open.
        assertTrue(TestUtil.waitFor(() -> FirebaseAnalytics.events.size() == 2, 5000));
        assertEquals("level_up", FirebaseAnalytics.events.get(0)[0]);
        assertEquals("5", params(0).getString("action"));
        // The plain stream call puts its value "5" under "action" and adds no "category" key.
        assertFalse(params(0).containsKey("category"));
        assertEquals("shop_open", FirebaseAnalytics.events.get(1)[0]);
        assertEquals("gems", params(1).getString("tab"));
        // The JSON number 3 comes back as the string "3", so numeric JSON fields are stored as
        // strings, not as numbers.
        assertEquals("3", params(1).getString("count"));
    }

    @Test
    public void chargeSuccessLogsPurchaseWithValue() {
        // There is no wait after this call, so the test relies on the purchase event already being
        // in the list when sendChargeSuccess returns.
        Analystics.sendChargeSuccess("shop", "{\"id\":\"gem_1\",\"name\":\"Gems\",\"price\":\"0.99\",\"index\":\"2\"}");

        assertEquals(FirebaseAnalytics.Event.ECOMMERCE_PURCHASE, FirebaseAnalytics.events.get(0)[0]);
        Bundle p = params(0);
        // The price string "0.99" is parsed into the double 0.99 under VALUE, with a fixed
        // currency of USD and affiliation "Game".
        assertEquals(0.99, p.getDouble(FirebaseAnalytics.Param.VALUE), 0);
        assertEquals("USD", p.getString(FirebaseAnalytics.Param.CURRENCY));
        assertEquals("Game", p.getString(FirebaseAnalytics.Param.AFFILIATION));
        ArrayList<Bundle> items = p.getParcelableArrayList(FirebaseAnalytics.Param.ITEMS);
        assertEquals("gem_1", items.get(0).getString(FirebaseAnalytics.Param.ITEM_ID));
        assertEquals(2, items.get(0).getLong(FirebaseAnalytics.Param.QUANTITY));
        // The item Bundle takes its ITEM_ID from "id" and its QUANTITY from "index", so "2"
        // becomes the long 2, while the price stays only on the outer bundle.
        assertFalse(items.get(0).containsKey(FirebaseAnalytics.Param.VALUE));
    }

    @Test
    public void campaignLogIsNamedCampaignDetails() {
        Analystics.SendCampaignLog("c1");

        // The campaign id is logged as the ITEM_ID of a CAMPAIGN_DETAILS event.
        assertTrue(TestUtil.waitFor(() -> FirebaseAnalytics.events.size() == 1, 5000));
        assertEquals(FirebaseAnalytics.Event.CAMPAIGN_DETAILS, FirebaseAnalytics.events.get(0)[0]);
        assertEquals("c1", params(0).getString(FirebaseAnalytics.Param.ITEM_ID));
    }
}
