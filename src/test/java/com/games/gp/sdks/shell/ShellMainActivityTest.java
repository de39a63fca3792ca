/*
 * Checks ShellMainActivity, the launcher that shows a promo screen from a cached shell config
 * before it starts the game. setUp serves the images and the shell config and seeds the shared
 * preferences that decide whether the promo shows. launcher() clears the current activity and the
 * static instance, so each test gets a fresh launch. The game is started by the action
 * com.games.gp.gameAct, which resolves to SDKMainActivity. After that the shell finishes and
 * clears instance, as assertGameStarted checks.
 */
package com.games.gp.sdks.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import backend.BackendServer;

import com.games.gp.sdks.DataCenter;
import com.games.gp.sdks.GPHttp;
import com.games.gp.sdks.GlobalHelper;
import com.games.gp.sdks.SDKMainActivity;
import com.games.gp.sdks.TestUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ShellMainActivityTest {
    private BackendServer b;
    private String config;

    @Before
    public void setUp() throws Exception {
        b = BackendServer.get();
        b.reset();
        // posts read the server first and a rejected one (the ad config here) does not wait for remote config
        GPHttp.setRemoteConfigComplete(false);
        // Real sample images are served so that both promo images can load.
        b.file("img/big.png", Files.readAllBytes(Paths.get("stubs/sample/img/shell_big.png")));
        b.file("img/small.png", Files.readAllBytes(Paths.get("stubs/sample/img/shell_small_1.png")));
        // The config asks for a limit of 3 shows, a big image for com.promo.big and a small one
        // for com.promo.small.
        config = "{\"status\":1,\"data\":{\"show_type\":1,\"cd\":5,\"show_times\":3,"
                + "\"big_images\":{\"com.promo.big\":\"" + b.url() + "img/big.png\"},"
                + "\"small_images\":{\"com.promo.small\":\"" + b.url() + "img/small.png\"}}}";
        // the once-per-process shell fetch of whichever test enters first stores this same config
        b.reply("apporder/gmgADIssue2", config);
        GlobalHelper.setCurrentActivity(Robolectric.buildActivity(Activity.class).setup().get());
        // The cached shellData, isShow 1, a limit of 3 and a count of 0 already shown together
        // make the promo eligible on launch.
        DataCenter.SetStringToSp("shellData", config);
        DataCenter.SetIntToSp("isShow", 1);
        DataCenter.SetIntToSp("show_times", 3);
        DataCenter.SetIntToSp("already_show_times_shell", 0);
    }

    private ActivityController<ShellMainActivity> launcher() {
        // no current activity: the launcher runs only when AdSDKApi holds none
        GlobalHelper.setCurrentActivity(null);
        // The static instance is cleared so that state from an earlier launch cannot affect the
        // new activity.
        ShellMainActivity.instance = null;
        return Robolectric.buildActivity(ShellMainActivity.class);
    }

    @Test
    public void launchShowsPromoWhosePackageOpensOnPlayAndEnterStartsTheGame() {
        ShellMainActivity act = launcher().setup().get();

        // The launcher registers itself as the current activity and sets a connect implementation.
        assertSame(act, GlobalHelper.getmCurrentActivity());
        assertNotNull(GlobalHelper.getConnectImpl());
        // Each promo launch adds one to already_show_times_shell, so 0 becomes 1.
        assertEquals(1, DataCenter.GetIntFromSp("already_show_times_shell", 0));
        assertTrue(TestUtil.waitFor(() -> b.requests("log/uploadActiveLog").size() == 1, 5000));

        // the promo: the served big and small images, the enter button
        LinearLayout root = (LinearLayout) ((ViewGroup) act.findViewById(android.R.id.content)).getChildAt(0);
        assertNotNull(act.adapter);
        // The first group holds one view, and the second group's first child is the small promo,
        // whose tap opens its package's Play details page.
        assertEquals(1, ((ViewGroup) root.getChildAt(0)).getChildCount());
        ((ViewGroup) root.getChildAt(1)).getChildAt(0).performClick();
        Intent play = shadowOf(act).getNextStartedActivity();
        assertEquals("market://details?id=com.promo.small", play.getDataString());
        assertEquals("com.android.vending", play.getPackage());
        // Opening the store leaves the shell running, and only the enter button moves on to the
        // game.
        assertFalse(act.isFinishing());

        Button enter = (Button) root.getChildAt(2);
        assertEquals("Enter Game", enter.getText().toString());
        enter.performClick();
        assertGameStarted(act);
    }

    @Test
    public void launchWithShowTimesReachedEntersTheGameWithoutPromo() {
        // A count of 3 equals the limit, so the shell builds no adapter and starts the game by
        // itself.
        DataCenter.SetIntToSp("already_show_times_shell", 3);
        ShellMainActivity act = launcher().setup().get();

        assertNull(act.adapter);
        assertTrue(TestUtil.waitFor(() -> shadowOf(act).peekNextStartedActivity() != null, 5000));
        assertGameStarted(act);
    }

    @Test
    public void aPermissionRequestsPauseKeepsOneTimeoutAndTheGameWaitsForTheResult() {
        // the shell asks for storage itself
        Application app = RuntimeEnvironment.getApplication();
        // Setting this meta-data flag makes the shell request the storage permission itself.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putBoolean("unityplayer.SkipPermissionsDialog", true);
        // The promo closes by itself after 5 seconds unless something holds it open.
        DataCenter.SetIntToSp("autoCloseTime", 5);
        ActivityController<ShellMainActivity> c = launcher().setup();
        ShellMainActivity act = c.get();
        assertNotNull(act.adapter);

        // the system's permission dialog pauses and resumes the shell
        c.pause().resume();
        // Letting 6 seconds pass goes beyond the 5-second auto-close, so any running timeout would
        // have fired.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        TestUtil.waitFor(() -> shadowOf(act).peekNextStartedActivity() != null, 500);
        // No game was started, so the pause and resume did not leave a timeout that fires, and the
        // shell waits for the permission answer.
        assertNull(shadowOf(act).peekNextStartedActivity());

        act.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // Only the permission result lets the game start.
        assertTrue(TestUtil.waitFor(() -> shadowOf(act).peekNextStartedActivity() != null, 5000));
        assertGameStarted(act);
    }

    // The shell request returns the server's reply
    @Test
    public void shellNetReturnsTheServersShellConfig() throws Exception {
        // create() alone is enough to set up what ShellNet needs for its request.
        launcher().create();
        String res = new ShellNet().LoadShellConfig();
        // The returned string is the served config unchanged, so show_times reads back as 3.
        assertEquals(3, new JSONObject(res).getJSONObject("data").getInt("show_times"));
    }

    private void assertGameStarted(ShellMainActivity act) {
        Intent game = shadowOf(act).getNextStartedActivity();
        assertEquals("com.games.gp.gameAct", game.getAction());
        // The intent is resolved through the package manager, which checks that the action maps to
        // SDKMainActivity.
        assertEquals(SDKMainActivity.class.getName(),
                act.getPackageManager().resolveActivity(game, 0).activityInfo.name);
        assertTrue(act.isFinishing());
        assertNull(ShellMainActivity.instance);
    }
}
