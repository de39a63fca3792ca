/*
 * Checks that a deferred app link from the Facebook SDK is posted to log/facebookLinks once, and
 * that a stored send flag of 1 stops a later game start from posting again. setUp resets the
 * backend, installs a fresh activity as the current one, and clears both the flag and the deferred
 * link, so each test starts with nothing sent.
 */
package com.games.gp.sdks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import backend.BackendServer;

import com.facebook.applinks.AppLinkData;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FBAppLinksParserTest {
    private BackendServer b;
    private Activity act;

    @Before
    public void setUp() {
        b = BackendServer.get();
        b.reset();
        act = Robolectric.buildActivity(Activity.class).setup().get();
        GlobalHelper.setCurrentActivity(act);
        // Flag 0 means not yet sent; the test later waits for it to become 1, which it expects
        // only after the server's status 1 reply.
        DataCenter.SetIntToSp("__fb_links_send_flag__", 0);
        AppLinkData.setDeferredAppLinkData(null);
    }

    @Test
    public void deferredLinkIsPostedOnceTheServerTookIt() throws Exception {
        Bundle args = new Bundle();
        args.putString("campaign", "c1");
        // Each of these four fields, ref, the one-entry argument bundle, the target URI and the
        // promotion code, is expected back by name in the posted JSON.
        AppLinkData.setDeferredAppLinkData(new AppLinkData("ref1", args, null, Uri.parse("game://open"), "PROMO"));
        b.reply("log/facebookLinks", "{\"status\":1}");

        FBAppLinksParser.onGameStart(act);
        // The post completes off the main thread, so waitFor keeps draining the main looper and
        // polling for up to 5000 ms.
        assertTrue(TestUtil.waitFor(() -> DataCenter.GetIntFromSp("__fb_links_send_flag__", 0) == 1, 5000));
        JSONObject sent = new JSONObject(b.requests("log/facebookLinks").get(0).body);
        assertEquals("ref1", sent.getString("ref"));
        // argumentBundle arrives as a JSON string nested inside the body, so it is parsed a second
        // time to read campaign.
        assertEquals("c1", new JSONObject(sent.getString("argumentBundle")).getString("campaign"));
        assertEquals("game://open", sent.getString("targetUri"));
        assertEquals("PROMO", sent.getString("promotionCode"));

        // Drains leftover main-looper tasks so that the idle check below sees only what the second
        // onGameStart posts.
        shadowOf(Looper.getMainLooper()).idle();
        FBAppLinksParser.onGameStart(act);
        // with the flag set it returns at once: no fetch is posted
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
        assertEquals(1, b.requests("log/facebookLinks").size());
    }
}
