/*
 * Sets the active connection through Robolectric shadows and checks Sysgetter's network codes. It
 * then checks the screen parameter in the H5 share URL and how SDKDrawableUtil loads packaged
 * images. setUp grants READ_PHONE_STATE before any telephony read.
 */
package com.games.gp.sdks;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class SysgetterTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        GlobalHelper.setCurrentActivity(activity);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * Installs a connected NetworkInfo of the given connectivity type and sets the telephony
     * network type to LTE; the two values are set on separate system services.
     */
    private void network(int type) {
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        type, TelephonyManager.NETWORK_TYPE_UNKNOWN, true, NetworkInfo.State.CONNECTED));
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE))
                .setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
    }

    @Test
    public void networkTypeAndClass() {
        network(ConnectivityManager.TYPE_MOBILE);
        // A mobile connection gives 2; wifi below gives 1.
        assertEquals(2, Sysgetter.getNetType());
        // The second element is the telephony type as a number, 13 being the platform's
        // NETWORK_TYPE_LTE; the first is its class label, 4G.
        assertArrayEquals(new String[]{"4G", "13"}, Sysgetter.getNetworkClass(activity));

        network(ConnectivityManager.TYPE_WIFI);
        assertEquals(1, Sysgetter.getNetType());
        // Under wifi the label becomes WIFI, yet the telephony type is still reported as 13.
        assertArrayEquals(new String[]{"WIFI", "13"}, Sysgetter.getNetworkClass(activity));
    }

    @Test
    public void shareUrlAndPackagedDrawables() {
        int w = activity.getResources().getDisplayMetrics().widthPixels;
        int h = activity.getResources().getDisplayMetrics().heightPixels;
        // screen is 1 when the display is wider than it is tall, otherwise 2, which includes a
        // square display.
        assertEquals(URLConfig.SERVER_ROOT + "h5?screen=" + (w > h ? 1 : 2), URLConfig.getH5ShareUrl());

        SDKDrawableUtil util = SDKDrawableUtil.getInstance(activity);
        // At a scale of 0.5 the test expects a bitmap 32 pixels wide.
        BitmapDrawable half = (BitmapDrawable) util.getDrawable("assets/gdpr/gdpr_bg.png", 0.5f);
        assertEquals(32, half.getBitmap().getWidth());
        // A missing asset gives null rather than an exception.
        assertNull(util.getDrawable("assets/gdpr/none.png"));
    }
}
