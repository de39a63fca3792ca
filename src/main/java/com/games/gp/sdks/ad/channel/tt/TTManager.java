/*
 * A singleton ad channel that serves full-screen video units (PushType.AD) and rewarded video
 * units (PushType.Video) from one ad SDK. doInitSDK initializes the SDK with the channel's app id.
 * doLoadUnit and reloadAd pick a loader by unit type, and each loader stores the loaded ad with
 * setAdView under its type and unit id, then reports the result to the BaseChannel callbacks.
 * isReady and the show methods read that stored object back with getAdView, so a unit can only be
 * shown once its load callback has fired. Closing either kind of ad reports the close and starts
 * the next load.
 */
package com.games.gp.sdks.ad.channel.tt;

import android.os.Message;
import android.util.DisplayMetrics;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.games.gp.sdks.Utils;
import com.games.gp.sdks.account.GPSDK;
import com.games.gp.sdks.ad.channel.BaseChannel;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.models.PushItem;
import com.games.gp.sdks.ad.models.PushPoolManager;
import com.games.gp.sdks.ad.models.PushType;

public class TTManager  extends BaseChannel {

    private static TTManager _instance = new TTManager();

    public static TTManager getInstance() {
        return _instance;
    }

    private TTManager() {

    }

    @Override
    public ChannelType getChannel() {
        return ChannelType.tt;
    }

    @Override
    public boolean validateParam(PushType _type) {
        return true;
    }

    /**
     * Ready means an ad object is stored for the item's type and unit id, which happens only in
     * the two load-success callbacks below.
     */
    @Override
    public boolean isReady(final PushItem item) {
        Object view = getAdView(item.mUnitType, item.mUnitId);
        if (view == null) {
            return false;
        }
        return true;
    }

    /**
     * Only AD and Video have loaders here, and every other type returns false.
     */
    @Override
    public boolean hasAdType(PushType type) {
        switch (type) {
            case AD:
            case Video:
                return true;
        }
        return false;
    }



    /**
     * Called after a close. When PushPoolManager.checkCanLoadUnit refuses the unit, nothing is
     * requested. Types other than AD and Video fall through the switch with no request.
     */
    @Override
    public void reloadAd(final PushItem item) {
        boolean can = PushPoolManager.checkCanLoadUnit(item);
        if (!can) {
            return;
        }

        Message msg = new Message();
        msg.obj = item.mUnitId;
        switch (item.mUnitType) {
            case AD:
                createScreenAd(item);
                break;
            case Video:
                createVideoAd(item);
                break;
        }

    }

    @Override
    protected void doInitSDK() {
        TTAdSdk.init(getActivity().getApplicationContext(), new TTAdConfig.Builder()
                .appId(getAppId())
                .useTextureView(false) //使用TextureView控件播放视频,默认为SurfaceView,当有SurfaceView冲突的场景，可以使用TextureView
                .appName(Utils.getAppName(getActivity()))
                .titleBarTheme(1) //落地页主题
                .allowShowPageWhenScreenLock(true) //是否允许在屏幕锁屏时展示广告落地页
                .debug(true) //可以通过日志排查问题
                .supportMultiProcess(false)  //是否支持多进程，true支持
                .build());
    }

    /**
     * A true result only means a request was started. Success or failure arrives later through
     * onAdLoaded or onAdLoadFail. Any type other than AD or Video returns false and starts
     * nothing.
     */
    @Override
    protected boolean doLoadUnit(PushItem item) {
        boolean flag = true;
        switch (item.mUnitType) {
            case AD:
                createScreenAd(item);
                break;
            case Video:
                createVideoAd(item);
                break;
            default:
                flag = false;
                break;
        }

        return flag;
    }

    /**
     * Requests a full-screen video for item.mUnitId through a new TTAdNative bound to the current
     * activity, and wires the playback callbacks once the ad arrives.
     */
    private void createScreenAd(final PushItem item) {
        DisplayMetrics dm = getActivity().getResources().getDisplayMetrics();
        // Orientation is 2 when the display is wider than tall, else 1. For example, 2340x1080
        // gives 2 and a square display gives 1. createVideoAd writes the test the other way round,
        // but both map to the same values.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(item.mUnitId) //广告位id
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setOrientation(dm.widthPixels > dm.heightPixels ? 2 : 1)
                .build();
        TTAdManager mTTAdManager = TTAdSdk.getAdManager();

        TTAdNative mTTAdNative = mTTAdManager.createAdNative(getActivity());
        mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                printLog(PushType.AD, "code=" + code + ", message=" + message);
                onAdLoadFail(item, message);
            }

