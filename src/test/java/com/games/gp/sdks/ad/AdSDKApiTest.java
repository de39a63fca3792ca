/*
 * Drives the ad SDK end to end against a fake backend and stub ad, analytics and remote-config
 * libraries. Each test serves an ad config made of the fixed CHANNELS list plus units built by
 * unit(). It loads them through AdSDKApi.LoadData or the channel managers, then checks three
 * things: the callbacks recorded in results, the apporder/addIosLog posts read by logs(), and the
 * stubs' recorded events. The SDK classes keep their state in statics. setUp therefore waits for
 * config loads still running from earlier tests and then resets that state through reflection
 * before each test. The main looper is driven by hand to run timeouts and reloads.
 */
package com.games.gp.sdks.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.adjust.sdk.Adjust;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.facebook.appevents.AppEventsLogger;
import com.games.gp.sdks.Constants;
import com.games.gp.sdks.DataCenter;
import com.games.gp.sdks.GPHttp;
import com.games.gp.sdks.GlobalHelper;
import com.games.gp.sdks.TestUtil;
import com.games.gp.sdks.Utils;
import com.games.gp.sdks.account.GPSDK;
import com.games.gp.sdks.ad.biz.AdController;
import com.games.gp.sdks.ad.channel.BannerManager;
import com.games.gp.sdks.ad.channel.BaseChannel;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.channel.DefaultChannel;
import com.games.gp.sdks.ad.channel.NativeManager;
import com.games.gp.sdks.ad.channel.Redis;
import com.games.gp.sdks.ad.channel.admob.AdMobManager;
import com.games.gp.sdks.ad.channel.fb.FacebookManager;
import com.games.gp.sdks.ad.channel.mobigame.MobiGameManager;
import com.games.gp.sdks.ad.channel.tt.TTManager;
import com.games.gp.sdks.ad.channel.unity.UnityManager;
import com.games.gp.sdks.ad.channel.vungle.VungleManager;
import com.games.gp.sdks.ad.inf.AdResultCallback;
import com.games.gp.sdks.ad.loader.ILoader_MulQueue_WithChannels_Impl;
import com.games.gp.sdks.ad.loader.ILoader_MulQueue_WithUnits_Impl;
import com.games.gp.sdks.ad.loader.ILoader_OneQueue_Impl;
import com.games.gp.sdks.ad.loader.LoaderManager;
import com.games.gp.sdks.ad.models.PushController;
import com.games.gp.sdks.ad.models.PushItem;
import com.games.gp.sdks.ad.models.PushPoolManager;
import com.games.gp.sdks.ad.models.PushType;
import com.games.gp.sdks.ad.models.UnitLoadStatus;
import com.games.gp.sdks.config.FirebaseRemoteConfigManager;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.unity3d.ads.UnityAds;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class AdSDKApiTest {
    /**
     * Six channel entries shared by every config reply. The gmg entry has no app_id.
     */
    private static final String CHANNELS = "{\"channel\":\"admob\",\"app_id\":\"am-app\",\"app_key\":\"\"},"
            + "{\"channel\":\"facebook\",\"app_id\":\"fb-app\"},{\"channel\":\"unity\",\"app_id\":\"u-game\"},"
            + "{\"channel\":\"vungle\",\"app_id\":\"vg-app\"},{\"channel\":\"tt\",\"app_id\":\"tt-app\"},{\"channel\":\"gmg\"}";
    private final BackendServer server = BackendServer.get();
    /**
     * Filled by the callback set in setUp with "OnSuccess:position" and "OnFail:position";
     * waitResult polls it.
     */
    private final List<String> results = new ArrayList<>();
    private Activity act;

    @Before
    public void setUp() throws Exception {
        // lets config loads that wait for remote config go on (a rejected post waits until then)
        GPHttp.setRemoteConfigComplete(false);
        // The wait comes before server.reset below, so a load still running from an earlier test
        // cannot add config requests that a later count, such as the four of the retry test, would
        // include.
        assertTrue(TestUtil.waitFor(AdSDKApiTest::noConfigLoadRunning, 10000));
        Field reloads = PushController.class.getDeclaredField("mReloadConfigTimes");
        reloads.setAccessible(true);
        // The static count of config reloads starts at zero in every test.
        // aFailedConfigLoadIsRetriedThreeTimes expects the first request plus three retries.
        reloads.setInt(null, 0);
        // Unity Ads announces its placements only in initialize, which UnityManager calls once
        Field unityInit = BaseChannel.class.getDeclaredField("isChannelIntialized");
        unityInit.setAccessible(true);
        // With the flag cleared, the next Unity load initializes again and picks up u-video.
        unityInit.setBoolean(UnityManager.getInstance(), false);
        // The reset comes after the wait for leftover loads, so their requests are discarded with
        // the rest.
        server.reset();
        act = Robolectric.buildActivity(Activity.class).setup().get();
        GlobalHelper.setCurrentActivity(act);
        // Sets up the preference store before the SetIntToSp calls below and in resetLoader write
        // to it.
        DataCenter.InitSp(act);
        TestUtil.setDefaultConnect();
        // Turned on because waitLog and count read the addIosLog posts.
        Constants.isSendLog = true;
        PackageInfo fb = new PackageInfo();
        fb.packageName = "com.facebook.katana";
        fb.applicationInfo = new ApplicationInfo();
        fb.applicationInfo.packageName = fb.packageName;
        // Registers com.facebook.katana with the shadow package manager, so the Facebook app
        // appears installed on the test device.
        shadowOf(act.getPackageManager()).installPackage(fb);
        // The stub's placement list outlives a test, so u-video is added only when it is missing,
        // keeping it from appearing twice.
        if (!UnityAds.placements.contains("u-video")) {
            UnityAds.placements.add("u-video");
        }
        // Zeroes the stored play counters and milestone flags. resultsReachTheGame... expects
        // VideoFirstDayFBCount_3 after exactly three plays in that test and no
        // VideoFirstDayFBCount_5.
        for (String key : new String[]{"video_success_times__", "fb_video_success_times__", "__VideoLike__Send__",
                "VideoFirstDayCount_7", "VideoFirstDayFBCount_3", "VideoFirstDayFBCount_5"}) {
            DataCenter.SetIntToSp(key, 0);
        }
        // The stubs record events in static lists. Clearing them lets assertions such as
        // Adjust.trackedEvents.get(0) and its size of 3 see only this test's events.
        FirebaseAnalytics.events.clear();
        AppEventsLogger.events.clear();
        Adjust.trackedEvents.clear();
        // Only OnSuccess and OnFail are recorded, each with its position; the other callbacks are
        // ignored.
        AdSDKApi.SetAdResultCallback(new AdResultCallback() {
            public void OnGMGWallReward(float reward) {
            }

            public void OnSuccess(int position) {
                results.add("OnSuccess:" + position);
            }

            public void OnFail(int position) {
                results.add("OnFail:" + position);
            }

            public void OnCD(float remainTime, int position) {
            }

            public void OnNoData(int position) {
            }

            public void OnLimit(int position) {
            }

            public void OnSkip(int position) {
            }

            public void OnPlaying(int position) {
            }

            public void OnVIPSkip(int position) {
            }
        });
        // Every test uses load strategy 0 unless it calls resetLoader itself.
        resetLoader(0);
    }

    // True when no thread loads the ad config: LoadData and each retry of a failed load run on
    // threads of their own, which other classes may have started (ShellMainActivity loads on launch).
    // A thread that has just started has no frames yet, so it counts as loading.
    private static boolean noConfigLoadRunning() {
        for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            // The test thread and daemon threads are skipped. A non-daemon thread with an empty
            // stack is taken as a load that has just begun.
            if (e.getKey() != Thread.currentThread() && !e.getKey().isDaemon() && e.getValue().length == 0) {
                return false;
            }
            for (StackTraceElement f : e.getValue()) {
                // A loadNetData frame of AdController anywhere on a thread's stack means that
                // thread is still loading.
                if (f.getClassName().equals(AdController.class.getName()) && f.getMethodName().equals("loadNetData")) {
                    return false;
                }
            }
        }
        return true;
    }

    // A fresh LoaderManager (its state is static) with the load strategy of the given type.
    private void resetLoader(int type) throws Exception {
        // Removing loadTypeV2 from the stub's values and then fetching and activating leaves no
        // remote loadTypeV2 from an earlier test. The main looper is idled between fetch and
        // activateFetched so its pending tasks run first.
        FirebaseRemoteConfig.values.remove("loadTypeV2");
        FirebaseRemoteConfig.getInstance().fetch(0);
        shadowOf(Looper.getMainLooper()).idle();
        FirebaseRemoteConfig.getInstance().activateFetched();
        // The first test shows the mapping this value selects: 0 gives
        // ILoader_MulQueue_WithUnits_Impl, 1 gives ILoader_MulQueue_WithChannels_Impl and 2 gives
        // ILoader_OneQueue_Impl.
        DataCenter.SetIntToSp("loadTypeV2", type);
        for (String name : new String[]{"_loaderImpl", "maps", "cacheTmp"}) {
            Field field = LoaderManager.class.getDeclaredField(name);
            field.setAccessible(true);
            // _loaderImpl is nulled, maps is emptied as a Map and cacheTmp as a Collection. The
            // first test's assertSame then sees a loader of the newly chosen type.
            if (name.equals("_loaderImpl")) {
                field.set(null, null);
            } else if (name.equals("maps")) {
                ((Map<?, ?>) field.get(null)).clear();
            } else {
                ((Collection<?>) field.get(null)).clear();
            }
        }
    }

    /**
     * Builds one unit entry of the config, with pool_type and unit_type both set to the type's
     * value. Example: unit("admob", PushType.AD, "x", 9) yields channel admob, unit_id x and
     * day_max 9. rate and loop_max are fixed at 100 and 3.
     */
    private static String unit(String channel, PushType type, String id, int dayMax) {
        return "{\"channel\":\"" + channel + "\",\"pool_type\":" + type.value + ",\"unit_type\":" + type.value
                + ",\"unit_id\":\"" + id + "\",\"day_max\":" + dayMax + ",\"rate\":100,\"loop_max\":3}";
    }

    private void reply(String... units) {
        // A successful config reply (status 1) with CHANNELS and the given units joined by commas.
        server.reply("Adapi/getGpAdConfig", "{\"status\":1,\"data\":{\"channels\":[" + CHANNELS + "],\"units\":["
                + String.join(",", units) + "]}}");
    }

    private static PushItem item(String channel, PushType type, String id) {
        // paresType turns the channel name into a ChannelType. The result is null while the pool
        // has no such item, for example before the config has been loaded.
        return PushPoolManager.findPushItemByUnit(ChannelType.paresType(channel), type, id);
    }

    // Serves the units, loads them through AdSDKApi.LoadData and waits until each has a result.
    private void load(final String... units) {
        reply(units);
        AdSDKApi.LoadData();
        assertTrue(TestUtil.waitFor(() -> {
            for (String u : units) {
                PushItem it = item(u);
                // A null item means the pool has not yet been built from the reply. IDLE and
                // LOADING mean the load has not ended. Any other status, such as SUCCESS, FAILED
                // or TIMEOUT, counts as a result.
                if (it == null || it.mLoadStatus == UnitLoadStatus.IDLE || it.mLoadStatus == UnitLoadStatus.LOADING) {
                    return false;
                }
            }
            return true;
        }, 10000));
    }

    // The pool's item of a unit(...) text.
    private static PushItem item(String unit) {
        try {
            JSONObject o = new JSONObject(unit);
            // The unit's type is matched through PushType's value against unit_type; an unknown
            // value returns null.
            for (PushType t : PushType.values()) {
                if (t.value == o.getInt("unit_type")) {
                    return item(o.getString("channel"), t, o.getString("unit_id"));
                }
            }
            return null;
        } catch (Exception e) {
            // JSON errors are rethrown unchecked, so load's polling lambda can call this.
            throw new RuntimeException(e);
        }
    }

    // The addIosLog requests as "type/ad_type/result/site".
    private List<String> logs() {
        List<String> out = new ArrayList<>();
        for (BackendServer.Request r : server.requests("apporder/addIosLog")) {
            try {
                JSONObject o = new JSONObject(r.body);
                // optString gives an empty segment for a missing key. A load log reads, for
                // example, "vungle/1/load_success/-1", with site -1, while a shown ad reads
                // "gmg/1/1/24".
                out.add(o.optString("type") + "/" + o.optString("ad_type") + "/" + o.optString("result") + "/" + o.optString("site"));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return out;
    }

    private void waitResult(String result) {
        // The failure message includes the results collected so far.
        assertTrue(result + " in " + results, TestUtil.waitFor(() -> results.contains(result), 5000));
    }

    private void waitLog(String log) {
        assertTrue(log, TestUtil.waitFor(() -> logs().contains(log), 5000));
    }

    @Test
    public void loadDataLoadsEveryUnitWithTheLoadStrategyOfRemoteConfig() throws Exception {
        Class<?>[] loaders = {ILoader_MulQueue_WithUnits_Impl.class, ILoader_MulQueue_WithChannels_Impl.class, ILoader_OneQueue_Impl.class};
        // Each round uses the prefix L0, L1 or L2 in its unit ids. A status checked in one round
        // therefore belongs to that round's items, not to an earlier round's.
        for (int t = 0; t < 3; t++) {
            resetLoader(t);
            String s = "L" + t;
            load(unit("admob", PushType.AD, s + "a1", 9), unit("admob", PushType.AD, s + "a2", 9),
                    unit("admob", PushType.Video, s + "v1", 9), unit("facebook", PushType.AD, s + "f1", 9),
                    unit("tt", PushType.Video, s + "t1", 9), unit("vungle", PushType.AD, s + "g1", 9));
            Field field = LoaderManager.class.getDeclaredField("_loaderImpl");
            field.setAccessible(true);
            // The loader LoadData built must be the class mapped to this round's type.
            assertSame(loaders[t], field.get(null).getClass());
            for (String[] u : new String[][]{{"admob", "a1"}, {"admob", "a2"}, {"facebook", "f1"}, {"vungle", "g1"}}) {
                assertEquals(UnitLoadStatus.SUCCESS, item(u[0], PushType.AD, s + u[1]).mLoadStatus);
            }
            assertEquals(UnitLoadStatus.SUCCESS, item("admob", PushType.Video, s + "v1").mLoadStatus);
            assertEquals(UnitLoadStatus.SUCCESS, item("tt", PushType.Video, s + "t1").mLoadStatus);
            waitLog("vungle/1/load_success/-1");
        }
        // One config request per round, three rounds.
        assertEquals(3, server.requests("Adapi/getGpAdConfig").size());
    }

    @Test
    public void theNextStageWaitsForTheWholeBatchOfAChannel() throws Exception {
        // w-a0 is at its day limit, so its load never starts and ends by timeout (15 s).
        reply(unit("admob", PushType.AD, "w-a0", 0), unit("admob", PushType.Video, "w-v1", 9),
                unit("admob", PushType.Video, "w-v2", 9));
        // Only w-a0 is at its limit, because its day_max is 0; the two admob videos may load.
        AdSDKApi.LoadData();
        assertTrue(TestUtil.waitFor(() -> item("admob", PushType.Video, "w-v1") != null
                && item("admob", PushType.Video, "w-v1").mLoadStatus == UnitLoadStatus.SUCCESS, 5000));
        // The 200 ms pause and the idle give w-v2 time to start. It must still be IDLE, because
        // the batch with w-a0 has not ended.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(UnitLoadStatus.IDLE, item("admob", PushType.Video, "w-v2").mLoadStatus);
        // Moving the main looper's clock 15 s forward fires w-a0's timeout. Its TIMEOUT status
        // then lets w-v2 load to SUCCESS.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertEquals(UnitLoadStatus.TIMEOUT, item("admob", PushType.AD, "w-a0").mLoadStatus);
        assertTrue(TestUtil.waitFor(() -> item("admob", PushType.Video, "w-v2").mLoadStatus == UnitLoadStatus.SUCCESS, 5000));
    }

    @Test
    public void aFailedConfigLoadIsRetriedThreeTimes() throws Exception {
        // Status 0 marks the config load as failed.
        server.reply("Adapi/getGpAdConfig", "{\"status\":0}");
        AdSDKApi.LoadData();
        // 4 requests are the first load plus three retries.
        assertTrue(TestUtil.waitFor(() -> server.requests("Adapi/getGpAdConfig").size() == 4, 5000));
        // Once no load thread remains, the count is checked again, so a fifth retry would fail the
        // test.
        assertTrue(TestUtil.waitFor(AdSDKApiTest::noConfigLoadRunning, 5000));
        assertEquals(4, server.requests("Adapi/getGpAdConfig").size());
    }

    @Test
    public void anInterstitialPlaysThroughEachChannel() throws Exception {
        // Serves the app icon's bytes as the gmg image. The gmgadissue reply points imgUrl at the
        // fake server and linkUrl at a package name.
        server.file("img/gmg.png", Files.readAllBytes(Paths.get("src/main/res/mipmap/icon.png")));
        server.reply("apporder/gmgadissue", "{\"status\":1,\"data\":{\"imgUrl\":\"" + server.url()
                + "img/gmg.png\",\"linkUrl\":\"com.example.other\"}}");
        String[] channels = {"facebook", "admob", "tt", "vungle", "gmg"};
        String[] units = new String[channels.length];
        for (int i = 0; i < channels.length; i++) {
            units[i] = unit(channels[i], PushType.AD, "i-" + channels[i], 9);
        }
        load(units);
        for (int i = 0; i < channels.length; i++) {
            // Positions run 20 to 24 in array order: facebook 20, admob 21, tt 22, vungle 23, gmg
            // 24.
            ChannelType.paresType(channels[i]).Manager().showAd(20 + i, item(channels[i], PushType.AD, "i-" + channels[i]));
        }
        // The gmg ad is shown last, and clicking the first child of its dialog's content opens the
        // market page for the linkUrl served above.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup content = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        content.getChildAt(0).performClick();
        assertEquals("market://details?id=com.example.other",
                shadowOf(act).getNextStartedActivity().getData().toString());
        // The dialog is closed before the loop waits for all five OnSuccess results, gmg's at 24
        // included.
        dialog.dismiss();
        for (int i = 0; i < channels.length; i++) {
            waitResult("OnSuccess:" + (20 + i));
            // A shown interstitial logs ad_type 1 and result 1 at its position, for example
            // "facebook/1/1/20".
            waitLog(channels[i] + "/1/1/" + (20 + i));
        }
    }

    @Test
    public void aRewardedVideoPlaysThroughEachChannelAndTtReloadsAfterClose() {
        String[] channels = {"facebook", "admob", "unity", "tt", "vungle"};
        String[] units = new String[channels.length];
        for (int i = 0; i < channels.length; i++) {
            // Unity uses u-video, the placement setUp puts in the Unity Ads stub; the others use
            // "v-" plus the channel name.
            units[i] = unit(channels[i], PushType.Video, channels[i].equals("unity") ? "u-video" : "v-" + channels[i], 9);
        }
        load(units);
        // Keeps the tt video object stored in Redis. A different object under the same key at the
        // end shows tt loaded a new video after the close.
        Object ttAd = Redis.getKey("tt_Video_v-tt__view");
        for (int i = 0; i < channels.length; i++) {
            String id = channels[i].equals("unity") ? "u-video" : "v-" + channels[i];
            ChannelType.paresType(channels[i]).Manager().showVideo(30 + i, item(channels[i], PushType.Video, id));
            // Each video must finish at its own position, 30 to 34, before the next is shown.
            waitResult("OnSuccess:" + (30 + i));
        }
        assertTrue(TestUtil.waitFor(() -> Redis.getKey("tt_Video_v-tt__view") != ttAd, 5000));
    }

    @Test
    public void skippedTtAdsFailAtTheirOwnTypeAndPosition() {
        load(unit("tt", PushType.AD, "s-ad", 9), unit("tt", PushType.Video, "s-v", 9));
        // The skip flag is set before each of the two shows.
        TTAdSdk.skip = true;
        TTManager.getInstance().showAd(40, item("tt", PushType.AD, "s-ad"));
        waitResult("OnFail:40");
        TTAdSdk.skip = true;
        TTManager.getInstance().showVideo(41, item("tt", PushType.Video, "s-v"));
        waitResult("OnFail:41");
        // The AD skip logs ad_type 1 at 40 and the Video skip logs ad_type 2 at 41, each under its
        // own reason.
        waitLog("tt/1/tt_AD_skip/40");
        waitLog("tt/2/tt_Video_skip/41");
        // A skipped video is not counted as a play at position 41.
        assertEquals(0, PushController.getAdPlayedTimesToDayAtPosition(41));
    }

    @Test
    public void aNoFillLoadFailsAndItsShowFailsAtItsPosition() {
        // Set before load, so the tt unit's load fails and the item ends FAILED.
        TTAdSdk.noFill = true;
        load(unit("tt", PushType.AD, "nf-ad", 9));
        PushItem item = item("tt", PushType.AD, "nf-ad");
        assertEquals(UnitLoadStatus.FAILED, item.mLoadStatus);
        TTManager.getInstance().showAd(50, item);
        waitResult("OnFail:50");
        // The failed load logs "no fill" with site -1; the show then logs a cache error at 50.
        waitLog("tt/1/no fill/-1");
        waitLog("tt/1/tt_AD_cache_error/50");
    }

    @Test
    public void bannersShowAtTopOrBottomWithColourAndReloadWhileVisible() throws Exception {
        FirebaseRemoteConfig.values.put("banner_reload_time", "30000");
        FirebaseRemoteConfigManager.initModule();
        // The stub's banner_reload_time of 30000 must be readable through GPSDK before banners
        // load, since the reload checks below advance the clock by 30 s.
        assertTrue(TestUtil.waitFor(() -> GPSDK.getRemoteLongParam("banner_reload_time", 0) == 30000, 5000));
        load(unit("facebook", PushType.Banner, "b-fb", 9), unit("admob", PushType.Banner, "b-am", 9));
        // The true flag places the banner at the bottom (ALIGN_PARENT_BOTTOM). The colour is
        // applied to the band behind it, not to the container.
        FacebookManager.getInstance().showBanner(60, Color.RED, true, item("facebook", PushType.Banner, "b-fb"));
        View fbView = BannerManager.getBannerView("b-fb");
        View band = BannerManager.getBannerContainer();
        View container = (View) fbView.getParent();
        assertSame(container, band.getParent());
        assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams) fbView.getLayoutParams()).getRule(RelativeLayout.ALIGN_PARENT_BOTTOM));
        // Runs the pending layout, so the heights and positions below are measured.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Color.RED, ((ColorDrawable) band.getBackground()).getColor());
        assertNull(container.getBackground());
        assertTrue(fbView.getHeight() > 0 && fbView.getHeight() < container.getHeight() / 2);
        assertEquals(container.getWidth(), band.getWidth());
        // The band spans the full width and sits flush with the bottom. Its top is the container's
        // height minus the banner's height.
        assertEquals(container.getHeight() - fbView.getHeight(), band.getTop());
        assertEquals(container.getHeight(), band.getBottom());
        // The false flag places the AdMob banner at the top and hides the Facebook banner. After
        // this call with colour -1, the band is still red.
        AdMobManager.getInstance().showBanner(61, -1, false, item("admob", PushType.Banner, "b-am"));
        View amView = BannerManager.getBannerView("b-am");
        assertEquals(View.GONE, fbView.getVisibility());
        assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams) amView.getLayoutParams()).getRule(RelativeLayout.ALIGN_PARENT_TOP));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Color.RED, ((ColorDrawable) band.getBackground()).getColor());
        // The band now runs from 0 to the AdMob banner's height.
        assertEquals(0, band.getTop());
        assertEquals(amView.getHeight(), band.getBottom());
        assertTrue(results.contains("OnSuccess:60") && results.contains("OnSuccess:61"));
        waitLog("admob/3/load_success/-1");
        // loads is the number of AdMob banner load logs so far. 30 s of main-looper time while the
        // banner is visible must add exactly one more.
        final int loads = count("admob/3/load_success/-1");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(TestUtil.waitFor(() -> count("admob/3/load_success/-1") == loads + 1, 5000));
        amView.setVisibility(View.GONE);
        // With the banner GONE, another 30 s followed by a 300 ms pause must add no load.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        TestUtil.waitFor(() -> false, 300);
        assertEquals(loads + 1, count("admob/3/load_success/-1"));
    }

    private int count(String log) {
        int n = 0;
        for (String l : logs()) {
            // Counts exact matches, so a log with another site or result is not counted.
            n += l.equals(log) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void nativeAdsArePlacedAndAFacebookReloadKeepsTheOtherAds() {
        load(unit("facebook", PushType.Native, "n-fb1", 9), unit("facebook", PushType.Native, "n-fb2", 9),
                unit("admob", PushType.Native, "n-am", 9));
        FacebookManager fb = FacebookManager.getInstance();
        // The arguments map as follows: leftMargin 10, topMargin 20, height 300, position 70 and
        // colour 0. n-fb1 is shown again at 72 with Color.BLUE.
        fb.showNative(10, 20, 300, 70, 0, item("facebook", PushType.Native, "n-fb1"));
        fb.showNative(10, 400, 300, 71, 0, item("facebook", PushType.Native, "n-fb2"));
        fb.showNative(10, 20, 300, 72, Color.BLUE, item("facebook", PushType.Native, "n-fb1"));
        View fb1 = NativeManager.getNativeView("n-fb1");
        View fb2 = NativeManager.getNativeView("n-fb2");
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) fb1.getLayoutParams();
        assertEquals(10, lp.leftMargin);
        assertEquals(20, lp.topMargin);
        assertEquals(300, lp.height);
        // Each Facebook native view shows the title of its own unit.
        assertEquals("Advertiser n-fb1", ((TextView) fb1.findViewById(Utils.getId(act, "native_ad_title", "id"))).getText().toString());
        assertEquals("Advertiser n-fb2", ((TextView) fb2.findViewById(Utils.getId(act, "native_ad_title", "id"))).getText().toString());
        AdMobManager.getInstance().showNative(0, 600, 250, 73, 0, item("admob", PushType.Native, "n-am"));
        UnifiedNativeAdView am = (UnifiedNativeAdView) NativeManager.getNativeView("n-am");
        assertEquals("Ad n-am", ((TextView) am.getHeadlineView()).getText().toString());
        // Showing the AdMob native hides n-fb1's view.
        assertEquals(View.GONE, fb1.getVisibility());
        for (int p = 70; p <= 73; p++) {
            assertTrue(results.contains("OnSuccess:" + p));
        }
        // Reloading n-fb1 detaches only its view; n-fb2 and n-am stay in the shared native
        // container.
        fb.reloadAd(item("facebook", PushType.Native, "n-fb1"));
        assertNull(fb1.getParent());
        assertSame(NativeManager.getNativeContainer(), fb2.getParent());
        assertSame(NativeManager.getNativeContainer(), am.getParent());
    }

    @Test
    public void resultsReachTheGameTheLogAdjustAndTheFirstDayMilestones() {
        load(unit("facebook", PushType.Video, "r-fb", 9));
        PushItem item = item("facebook", PushType.Video, "r-fb");
        for (int i = 0; i < 3; i++) {
            FacebookManager.getInstance().showVideo(80 + i, item);
            waitResult("OnSuccess:" + (80 + i));
            // One second of main-looper time, then the item must be ready again before the next
            // play.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertTrue(TestUtil.waitFor(() -> FacebookManager.getInstance().isReady(item), 5000));
        }
        // The first play logs "show" at 80 and the last logs result 1 at 82.
        waitLog("facebook/2/show/80");
        waitLog("facebook/2/1/82");
        assertEquals(3, PushController.getPushItemAlreadyPlayTimesToday(item));
        // After three plays, VideoLike and the VideoFirstDayFBCount_3 milestone reach Firebase and
        // the Facebook logger, but VideoFirstDayFBCount_5 does not.
        assertTrue(TestUtil.waitFor(() -> events().contains("VideoLike") && events().contains("VideoFirstDayFBCount_3"), 5000));
        assertFalse(events().contains("VideoFirstDayFBCount_5"));
        List<String> fbEvents = new ArrayList<>();
        for (AppEventsLogger.LoggedEvent e : AppEventsLogger.events) {
            fbEvents.add(e.name);
        }
        assertTrue(fbEvents.contains("VideoLike") && fbEvents.contains("VideoFirstDayFBCount_3"));
        assertEquals("fan_v", Adjust.trackedEvents.get(0).eventToken);
        // The first Adjust event is fan_v, and three events are tracked in all.
        assertEquals(3, Adjust.trackedEvents.size());
    }

    private List<String> events() {
        List<String> names = new ArrayList<>();
        // The copy is taken while holding the list's own lock.
        synchronized (FirebaseAnalytics.events) {
            for (Object[] e : FirebaseAnalytics.events) {
                names.add((String) e[0]);
            }
        }
        return names;
    }

    @Test
    public void aUnitAtItsDayLimitIsNotLoadedAgain() {
        // c-1 may play once a day (day_max 1) and c-2 twice (day_max 2).
        load(unit("admob", PushType.AD, "c-1", 1), unit("admob", PushType.AD, "c-2", 2));
        PushItem one = item("admob", PushType.AD, "c-1");
        PushItem two = item("admob", PushType.AD, "c-2");
        AdMobManager.getInstance().showAd(90, one);
        waitResult("OnSuccess:90");
        AdMobManager.getInstance().showAd(91, two);
        waitResult("OnSuccess:91");
        assertEquals(1, PushController.getAdPlayedTimesToDayAtPosition(90));
        assertEquals(1, PushController.getPushItemAlreadyPlayTimesToday(one));
        // After one play, c-2 is below its limit and loads again until it is ready.
        assertTrue(TestUtil.waitFor(() -> AdMobManager.getInstance().isReady(two), 5000));
        // c-1 has used its one play, so it may not load again and is not ready.
        assertFalse(PushPoolManager.checkCanLoadUnit(one));
        assertFalse(AdMobManager.getInstance().isReady(one));
    }

    @Test
    public void channelNamesMapToTheirManagersAndOthersToTheDefaultChannel() {
        // Names match without regard to case: "AdMob" gives the AdMob manager.
        assertSame(AdMobManager.getInstance(), ChannelType.paresType("AdMob").Manager());
        assertSame(FacebookManager.getInstance(), ChannelType.paresType("facebook").Manager());
        assertSame(UnityManager.getInstance(), ChannelType.paresType("unity").Manager());
        assertSame(TTManager.getInstance(), ChannelType.paresType("tt").Manager());
        assertSame(VungleManager.getInstance(), ChannelType.paresType("vungle").Manager());
        assertSame(MobiGameManager.getInstance(), ChannelType.paresType("gmg").Manager());
        // vivo has a ChannelType whose manager is DefaultChannel. An unknown name gives
        // ChannelType.Null, whose manager is also DefaultChannel.
        assertSame(DefaultChannel.GetInstance(), ChannelType.paresType("vivo").Manager());
        assertSame(ChannelType.Null, ChannelType.paresType("other"));
        assertSame(DefaultChannel.GetInstance(), ChannelType.Null.Manager());
        // the device's language does not change a name: in Turkish "UNITY" is still unity
        Locale locale = Locale.getDefault();
        Locale.setDefault(new Locale("tr", "TR"));
        try {
            assertSame(ChannelType.unity, ChannelType.paresType("UNITY"));
        } finally {
            // The default locale is restored in finally, so a failed assertion cannot leave
            // Turkish in place for later tests.
            Locale.setDefault(locale);
        }
    }
}
