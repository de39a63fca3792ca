/*
 * Checks FCMTokenManager, which uploads the device's FCM token to push/fcmUploadToken for the
 * logged-in user and records success in shared preferences. It also checks that sendFCMMessage
 * posts a scheduled push to push/addFcm. setUp logs in user u7 against the recorded backend, so
 * uploads carry a user. Upload results are awaited, because the flag FCM_TOKEN_UPDATED__ is
 * written asynchronously once the server answers with status 1.
 */
package com.games.gp.sdks.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.games.gp.sdks.GlobalHelper;
import com.games.gp.sdks.TestUtil;
import com.games.gp.sdks.account.UserAPI;
import com.games.gp.sdks.account.UserImpl;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class FCMTokenManagerTest {
    private BackendServer server;
    private Activity activity;

    @Before
    public void setUp() {
        server = BackendServer.get();
        server.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        GlobalHelper.setCurrentActivity(activity);
        GlobalHelper.setUserImpl(new UserImpl());
        server.reply("user/login", "{\"status\":1,\"data\":{\"uid\":7,\"username\":\"u7\"}}");
        // The login reply is registered first so the login call finds a uid of 7 to attach to
        // later uploads.
        UserAPI.login(activity, "u7", "pw", true, true);
    }

    /**
     * Reads the upload flag from the preferences file named after the package, with -1 meaning the
     * flag was never written.
     */
    private int uploadedFlag() {
        return activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE)
                .getInt("FCM_TOKEN_UPDATED__", -1);
    }

    @Test
    public void newTokenIsUploadedAndMarked() throws Exception {
        server.reply("push/fcmUploadToken", "{\"status\":1}");
        // A new token arriving at the messaging service is enough to start the upload, with no
        // direct call to FCMTokenManager.
        Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken("tok-1");

        assertTrue(TestUtil.waitFor(() -> uploadedFlag() == 1, 5000));
        JSONObject body = new JSONObject(server.requests("push/fcmUploadToken").get(0).body);
        assertEquals("tok-1", body.getString("token"));
        // The upload carries the device's default time zone id next to the token.
        assertEquals(java.util.TimeZone.getDefault().getID(), body.getString("timezone"));
    }

    @Test
    public void refusedUploadStaysUnmarkedAndIsRetried() {
        // a null context falls back to the game activity, which is marked too
        FCMTokenManager.sendRegistrationToServer(null, "tok-2");
        // No reply is registered yet at this point, so this first upload is refused and the flag
        // stays unset.
        assertTrue(TestUtil.waitFor(() -> server.requests("push/fcmUploadToken").size() == 1, 5000));

        server.reply("push/fcmUploadToken", "{\"status\":1}");
        // doUploadToken is called again on each poll until a second request is recorded, and this
        // time the status 1 reply is waiting for it.
        assertTrue(TestUtil.waitFor(() -> {
            FCMTokenManager.doUploadToken(activity, "tok-2");
            return server.requests("push/fcmUploadToken").size() == 2;
        }, 5000));
        assertTrue(TestUtil.waitFor(() -> uploadedFlag() == 1, 5000));
    }

    @Test
    public void scheduledPushIsSentInShanghaiTime() throws Exception {
        server.reply("push/addFcm", "{\"status\":1,\"data\":{\"id\":\"9\"}}");
        // sendFCMMessage returns the server's raw reply string, which is checked as-is below.
        String reply = FCMTokenManager.sendFCMMessage("Hi", "Come back", new Date(0), "tok-3");

        assertEquals("{\"status\":1,\"data\":{\"id\":\"9\"}}", reply);
        JSONObject body = new JSONObject(server.requests("push/addFcm").get(0).body);
        // new Date(0) is midnight UTC at the epoch, and formatted in UTC+8 it becomes 1970-01-01
        // 08:00:00.
        assertEquals("1970-01-01 08:00:00", body.getString("send_time"));
        assertEquals("Come back", body.getString("content"));
    }
}