            // The ad is stored before onAdLoaded so that anything reacting to the load can already
            // see it through isReady or getAdView.
            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                setAdView(PushType.AD, item.mUnitId, ad);
                onAdLoaded(item);
                ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        onAdDisplay(item);
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        printLog(PushType.AD, "onAdVideoBarClick");
                    }

                    // The call is qualified with TTManager.super because this anonymous listener
                    // declares its own onAdClose. An unqualified call would recurse into the
                    // listener instead of reaching BaseChannel.
                    @Override
                    public void onAdClose() {
                        TTManager.super.onAdClose(item);
                        // Reloading here keeps a fresh ad cached for the same unit, still subject
                        // to checkCanLoadUnit.
                        reloadAd(item);
                    }

                    @Override
                    public void onVideoComplete() {
                        onAdCompletion(item);
                    }

                    @Override
                    public void onSkippedVideo() {
                        onAdSkip(item);
                    }
                });
            }

            @Override
            public void onFullScreenVideoCached() {
                printLog(PushType.AD, "onFullScreenVideoCached");
            }
        });
    }

    /**
     * Requests a rewarded video for item.mUnitId, tagged with the account uid from GPSDK. The
     * loaded ad is stored under PushType.Video, which keeps it separate from a full-screen ad with
     * the same unit id.
     */
    private void createVideoAd(final PushItem item) {
        DisplayMetrics dm = getActivity().getResources().getDisplayMetrics();
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(item.mUnitId) //广告位id
                .setSupportDeepLink(true)
                .setAdCount(2)
                .setImageAcceptedSize(1080, 1920)
                .setRewardName("") //奖励的名称
                .setRewardAmount(1)  //奖励的数量
                .setUserID(GPSDK.getUid())
                .setOrientation(dm.widthPixels <= dm.heightPixels ? 1 : 2)
                .setMediaExtra("media_extra") //用户透传的信息，可不传
                .build();

        TTAdManager mTTAdManager = TTAdSdk.getAdManager();

        TTAdNative mTTAdNative = mTTAdManager.createAdNative(getActivity());
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                printLog(PushType.Video, "code=" + code + ", message=" + message);
                onAdLoadFail(item, message);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                setAdView(PushType.Video, item.mUnitId, ad);
                onAdLoaded(item);
                ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        onAdDisplay(item);
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        printLog(PushType.Video, "onAdVideoBarClick");
                    }

                    // Like the full-screen path, closing a rewarded video reloads it.
                    @Override
                    public void onAdClose() {
                        TTManager.super.onAdClose(item);
                        reloadAd(item);
                    }

                    // Here the end of playback is only logged. Completion is reported from
                    // onRewardVerify.
                    @Override
                    public void onVideoComplete() {
                        printLog(PushType.Video, "onVideoComplete");
                    }

                    @Override
                    public void onVideoError() {
                        printLog(PushType.Video, "onVideoError");
                    }

                    // onAdCompletion is called only when rewardVerify is true. A finished video
                    // whose reward is not verified produces no completion callback.
                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                        printLog(PushType.Video, "rewardVerify=" + rewardVerify + ", rewardAmount=" + rewardAmount + ", rewardName=" + rewardName);
                        if (rewardVerify) {
                            onAdCompletion(item);
                        }
                    }

                    @Override
                    public void onSkippedVideo() {
                        onAdSkip(item);
                    }
                });
            }

            @Override
            public void onRewardVideoCached() {
                printLog(PushType.AD, "onRewardVideoCached");
            }
        });
    }

    /**
     * super.showAd runs first, then the stored ad is shown. When nothing is stored yet,
     * onCacheError is reported instead of showing.
     */
    @Override
    public void showAd(final int position, final PushItem item) {
        super.showAd(position, item);
        // The cast holds because only the full-screen loader stores objects under PushType.AD in
        // this class.
        TTFullScreenVideoAd ad = (TTFullScreenVideoAd) getAdView(PushType.AD, item.mUnitId);
        if (ad == null) {
            onCacheError(PushType.AD, item);
        } else {
            ad.showFullScreenVideoAd(getActivity());
        }
    }

    /**
     * Works the same way as showAd, reading the rewarded ad stored under PushType.Video.
     */
    @Override
    public void showVideo(final int position, final PushItem item) {
        super.showVideo(position, item);
        TTRewardVideoAd ad = (TTRewardVideoAd) getAdView(PushType.Video, item.mUnitId);
        if (ad == null) {
            onCacheError(PushType.Video, item);
        } else {
            ad.showRewardVideoAd(getActivity());
        }
    }
}
