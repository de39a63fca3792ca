/*
 * Checks ExitPushManager, which fetches a list of exit promos from the backend, keeps one whose
 * image is cached and shows it in an ExitDialog on exitGame. The test backend serves the images
 * and the apporder/gmgADIssue3 reply. setUp resets that backend and also clears the manager's
 * static singleton by reflection. Initialize starts an asynchronous load that the tests await
 * through canShowExit or getCurPushItem. The id of the item shown last is stored in the
 * "exit_push" shared preferences.
 */
package com.games.gp.sdks.exit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.ViewGroup;
import android.widget.Button;

import backend.BackendServer;

import com.games.gp.sdks.GlobalHelper;
import com.games.gp.sdks.TestUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class ExitPushManagerTest {
    private BackendServer b;
    private Activity act;

    @Before
    public void setUp() throws Exception {
        // The backend object is shared through get(), and reset drops the replies, files and
        // recorded requests of earlier tests.
        b = BackendServer.get();
        b.reset();
        // the manager is a process-wide singleton that keeps its pick: start from a fresh one
        Field f = ExitPushManager.class.getDeclaredField("_instance");
        f.setAccessible(true);
        f.set(null, null);
        act = Robolectric.buildActivity(Activity.class).setup().get();
        GlobalHelper.setCurrentActivity(act);
        // Sets the default connect implementation the manager's requests go through.
        TestUtil.setDefaultConnect();
    }

    @Test
    public void exitGameShowsTheCachedItemWhichOpensOnPlay() throws Exception {
        // Registers the real sample image bytes under img/exit.png, so the image download can
        // succeed and be cached.
        b.file("img/exit.png", Files.readAllBytes(Paths.get("stubs/sample/img/exit.png")));
        // Three entries: "1" points at an installed package, "2" is null, and "3" is the only
        // promo that can be shown.
        b.reply("apporder/gmgADIssue3", "{\"status\":1,\"data\":{\"images\":{"
                + "\"1\":{\"imgUrl\":\"" + b.url() + "img/exit.png\",\"linkUrl\":\"com.installed\"},"
                + "\"2\":null,"
                + "\"3\":{\"imgUrl\":\"" + b.url() + "img/exit.png\",\"linkUrl\":\"com.promo.exit\"}}}}");
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.installed";
        // Installing com.installed makes entry 1 count as already present on the device.
        shadowOf(act.getPackageManager()).installPackage(installed);

        final ExitPushManager epm = ExitPushManager.getInstance();
        epm.Initialize(act);
        assertTrue(TestUtil.waitFor(epm::canShowExit, 5000));
        // Only entry 3 remains, because the installed package and the null entry are both dropped.
        assertEquals(1, epm.getData().items.size());

        epm.exitGame();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof ExitDialog && d.isShowing());
        // Showing item 3 records its id 3 under exit_push_last_id.
        assertEquals(3, act.getSharedPreferences("exit_push", Context.MODE_PRIVATE).getInt("exit_push_last_id", 0));

        ViewGroup root = (ViewGroup) ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0);
        // The dialog's first child is the promo image, and tapping it opens the Play details page
        // for the item's linkUrl package.
        root.getChildAt(0).performClick();
        Intent play = shadowOf(act).getNextStartedActivity();
        assertEquals("market://details?id=com.promo.exit", play.getDataString());

        // The second child of the dialog is a button row, and its second button is Cancel, which
        // dismisses the dialog.
        Button cancel = (Button) ((ViewGroup) root.getChildAt(1)).getChildAt(1);
        assertEquals("Cancel", cancel.getText().toString());
        cancel.performClick();
        assertFalse(d.isShowing());
    }

    // without a cached image exitGame takes the System.exit fallback (not run here)
    @Test
    public void noExitDialogWithoutACachedImage() {
        // img/missing.png is never registered with the backend, so the image for this only item
        // cannot be downloaded.
        b.reply("apporder/gmgADIssue3", "{\"status\":1,\"data\":{\"images\":{"
                + "\"3\":{\"imgUrl\":\"" + b.url() + "img/missing.png\",\"linkUrl\":\"com.promo.exit\"}}}}");
        ExitPushManager epm = ExitPushManager.getInstance();
        // Before Initialize there is no loaded data, so no exit can be shown.
        assertFalse(epm.canShowExit());
        epm.Initialize(act);
        // Awaiting the current item proves the list was parsed, so the false that follows comes
        // from the missing image and not from unfinished loading.
        assertTrue(TestUtil.waitFor(() -> epm.getCurPushItem() != null, 5000));
        assertFalse(epm.canShowExit());
    }
}
