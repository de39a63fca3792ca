/*
 * Checks how FirebaseRemoteConfigManager turns fetched remote values into typed getters, a cached
 * load type and an update prompt. Tests seed the static FirebaseRemoteConfig.values map and then
 * call initModule, whose fetch completes asynchronously, so each result is awaited. The remote
 * "loadTypeV2" is mirrored into shared preferences through DataCenter, and getLoadType reads that
 * cache together with the current network type. A "checkUpdate" value can raise a non-cancelable
 * dialog whose confirm button opens the store page for this package.
 */
package com.games.gp.sdks.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.games.gp.sdks.DataCenter;
import com.games.gp.sdks.GlobalHelper;
import com.games.gp.sdks.TestUtil;
import com.games.gp.sdks.account.Res;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class FirebaseRemoteConfigManagerTest {
    /**
     * Kept so on2G and the dialog checks can reach the activity's system services and its started
     * intents.
     */
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        GlobalHelper.setCurrentActivity(activity);
        // Clearing the static map keeps values put by an earlier test from leaking into this one.
        FirebaseRemoteConfig.values.clear();
    }

    /**
     * Grants READ_PHONE_STATE so the telephony network type can be read, then reports a connected
     * mobile network of type EDGE to both ConnectivityManager and TelephonyManager.
     */
    private void on2G() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE, true,
                        NetworkInfo.State.CONNECTED));
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE))
                .setNetworkType(TelephonyManager.NETWORK_TYPE_EDGE);
    }

    @Test
    public void fetchSetsLoadTypeAndParams() {
        FirebaseRemoteConfig.values.put("loadTypeV2", "1");
        FirebaseRemoteConfig.values.put("sound", "true");
        FirebaseRemoteConfig.values.put("ratio", "0.5");
        FirebaseRemoteConfig.values.put("name", "");
        FirebaseRemoteConfigManager.initModule();

        // "sound" is the awaited key because isHasKey only turns true after the asynchronous fetch
        // has stored the values.
        assertTrue(TestUtil.waitFor(() -> FirebaseRemoteConfigManager.isHasKey("sound"), 5000));
        assertEquals(1, DataCenter.GetIntFromSp("loadTypeV2", -9));
        on2G();
        // The network is switched to 2G only after the cache holds 1, which shows that a cached
        // remote load type wins over the network-based choice.
        assertEquals(1, FirebaseRemoteConfigManager.getLoadType());
        assertTrue(FirebaseRemoteConfigManager.getBoolean("sound", false));
        assertEquals(0.5, FirebaseRemoteConfigManager.getDouble("ratio", 0), 0);
        // An empty remote string counts as unset, so the caller's default "def" is returned.
        assertEquals("def", FirebaseRemoteConfigManager.getString("name", "def"));
        assertEquals(7, FirebaseRemoteConfigManager.getLong("absent", 7));

        // without a remote load type the cache is unset and the 2G default applies
        FirebaseRemoteConfig.values.remove("loadTypeV2");
        FirebaseRemoteConfigManager.initModule();
        // After a fetch that lacks the key, the cached value becomes -1 rather than keeping the
        // old 1.
        assertTrue(TestUtil.waitFor(() -> DataCenter.GetIntFromSp("loadTypeV2", -9) == -1, 5000));
        // With the cache at -1 on the EDGE network set by on2G, getLoadType gives 2.
        assertEquals(2, FirebaseRemoteConfigManager.getLoadType());
    }

    @Test
    public void newerVersionShowsUpdateDialog() {
        FirebaseRemoteConfig.values.put("checkUpdate", "1_1");
        FirebaseRemoteConfigManager.initModule();
        // The wait confirms the fetch landed, and only then is the absence of a dialog meaningful
        // for "1_1".
        assertTrue(TestUtil.waitFor(() -> "1_1".equals(FirebaseRemoteConfigManager.getString("checkUpdate", "")), 5000));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // A second initModule with "1_999" and an updateMsg JSON triggers the dialog that "1_1"
        // did not.
        FirebaseRemoteConfig.values.put("checkUpdate", "1_999");
        FirebaseRemoteConfig.values.put("updateMsg", "{\"title\":\"New version\",\"btnConfirm\":\"Update\"}");
        FirebaseRemoteConfigManager.initModule();
        assertTrue(TestUtil.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000));

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("New version", shadowOf(dialog).getTitle().toString());
        // The dialog title and button text come from updateMsg, while the message is always the
        // packaged lab_update_content_gp string.
        assertEquals(Res.getString(activity, "lab_update_content_gp"), shadowOf(dialog).getMessage().toString());
        assertEquals("Update", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertFalse(shadowOf(dialog).isCancelable());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The click's work is posted to the main looper, so the looper is drained before the
        // started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertTrue(store.getData().toString().endsWith("id=" + activity.getPackageName()));
    }
}
