/*
 * Drives SDKMainActivity through Robolectric. On creation it registers itself as the main and
 * current activity and requests exit data one second later. Activity results fan out to listeners
 * as ActivityResultData, and permission results go to the game through UnityPlayer messages. setUp
 * clears the backend and the message log and installs an IConnect whose remote lookups return
 * their defaults.
 */
package com.games.gp.sdks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Looper;

import backend.BackendServer;

import com.games.gp.sdks.screen.adapter.ScreenManager;
import com.games.gp.sdks.share.OnResultListener;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SDKMainActivityTest {
    private BackendServer b;

    @Before
    public void setUp() {
        b = BackendServer.get();
        b.reset();
        // messages is a static list shared by all tests; it is cleared so that the scans below see
        // only this test's sends.
        UnityPlayer.messages.clear();
        // the rejected exit-data post does not wait for remote config
        GPHttp.setRemoteConfigComplete(false);
        // These tests build SDKMainActivity directly, so without this call GlobalHelper would have
        // no IConnect.
        TestUtil.setDefaultConnect();
    }

    @Test
    public void onCreateRegistersTheGameAndLoadsExitDataASecondLater() {
        SDKMainActivity act = Robolectric.buildActivity(SDKMainActivity.class).setup().get();

        assertSame(act, SDKMainActivity.mainAct);
        assertSame(act, GlobalHelper.getmCurrentActivity());
        // Before the looper's clock moves, no exit-data request exists, because it is scheduled
        // with a delay.
        assertTrue(b.requests("apporder/gmgADIssue3").isEmpty());
        // Advancing main-looper time by one second releases the delayed task; the request itself
        // then finishes off the main thread, hence waitFor.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(TestUtil.waitFor(() -> !b.requests("apporder/gmgADIssue3").isEmpty(), 5000));
    }

    @Test
    public void aWindowNotYetAttachedHasNoNotch() {
        // Calling only create() leaves the window unattached; hasNotchInScreen is expected to
        // answer false there rather than throw.
        SDKMainActivity act = Robolectric.buildActivity(SDKMainActivity.class).create().get();
        assertFalse(ScreenManager.hasNotchInScreen(act));
    }

    @Test
    public void onActivityResultReachesEveryListener() {
        SDKMainActivity act = Robolectric.buildActivity(SDKMainActivity.class).setup().get();
        final List<Object> got = new ArrayList<Object>();
        act.addActivityResultListener(new OnResultListener() {
            @Override
            public void OnResult(boolean success, Object param) {
                got.add(param);
            }
        });

        // Request code 7 and RESULT_OK with no Intent; the single listener should receive one
        // ActivityResultData carrying both codes.
        act.onActivityResult(7, Activity.RESULT_OK, null);

        assertEquals(1, got.size());
        ActivityResultData data = (ActivityResultData) got.get(0);
        assertEquals(7, data.requestCode);
        assertEquals(Activity.RESULT_OK, data.resultCode);
    }

    // A granted result stays granted; a refused one with no rationale becomes -2
    @Test
    public void permissionResultsGoToTheGame() throws Exception {
        SDKMainActivity act = Robolectric.buildActivity(SDKMainActivity.class).setup().get();
        // Only READ_EXTERNAL_STORAGE is granted in the app's state, so WRITE_EXTERNAL_STORAGE
        // stays refused.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);

        act.onRequestPermissionsResult(PermissionUtils.CODE_MULTI_PERMISSION,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});

        JSONObject res = null;
        // Walks every message: none may be RefuseStoragePermission, and the last
        // onRequestPermissionsResult carries a JSON map from permission name to result.
        for (String[] m : UnityPlayer.messages) {
            assertTrue(!"RefuseStoragePermission".equals(m[1]));
            if ("onRequestPermissionsResult".equals(m[1])) {
                res = new JSONObject(m[2]);
            }
        }
        // The granted permission keeps PERMISSION_GRANTED, which is 0.
        assertEquals(PackageManager.PERMISSION_GRANTED, res.getInt(Manifest.permission.READ_EXTERNAL_STORAGE));
        assertEquals(-2, res.getInt(Manifest.permission.WRITE_EXTERNAL_STORAGE));
    }
}
