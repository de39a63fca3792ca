/*
 * Exercises LogBiz's two send paths against a fake backend. setUp empties LogCache's static cache
 * and sending set through reflection, resets the backend and scripts replies for user/getAllParam
 * and log/addRechargeLog. It then loads the params, so every test starts with them in place. Log
 * id 1 is expected to post at once. Log id 8 is expected to stay cached until LogCache.flush, and
 * two back-to-back flushes must post its record only once.
 */
package com.games.gp.sdks.account.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import backend.BackendServer;

import com.games.gp.sdks.GlobalHelper;
import com.games.gp.sdks.TestUtil;
import com.games.gp.sdks.account.AllParamBiz;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class LogBizTest {
    private BackendServer b;

    @Before
    public void setUp() throws Exception {
        // the cache is static: records an earlier test's upload has not dropped yet would go too
        Field cache = LogCache.class.getDeclaredField("cache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // The sending set is cleared as well, so a record an earlier test left marked as in flight
        // cannot hold back or duplicate this test's post.
        Field sending = LogCache.class.getDeclaredField("sending");
        sending.setAccessible(true);
        ((Set<?>) sending.get(null)).clear();
        // The backend is a shared singleton, so reset drops the replies and recorded requests of
        // earlier tests.
        b = BackendServer.get();
        b.reset();
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        GlobalHelper.setCurrentActivity(act);
        // Both replies are scripted before getAllParam below, so the call made right after them
        // finds its reply. The log_init list has eight entries, all 1.
        b.reply("user/getAllParam", "{\"status\":1,\"data\":{\"log_init\":[1,1,1,1,1,1,1,1]}}");
        b.reply("log/addRechargeLog", "{\"status\":1}");
        AllParamBiz.getInstance(act).getAllParam("");
    }

    /**
     * Parses the body of the i-th recorded addRechargeLog request as JSON. Each body carries a
     * logid and a data array of records.
     */
    private JSONObject sent(int i) throws Exception {
        return new JSONObject(b.requests("log/addRechargeLog").get(i).body);
    }

    @Test
    public void deathLogIsFlushedAtOnce() throws Exception {
        LogBiz log = LogBiz.getInstance();
        log.initLog(1);
        log.setDeathScore(900);
        log.setDeathHeroId("h7");
        log.sendLog(1, "stage3");
        // Polls until exactly one post has reached the backend; the assertion fails if that does
        // not happen within 5000 ms.
        assertTrue(TestUtil.waitFor(() -> b.requests("log/addRechargeLog").size() == 1, 5000));
        assertEquals(1, sent(0).getInt("logid"));
        JSONObject record = sent(0).getJSONArray("data").getJSONObject(0);
        assertEquals(900, record.getInt("score"));
        assertEquals("h7", record.getString("heroId"));
        assertEquals("stage3", record.getString("key"));
    }

    @Test
    public void pageLogWaitsForTheNextFlush() throws Exception {
        LogBiz log = LogBiz.getInstance();
        log.initLog(8);
        log.setPageTo("shop");
        log.sendLog(8);
        // a flush would post within this
        TestUtil.waitFor(() -> !b.requests("log/addRechargeLog").isEmpty(), 300);
        // Nothing was posted in the short wait above, so the page record is still only cached.
        assertEquals(0, b.requests("log/addRechargeLog").size());
        // the home key and the pause flush at the same time: the record goes once
        LogCache.flush();
        LogCache.flush();
        assertTrue(TestUtil.waitFor(() -> b.requests("log/addRechargeLog").size() == 1, 5000));
        assertEquals(8, sent(0).getInt("logid"));
        assertEquals("shop", sent(0).getJSONArray("data").getJSONObject(0).getString("to"));
        // The result is ignored: this only leaves time for a second post, which the next assertion
        // rules out.
        TestUtil.waitFor(() -> b.requests("log/addRechargeLog").size() > 1, 300);
        assertEquals(1, b.requests("log/addRechargeLog").size());
    }
}
