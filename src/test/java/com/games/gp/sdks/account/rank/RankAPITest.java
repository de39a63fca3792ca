/*
 * Checks that RankAPI.getPvpRankT posts to commonpvp/getRank and hands the backend's reply,
 * unchanged, to UnityPlayer as a message for the game object "SDKLinkUI" under the given callback
 * name. setUp resets the shared backend, clears the recorded UnityPlayer messages and sets a fresh
 * current activity.
 */
package com.games.gp.sdks.account.rank;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import backend.BackendServer;

import com.games.gp.sdks.GlobalHelper;
import com.games.gp.sdks.TestUtil;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RankAPITest {
    @Before
    public void setUp() {
        BackendServer.get().reset();
        UnityPlayer.messages.clear();
        GlobalHelper.setCurrentActivity(Robolectric.buildActivity(Activity.class).setup().get());
    }

    @Test
    public void rankReplyReachesTheGamesCallback() throws Exception {
        String reply = "{\"status\":1,\"data\":[{\"uid\":7,\"value\":12}]}";
        BackendServer.get().reply("commonpvp/getRank", reply);
        // Worked example of the request mapping: the start rank -5 is asserted to go out as "0",
        // and the flag true as "1".
        RankAPI.getPvpRankT("weekly", -5, 10, true, "OnRank");
        assertTrue(TestUtil.waitFor(() -> !UnityPlayer.messages.isEmpty(), 5000));
        // A message is an array of game object, method name and payload; the payload must equal
        // the raw reply text.
        assertArrayEquals(new String[]{"SDKLinkUI", "OnRank", reply}, UnityPlayer.messages.get(0));
        JSONObject sent = new JSONObject(BackendServer.get().requests("commonpvp/getRank").get(0).body);
        assertEquals("0", sent.getString("startR"));
        assertEquals("1", sent.getString("old"));
    }
}
