/*
 * Runs UserImpl against the backend through these paths: quick registration followed by login,
 * reuse of the stored login record, dropping that record when the server rejects the user, profile
 * updates, CD-key redemption, the start-up ad dialog, and mail claiming through the list and
 * detail dialogs. setUp resets static login state and the message log so tests do not see each
 * other's logins. It then installs a UserImpl and an IConnect that records reg and login results
 * as strings, and scripts successful quickReg, login and getAllParam replies that a test may
 * override.
 */
package com.games.gp.sdks.account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import backend.BackendServer;

import com.games.gp.sdks.Action;
import com.games.gp.sdks.GlobalHelper;
import com.games.gp.sdks.IConnect;
import com.games.gp.sdks.IUser;
import com.games.gp.sdks.TestUtil;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UserImplTest {
    private BackendServer b;
    private Activity act;
    private IUser user;
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        b = BackendServer.get();
        b.reset();
        UnityPlayer.messages.clear();
        // These statics survive between tests in the same JVM, so they are reset by hand.
        Global.curAccount = null;
        Global.regTime = 0;
        // tryLoginTimes is a private static int, so reflection is used to zero it.
        Field tries = UserImpl.class.getDeclaredField("tryLoginTimes");
        tries.setAccessible(true);
        tries.setInt(null, 0);
        act = Robolectric.buildActivity(Activity.class).setup().get();
        GlobalHelper.setCurrentActivity(act);
        // as ShellMainActivity sets them
        GlobalHelper.setUserImpl(new UserImpl());
        GlobalHelper.setConnectImpl(new IConnect() {
            public void onLoginResult(boolean ok) { results.add("login " + ok); }
            public void onRegResult(boolean ok) { results.add("reg " + ok); }
            public String getRemoteStringParam(String key, String def) { return def; }
        });
        user = GlobalHelper.getUserImpl();
        b.reply("user/quickReg", "{\"status\":1,\"data\":{\"username\":\"g1\",\"password\":\"pw\"}}");
        b.reply("user/login", "{\"status\":1,\"data\":{\"uid\":42,\"nickname\":\"Ann\"}}");
        // The first test expects this log_init array to land in Constants.arrLogInit after login.
        b.reply("user/getAllParam", "{\"status\":1,\"data\":{\"log_init\":[1,0,1,0,0,0,0,1]}}");
    }

    /**
     * Body of the i-th request to path, in arrival order.
     */
    private String body(String path, int i) {
        return b.requests(path).get(i).body;
    }

    @Test
    public void firstLoginRegistersThenTheStoredRecordLogsIn() throws Exception {
        long before = System.currentTimeMillis();
        // With no stored record, login first posts quickReg, and only "reg true" is reported, not
        // "login true".
        user.login();
        assertEquals("[reg true]", results.toString());
        // The login post carries the credentials that the quickReg reply handed out.
        JSONObject sent = new JSONObject(body("user/login", 0));
        assertEquals("g1", sent.getString("username"));
        assertEquals("pw", sent.getString("password"));
        assertEquals("42", user.getUserId());
        assertEquals("Ann", user.getNickName());
        long regTime = user.getRegTime();
        // The registration time is stamped locally, no earlier than the start of the test.
        assertTrue(regTime >= before);
        assertArrayEquals(new int[]{1, 0, 1, 0, 0, 0, 0, 1}, com.games.gp.sdks.Constants.arrLogInit);

        // The second login uses the saved record: no new quickReg, the same stored password, an
        // unchanged regTime, and "login true" reported.
        user.login();
        assertEquals("[reg true, login true]", results.toString());
        assertEquals(1, b.requests("user/quickReg").size());
        assertEquals("pw", new JSONObject(body("user/login", 1)).getString("password"));
        assertEquals(regTime, user.getRegTime());
        // getAllParam is fetched after each successful login, hence two requests.
        assertEquals(2, b.requests("user/getAllParam").size());
    }

    @Test
    public void unknownUserDropsTheRecordSoTheNextLoginRegisters() {
        user.login();
        // A status -1 login reply is expected to report "login false" and delete the saved record.
        b.reply("user/login", "{\"status\":-1}");
        user.login();
        assertEquals("[reg true, login false]", results.toString());
        assertNull(new UserBiz(act).getLastLoginRecord());
        user.login();
        // With no record left, the third login registers again, giving two quickReg requests in
        // all.
        assertEquals(2, b.requests("user/quickReg").size());
    }

    @Test
    public void profileUpdateRenamesOnlyOnSuccess() throws Exception {
        user.login();
        // A status 0 reply must leave the cached nickname as Ann.
        b.reply("user/updateUser", "{\"status\":0}");
        user.updateUserInfo("555", "Bob");
        assertEquals("Ann", user.getNickName());
        b.reply("user/updateUser", "{\"status\":1}");
        // On status 1 the raw reply is returned and the nickname becomes Bob.
        assertEquals("{\"status\":1}", user.updateUserInfo("555", "Bob"));
        JSONObject sent = new JSONObject(body("user/updateUser", 1));
        assertEquals("Bob", sent.getString("nickname"));
        assertEquals("555", sent.getString("phone"));
        // Dropping the in-memory account makes getNickName read the saved record, which shows the
        // rename was stored too.
        Global.curAccount = null;
        assertEquals("Bob", user.getNickName());
    }

    @Test
    public void cdKeyReplyGoesToTheCallerAndTheGame() throws Exception {
        String reply = "{\"status\":1,\"data\":\"gold\"}";
        b.reply("plane/getCDKey", reply);
        // The same reply string goes back to the caller and to SDKLinkUI.onGotCDKey.
        assertEquals(reply, user.getCDKey("KEY1", true));
        assertEquals("KEY1", new JSONObject(body("plane/getCDKey", 0)).getString("cdkey"));
        assertArrayEquals(new String[]{"SDKLinkUI", "onGotCDKey", reply}, UnityPlayer.messages.get(0));
    }

    @Test
    public void startUpAdPageShowsTheHouseAd() throws Exception {
        // Serves real PNG bytes, the app's own icon, at img/ad.png.
        b.file("img/ad.png", Files.readAllBytes(Paths.get("src/main/res/mipmap/icon.png")));
        // imgUrl points back at the backend so the image download can succeed; linkUrl holds a
        // package name.
        b.reply("apporder/getGmginfo", "{\"status\":1,\"data\":{\"imgUrl\":\"" + b.url()
                + "img/ad.png\",\"linkUrl\":\"com.promo.game\"}}");
        user.getAdPage();
        // The dialog appears only after the reply and the image arrive off the main thread, so the
        // test waits for it.
        assertTrue(TestUtil.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing(), 5000));
    }

    @Test
    public void claimingAMailRewardsMarksItReadAndCloses() {
        // One unread, unclaimed mail of type 2 whose value is the reward handed to the game.
        b.reply("plane/getMailList", "{\"status\":1,\"data\":[{\"id\":\"m1\",\"type\":2,\"title\":\"Gift\","
                + "\"content\":\"For you\",\"value\":\"gold:100\",\"isRead\":0,\"isReward\":0}]}");
        final List<Boolean> closed = new ArrayList<>();
        user.showMailDialog(new Action<Boolean>() {
            public void onResult(Boolean v) { closed.add(v); }
        });
        assertTrue(TestUtil.waitFor(() -> ShadowDialog.getLatestDialog() != null, 5000));
        Dialog list = ShadowDialog.getLatestDialog();
        // Clicking the title in the list is expected to open a MailDetailDialog.
        find(list.getWindow().getDecorView(), TextView.class, "Gift").performClick();
        assertTrue(TestUtil.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MailDetailDialog, 5000));
        // The first Button in the detail dialog is the claim action.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), Button.class, null).performClick();
        assertTrue(TestUtil.waitFor(() -> !closed.isEmpty(), 5000));
        assertEquals("[true]", closed.toString());
        // The reward value reaches the game unchanged, followed by the unread count dropping to 0.
        assertArrayEquals(new String[]{"SDKLinkUI", "giveUserReward", "gold:100"}, UnityPlayer.messages.get(0));
        assertArrayEquals(new String[]{"SDKLinkUI", "OnMailCountChanged", "0"}, UnityPlayer.messages.get(1));
        // the server still says unread: the saved state wins
        assertEquals(0, user.getNeverReadMailNum());
    }

    @Test
    public void marketMailWithoutAPackageWarnsAndCloses() {
        // A type 5 mail whose value has nothing after the semicolon; opening it should show a
        // toast and close the detail dialog.
        b.reply("plane/getMailList", "{\"status\":1,\"data\":[{\"id\":\"m2\",\"type\":5,\"title\":\"Rate\","
                + "\"content\":\"Rate us\",\"value\":\"com.android.vending;\",\"isRead\":0,\"isReward\":0}]}");
        user.showMailDialog(new Action<Boolean>() {
            public void onResult(Boolean v) { }
        });
        assertTrue(TestUtil.waitFor(() -> ShadowDialog.getLatestDialog() != null, 5000));
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class, "Rate").performClick();
        assertTrue(TestUtil.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MailDetailDialog, 5000));
        Dialog detail = ShadowDialog.getLatestDialog();
        find(detail.getWindow().getDecorView(), Button.class, null).performClick();
        assertEquals("The app store cannot be opened.", ShadowToast.getTextOfLatestToast());
        assertFalse(detail.isShowing());
    }

    @Test
    public void clearAllLoginRecordForgetsTheLastLogin() {
        UserBiz biz = new UserBiz(act);
        User u = new User();
        u.username = "g1";
        biz.saveLoginRecord(u);
        // After clearing, no last username remains.
        biz.clearAllLoginRecord();
        assertNull(biz.getLastLoginUsername());
    }

    @Test
    public void nickNameOfAnAccountWithoutOneIsEmpty() {
        User u = new User();
        u.username = "g1";
        // The saved record has no nickname, so getNickName is expected to return an empty string,
        // not null.
        new UserBiz(act).saveLoginRecord(u);
        assertEquals("", user.getNickName());
    }

    private static <T extends View> T find(View v, Class<T> type, String text) {
        // A null text matches any view of the type; otherwise the view's text has to equal it
        // exactly, read through a TextView cast.
        if (type.isInstance(v) && (text == null || text.equals(((TextView) v).getText().toString()))) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
