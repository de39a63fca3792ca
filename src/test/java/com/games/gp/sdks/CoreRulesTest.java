/*
 * Robolectric tests of the core SDK classes against a local backend server and the UnityPlayer
 * message list. setUp gives each test a fresh activity registered with GlobalHelper. It also
 * clears the server's files and requests and the Unity messages, so no test sees another test's
 * state.
 */
package com.games.gp.sdks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import backend.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The rules of the core classes: launch counting, cha.chg, package checks, the image cache. */
@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {
    private Activity act;

    @Before
    public void setUp() {
        act = Robolectric.buildActivity(Activity.class).setup().get();
        // Core classes reach the activity through GlobalHelper, so it must be set before any of
        // them runs.
        GlobalHelper.setCurrentActivity(act);
        BackendServer.get().reset();
        UnityPlayer.messages.clear();
    }

    @Test
    public void firstGameIsTheFirstLaunchOnly() {
        DataCenter.addGameTimes();
        assertTrue(DataCenter.isFirstGame());
        // A second launch makes it false, so isFirstGame means exactly one counted launch.
        DataCenter.addGameTimes();
        assertFalse(DataCenter.isFirstGame());
    }

    @Test
    public void firstEnterTimeIsStoredOnce() {
        DataCenter.setFirstEnter();
        Date first = DataCenter.getFirstEnterTime();
        // Waiting until the clock moves past the stored time ensures that an overwrite would store
        // a different value and fail the equality check below.
        assertTrue(TestUtil.waitFor(() -> System.currentTimeMillis() > first.getTime(), 1000));
        DataCenter.setFirstEnter();
        assertEquals(first, DataCenter.getFirstEnterTime());
        assertTrue(new Date().getTime() - first.getTime() < 60000);
    }

    @Test
    public void configIsReadFromChaChg() {
        // obb_size reads 0 rather than the default 9, which shows the key comes from the config
        // file; the missing key gives the default.
        assertEquals("0", DataCenter.GetStringFromConfig("obb_size", "9"));
        assertEquals("def", DataCenter.GetStringFromConfig("no_such_key", "def"));
        assertTrue(DataCenter.isFcm(act));
        assertFalse(DataCenter.requestGooglePlayApp(act));
        assertFalse(DataCenter.hasMiPay());
        assertFalse(Utils.isTester());
        assertEquals("", Utils.getChannelId(act));
        assertFalse(DataCenter.getGPPublickKey().isEmpty());
    }

    @Test
    public void isInstallOnlyForInstalledPackages() {
        assertTrue(Utils.isInstall(act, act.getPackageName()));
        // A store link containing the package counts as not installed; only a bare installed
        // package name passes.
        assertFalse(Utils.isInstall(act, "https://play.google.com/store/apps/details?id=" + act.getPackageName()));
        assertFalse(Utils.isInstall(act, ""));
        assertFalse(Utils.isInstall(act, "com.example.not.installed"));
    }

    @Test
    public void imageIsDownloadedOnceThenReadFromTheCache() throws Exception {
        BackendServer b = BackendServer.get();
        b.file("img/a.png", asset("mail/draw_mail_detail_canyu_btn.png"));
        String url = b.url() + "img/a.png";

        ImageDownloader loader = new ImageDownloader(act);
        assertNull(loader.getPicWithoutDownload(url));
        Bitmap first = loader.getPic(url);
        assertNotNull(first);
        // Recycling the first bitmap means the second call must decode a new one. The single
        // recorded request shows it came from the cache, which is shared across ImageDownloader
        // instances.
        first.recycle();
        Bitmap second = new ImageDownloader(act).getPic(url);
        assertNotNull(second);
        assertNotSame(first, second);
        assertEquals(1, b.requests("img/a.png").size());
        assertNotNull(loader.getPicWithoutDownload(url));
    }

    @Test
    public void failedDownloadGivesNullAndCachesNothing() {
        String url = BackendServer.get().url() + "img/missing.png";
        ImageDownloader loader = new ImageDownloader(act);
        // The server has no such file, so getPic returns null and nothing is stored for the url.
        assertNull(loader.getPic(url));
        assertNull(loader.getPicWithoutDownload(url));
    }

    @Test
    public void homeKeyAndRecentAppsAreTold() {
        final List<String> seen = new ArrayList<String>();
        HomeWatcher watcher = new HomeWatcher(act);
        watcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {
            @Override
            public void onHomePressed() {
                seen.add("home");
            }

            @Override
            public void onHomeLongPressed() {
                seen.add("recent");
            }
        });
        watcher.startWatch();
        // The reason extra decides the listener call: homekey gives onHomePressed, recentapps
        // gives onHomeLongPressed.
        act.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        act.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "recentapps"));
        // The wait result is not asserted; the list check below fails if a broadcast was missed.
        TestUtil.waitFor(() -> seen.size() == 2, 2000);
        watcher.stopWatch();
        assertEquals("[home, recent]", seen.toString());
    }

    @Test
    public void loginAndRegResultsGoToTheGame() {
        NetChecker.SendLoginResult(true);
        NetChecker.SendRegResult(false);
        // Each message is object, method and argument; true is sent as 1 and false as 0.
        assertEquals("SDKLinkUI OnLoginResult 1", String.join(" ", UnityPlayer.messages.get(0)));
        assertEquals("SDKLinkUI OnRegResult 0", String.join(" ", UnityPlayer.messages.get(1)));
    }

    @Test
    public void crashIsHandedOnToThePreviousHandler() {
        Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
        final List<Throwable> handed = new ArrayList<Throwable>();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handed.add(e));
        try {
            CrashHandler.getInstance().init();
            // Init is called twice, yet the crash below must reach the earlier handler exactly
            // once.
            CrashHandler.getInstance().init();
            RuntimeException crash = new RuntimeException("boom");
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
            assertEquals(1, handed.size());
            assertSame(crash, handed.get(0));
        } finally {
            // Restores the runner's default handler even when an assertion fails.
            Thread.setDefaultUncaughtExceptionHandler(original);
        }
    }

    private byte[] asset(String name) throws Exception {
        InputStream is = act.getAssets().open(name);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Reads the asset in 4096-byte chunks until read returns -1, then returns all its bytes.
        byte[] buf = new byte[4096];
        int len;
        while ((len = is.read(buf)) != -1) {
            out.write(buf, 0, len);
        }
        is.close();
        return out.toByteArray();
    }
}
