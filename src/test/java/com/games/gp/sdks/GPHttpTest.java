/*
 * Checks the order in which GPHttp answers a post. A value held in Firebase Remote Config under
 * the key the test pairs with a URL is returned without contacting the backend, and a URL with no
 * such value goes to the backend. Once remote config is marked incomplete, a reply the SDK rejects
 * falls back to the remote value. setUp points GlobalHelper's IConnect at GPSDK so that remote
 * lookups reach FirebaseRemoteConfigManager.
 */
package com.games.gp.sdks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.games.gp.sdks.account.GPSDK;
import com.games.gp.sdks.config.FirebaseRemoteConfigManager;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class GPHttpTest {
    private BackendServer server;

    @Before
    public void setUp() {
        server = BackendServer.get();
        server.reset();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GlobalHelper.setCurrentActivity(activity);
        // the join ShellMainActivity makes: remote values come from GPSDK
        GlobalHelper.setConnectImpl(new IConnect() {
            public void onLoginResult(boolean flag) {
            }

            public void onRegResult(boolean flag) {
            }

            public String getRemoteStringParam(String key, String defaultValue) {
                return GPSDK.getRemoteStringParam(key, defaultValue);
            }
        });
        // values is static and outlives each test, so it is emptied to keep keys from leaking
        // between tests.
        FirebaseRemoteConfig.values.clear();
    }

    /**
     * Stores the value in the shared map, then initModule fetches it; the fetch finishes
     * asynchronously, so waitFor polls for up to 5000 ms until the manager reads the same value
     * back.
     */
    private void fetchRemoteConfig(String key, String value) {
        FirebaseRemoteConfig.values.put(key, value);
        FirebaseRemoteConfigManager.initModule();
        assertTrue(TestUtil.waitFor(() -> value.equals(FirebaseRemoteConfigManager.getString(key, "")), 5000));
    }

    @Test
    public void postIsAnsweredFromRemoteConfigFirst() throws Exception {
        String remote = "{\"status\":1,\"data\":{\"show_type\":2}}";
        fetchRemoteConfig("gmgADIssue2", remote);

        // The remote string comes back verbatim, and the next line confirms the backend saw no
        // request.
        assertEquals(remote, GPHttp.postString(URLConfig.URL_SHELL_DATA, "data", new JSONObject()));
        assertTrue(server.requests("apporder/gmgADIssue2").isEmpty());

        // URL_GMG_GAME_INFO has no remote value here, so the post reaches apporder/getGmginfo and
        // the scripted reply is returned unchanged.
        server.reply("apporder/getGmginfo", "{\"status\":1,\"data\":[{\"id\":3}]}");
        JSONObject body = new JSONObject().put("adversion", "11");
        assertEquals("{\"status\":1,\"data\":[{\"id\":3}]}",
                GPHttp.postString(URLConfig.URL_GMG_GAME_INFO, "data", body));
        // The body reaches the backend as given, with adversion 11 intact.
        assertEquals("11", new JSONObject(server.requests("apporder/getGmginfo").get(0).body).getString("adversion"));
    }

    @Test
    public void rejectedReplyFallsBackToRemoteValue() {
        String remote = "{\"status\":1,\"data\":{\"title\":\"exit\"}}";
        fetchRemoteConfig("gmgADIssue3", remote);
        // a later fetch failed: the activated values stay, but are no longer read first
        GPHttp.setRemoteConfigComplete(false);
        // A status 1 reply whose data is an empty object; the test expects GPHttp to make exactly
        // one request, then return the remote value instead of this reply.
        server.reply("apporder/gmgADIssue3", "{\"status\":1,\"data\":{}}");

        // A null body is accepted.
        assertEquals(remote, GPHttp.postString(URLConfig.URL_EXIT_DATA, "data", null));
        assertEquals(1, server.requests("apporder/gmgADIssue3").size());
        // with no remote value the rejected reply is returned as it is
        assertEquals("{\"status\":0}", GPHttp.postString(URLConfig.URL_GMA_AD, "data", null));
    }
}
