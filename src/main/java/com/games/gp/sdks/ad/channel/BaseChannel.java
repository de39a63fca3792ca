/*
 * Base for ad network channels. Subclasses supply SDK init, unit loading, readiness and reload.
 * This class keeps per-type play status, shows banners and natives in views from BannerManager and
 * NativeManager, and turns load outcomes into listener and ADCallBack calls. doLoadUnits
 * initialises the SDK once, asks the subclass to load each item and arms a timeout on the
 * main-thread handler; the subclass then reports back through onAdLoaded, onAdLoadFail,
 * onAdDisplay, onAdCompletion and the other hooks. Static fields hold the channels whose banner
 * and native are on screen, so showing on one channel hides another's view. Banner refresh runs as
 * a cycle: a successful load on the current banner channel schedules MSG_RELOAD_BANNER, whose
 * handler calls reloadAd, and that load's success schedules the next one.
 */
package com.games.gp.sdks.ad.channel;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.account.GPSDK;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.biz.AdLogManager;
import com.games.gp.sdks.ad.inf.ADCallBack;
import com.games.gp.sdks.ad.models.PushChannelItem;
import com.games.gp.sdks.ad.models.PushItem;
import com.games.gp.sdks.ad.models.PushPoolManager;
import com.games.gp.sdks.ad.models.PushType;
import com.games.gp.sdks.ad.models.UnitLoadStatus;
import com.games.gp.sdks.share.FacebookShareManager;
import com.games.gp.sdks.share.OnResultListener;

import java.util.HashMap;
import java.util.List;

@SuppressWarnings({"unused", "WeakerAccess"})
public abstract class BaseChannel {

    // Message code for the delayed banner refresh. reloadBanner removes any pending one before
    // sending, so each channel handler keeps at most one pending.
    private static final int MSG_RELOAD_BANNER = 2;

    // Channel whose banner was last shown. It is static, so every channel reads and writes the
    // same slot. showBanner clears it while hiding another channel's view and sets it to this at
    // the end.
    public static BaseChannel mCurrentBannerChannel = null;
    // Same shared slot for native ads. showNative sets it only when a native view exists for the
    // unit.
    public static BaseChannel mCurrentNativeChannel = null;
    // Shared by all channels: onAdDisplay sets it for AD and Video items and onAdClose clears it.
    public static boolean hasVideoOrAdViewShowing = false;
    // One status per PushType, created on first request by getStatus.
    private HashMap<PushType, ChannelStatus> mStatusMap = new HashMap<PushType, ChannelStatus>();

    // Last show request for one ad type. mPosition stays -1 until a show method records a
    // position. That position is passed back in the onAdCompletion, onAdSkip and onCacheError
    // callbacks.
    public class ChannelStatus {
        public int mPosition = -1;
        public boolean isRequestPlaying = false;
        public PushItem mPushItem = null;
    }

    protected abstract void doInitSDK();

    public abstract boolean validateParam(PushType _type);

    protected abstract boolean doLoadUnit(PushItem item);

    public abstract ChannelType getChannel();

    public abstract boolean hasAdType(PushType _type);

    public abstract boolean isReady(PushItem item);

    public abstract void reloadAd(PushItem item);

    protected Activity getActivity(){
        return AdSDKApi.GetContext();
    }

    // Looks up this channel's configured entry and returns an empty string instead of failing when
    // no entry exists; getAppKey works the same way.
    public String getAppId() {
        PushChannelItem channelItem = PushPoolManager.getPushChannelConfig(getChannel());
        return channelItem == null ? "" : channelItem.mAppId;
    }

    public String getAppKey() {
        PushChannelItem channelItem = PushPoolManager.getPushChannelConfig(getChannel());
        return channelItem == null ? "" : channelItem.mAppKey;
    }

    // Never returns null: a missing type gets a new ChannelStatus that is stored, so later calls
    // for the same type share and change one object.
    @NonNull
    public ChannelStatus getStatus(PushType _type) {
        ChannelStatus status;
        if (mStatusMap.containsKey(_type)) {
            status = mStatusMap.get(_type);
        } else {
            status = new ChannelStatus();
            mStatusMap.put(_type, status);
        }
        return status;
    }

    // Records the request in the Video status before sending the display log, so later callbacks
    // for this play report this position. Overrides such as DefaultChannel's call super first.
    public void showVideo(int position, PushItem item) {
        printLog(PushType.Video, " 广告请求播放[" + item + "]");
        ChannelStatus status = getStatus(PushType.Video);
        status.mPosition = position;
        status.isRequestPlaying = true;
        status.mPushItem = item;
        AdLogManager.sendADDisplayLog(getChannel(), item.mUnitType, position);
    }

    // Same bookkeeping as showVideo, for the AD type.
    public void showAd(int position, PushItem item) {
        printLog(PushType.AD, " 广告请求播放[" + item + "]");
        ChannelStatus status = getStatus(PushType.AD);
        status.mPosition = position;
        status.isRequestPlaying = true;
        status.mPushItem = item;
        AdLogManager.sendADDisplayLog(getChannel(), item.mUnitType, position);
    }

    // Records the Banner request and sends the display log. It then cancels the refresh pending on
    // the current banner channel's handler and schedules a new refresh for this item on this
    // channel's handler.
    protected void showBanner(int position, PushItem item) {
        ChannelStatus status = getStatus(PushType.Banner);
        status.mPosition = position;
        status.isRequestPlaying = true;
        status.mPushItem = item;
        AdLogManager.sendADDisplayLog(getChannel(), item.mUnitType, position);

        if (mCurrentBannerChannel != null) {
            mCurrentBannerChannel.GetHandler().removeMessages(MSG_RELOAD_BANNER);
        }

        reloadBanner(item);
    }

    // Moves the shared banner slot to this channel. It hides the previous channel's banner view,
    // records the request, pins this unit's view to the bottom or top of its RelativeLayout
    // parent, resumes banners and can paint the container. If the unit is already ready,
    // completion is reported at once with the recorded position.
    public final void showBanner(int position, int bgColor, boolean bottom, PushItem item) {
        printLog(PushType.Banner, " 广告请求播放[" + item + "] " + bottom);
        PushType bannerType = PushType.Banner;
        String adId = item.mUnitId;
        if (mCurrentBannerChannel != this && mCurrentBannerChannel != null) {
            PushItem _preItem = mCurrentBannerChannel.getStatus(bannerType).mPushItem;
            if (_preItem != null) {
                View view = BannerManager.getBannerView(_preItem.mUnitId);
                if (view != null) {
                    view.setVisibility(View.GONE);
                }
            }
            // Cleared before the call below, so that call cancels only this channel's pending
            // refresh. The previous channel's pending refresh later finds its view GONE and skips
            // reloading.
            mCurrentBannerChannel = null;
        }

        showBanner(position, item);
        // Used without a null check, so BannerManager must already hold a view for this unit id.
        final View layout = BannerManager.getBannerView(adId);
        layout.setVisibility(View.VISIBLE);

        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) layout.getLayoutParams();
        if (bottom) {
            // removeRule exists only from API 17. On older devices the opposite alignment rule
            // from an earlier call stays in the params.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                param.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
            }
            param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                param.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            }
            param.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        }
        layout.setLayoutParams(param);
        layout.forceLayout();

        BannerManager.ResumeBanner();
        mCurrentBannerChannel = this;

        // -1 leaves the container background unchanged. As a colour int, -1 is 0xFFFFFFFF.
        if (bgColor != -1) {
            View view = BannerManager.getBannerContainer();
            Logger.e("setBackgroundColor:" + view + " ==> " + bgColor);
            if (view != null) {
                view.setBackgroundColor(bgColor);
            }
        }

        // A unit that is already loaded is reported as played at once, with the position just
        // stored in the Banner status.
        if (isReady(item)) {
            onAdCompletion(item);
        }
    }

    // Follows the banner path, but for the native slot; x, y and height go to
    // NativeManager.fixNativeView to place the view. The display log and status are recorded
    // first, but if no native view exists for the unit, nothing is shown and no completion is
    // reported.
    public void showNative(final int x, final int y, final int height, int position, int bgColor, PushItem item) {
        printLog(PushType.Native, " 广告请求播放[" + item + "]");
        PushType adType = PushType.Native;
        AdLogManager.sendADDisplayLog(getChannel(), item.mUnitType, position);
        ChannelStatus status = getStatus(PushType.Native);
        status.mPosition = position;
        status.isRequestPlaying = true;
        status.mPushItem = item;
        String adId = item.mUnitId;
        if (mCurrentNativeChannel != this && mCurrentNativeChannel != null) {
            PushItem _preItem = mCurrentNativeChannel.getStatus(adType).mPushItem;
            if (_preItem != null) {
                View view = NativeManager.getNativeView(_preItem.mUnitId);
                if (view != null) {
                    view.setVisibility(View.GONE);
                }
            }
            mCurrentNativeChannel = null;
        }

        final View view = NativeManager.getNativeView(adId);
        if (view != null) {
            boolean isFirstAdd = false;
            // A view with no parent has not been added yet. It is attached to the native container
            // at full width on the bottom and is placed only after its first layout.
            if (view.getParent() == null) {
                isFirstAdd = true;
                RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                // 默认放核底部,后续动态调整
                param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                NativeManager.getNativeContainer().addView(view, param);
                view.forceLayout();
            }
            view.setVisibility(View.VISIBLE);

            // A view already in the container has been laid out, so it is placed at once.
            if (isFirstAdd == false) {
                NativeManager.fixNativeView(view, x, y, height);
            } else {
                RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) view.getLayoutParams();
                view.setLayoutParams(param);
                // Pushed 5000 px to the right until the deferred placement below sets the
                // translation back to 0.
                view.setTranslationX(5000);
                view.forceLayout();
                // The pre-draw callback runs after layout. It removes itself so it fires once,
                // returns false to cancel that frame's draw, and posts the placement 1 ms later on
                // the main handler, when the measured view can be placed.
                view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        view.getViewTreeObserver().removeOnPreDrawListener(this);
                        GetHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                view.setTranslationX(0);
                                NativeManager.fixNativeView(view, x, y, height);
                            }
                        }, 1);
                        return false;
                    }
                });

            }

            // Here 0 skips painting, unlike the -1 used for banners. The colour goes on the native
            // view itself, not on its container.
            if (bgColor != 0) {
                view.setBackgroundColor(bgColor);
            }
            NativeManager.ResumeNative();
            // Set only when the view exists. If the view is missing, the slot stays null when
            // another channel held it and unchanged otherwise.
            mCurrentNativeChannel = this;

            if (isReady(item)) {
                onAdCompletion(item);
            }
        }
    }

    /**
     * 加载广告的总入口
     */
    public final void doLoadUnits(List<PushItem> items, @NonNull final OnResultListener listener) {
        // Each item is handled on its own. Its result reaches the listener from here, from
        // onAdLoaded or onAdLoadFail through mInitCallback, or from the timeout.
        for (int i = 0; i < items.size(); i++) {
            final PushItem item = items.get(i);
            // SDK init happens lazily inside the loop, once per channel instance. An empty list
            // leaves the SDK uninitialised.
            if (isChannelIntialized == false) {
                doInitSDK();
                isChannelIntialized = true;
            }

            printLog(item.mUnitType, "加载广告:" + item);
            // A ready unit is reported as a success without calling doLoadUnit or storing the
            // listener.
            if (isReady(item)) {
                printLog(item.mUnitType, "广告已经加载完成，不需要重复加载");
                listener.OnResult(true, item);
            } else {
                // Stored before doLoadUnit runs, so results the subclass reports reach this
                // listener. Replacing it also disarms any timeout left from an earlier load of the
                // same item.
                item.mInitCallback = listener;
                //具体广告平台加载操作
                boolean result = doLoadUnit(item);
                // false means no asynchronous load was started. Success is then reported at once
                // and no timeout is armed; DefaultChannel always takes this path.
                if (result == false) {
                    printLog(item.mUnitType, "广告真正执行加载");
                    listener.OnResult(true, item);
                } else {
                    // Marked only after doLoadUnit returns true. This status and the stored
                    // callback are what the timeout below compares.
                    item.mLoadStatus = UnitLoadStatus.LOADING;
                    // Timeouts are in milliseconds from remote config; for example, Video defaults
                    // to 30000, which is 30 s. Any unit type outside these four keeps 0, so the
                    // check runs on the next pass of the main loop.
                    long timeout = 0L;
                    switch (item.mUnitType) {
                        case AD:
                            timeout = GPSDK.getRemoteLongParam("timeout_screen", 15000);
                            break;
                        case Video:
                            timeout = GPSDK.getRemoteLongParam("timeout_video", 30000);
                            break;
                        case Banner:
                            timeout = GPSDK.getRemoteLongParam("timeout_banner", 15000);
                            break;
                        case Native:
                            timeout = GPSDK.getRemoteLongParam("timeout_native", 15000);
                            break;
                    }

                    GetHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Fires only if no load result arrived first and no later load took
                            // the item; onAdLoaded and onAdLoadFail change the status, and a later
                            // load its callback, which makes this a no-op.
                            if (item.mLoadStatus == UnitLoadStatus.LOADING && item.mInitCallback == listener) {
                                item.mLoadStatus = UnitLoadStatus.TIMEOUT;
                                printLog(item.mUnitType, "timeout real");
                                if (listener != null) {
                                    listener.OnResult(false, item);
                                }
                            }
                        }
                    }, timeout);
                }
            }
        }
    }

    // Schedules one refresh of the item after banner_reload_time ms; a value of 0 or less, the
    // default being 0, schedules nothing. The long is cast to int. Any pending refresh on this
    // handler is dropped first, so the newest item wins.
    private void reloadBanner(PushItem item) {
        int time = (int) GPSDK.getRemoteLongParam("banner_reload_time", 0L);
        if (time > 0) {
            GetHandler().removeMessages(MSG_RELOAD_BANNER);
            Message msg = new Message();
            msg.what = MSG_RELOAD_BANNER;
            msg.obj = item;
            GetHandler().sendMessageDelayed(msg, time);
        }
    }

    // Reports a cache error to ADCallBack with the position last recorded for the type. The error
    // text joins getName, the type and a suffix; for example, unity and Video give
    // unity_Video_cache_error.
    protected void onCacheError(PushType _type, PushItem item) {
        printLog(_type, " 内部代码缓存报错[" + item + "]");
        ChannelStatus status = getStatus(_type);
        int cachePos = status.mPosition;
        ADCallBack.getInstance().onPlayError(getChannel(), _type, getChannel().getName() + "_" + _type.name() + "_cache_error", cachePos);
    }

    // Keys use the enum constant name (not getName), the type and the unit id; for example, admob,
    // Banner and u1 give admob_Banner_u1__view. setAdView builds the same key, so both must keep
    // one format.
    protected Object getAdView(PushType type, String adId) {
        String key = getChannel().name() + "_" + type.name() + "_" + adId + "__view";
        return Redis.getKey(key);
    }

    protected void setAdView(PushType type, String adId, Object view) {
        String key = getChannel().name() + "_" + type.name() + "_" + adId + "__view";
        Redis.setKey(key, view);
    }

    // Logs at error level. PushType.Null leaves the type out of the prefix.
    protected void printLog(PushType type, String message) {
        if (type == PushType.Null) {
            Logger.e("[" + getChannel() + "]    " + message);
        } else {
            Logger.e("[" + getChannel() + ", " + type + "]    " + message);
        }
    }

    // Per instance; doLoadUnits sets it after the first doInitSDK call.
    private boolean isChannelIntialized = false;

    private Handler mHandler = null;

    // Creates the handler lazily on the main looper, so timeouts, native placement and banner
    // refreshes all run on the UI thread whoever calls. Each channel instance has its own handler,
    // and MSG_RELOAD_BANNER messages carry the PushItem in obj.
    protected Handler GetHandler() {
        if (mHandler != null) {
            return mHandler;
        }

        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_RELOAD_BANNER:
                        Logger.e("check reload banner.." + getChannel());
                        PushItem item = (PushItem) msg.obj;
                        // Refresh is skipped when the banner view is missing or not VISIBLE, or
                        // when its parent is not VISIBLE. If these checks throw, the exception is
                        // printed and the refresh still goes ahead.
                        if (item != null) {
                            try {
                                View bannerView = BannerManager.getBannerView(item.mUnitId);
                                if (bannerView == null || bannerView.getVisibility() != View.VISIBLE) {
                                    break;
                                }
                                View pView = (View) bannerView.getParent();
                                if (pView != null && pView.getVisibility() != View.VISIBLE) {
                                    break;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            Logger.e("reload banner.." + getChannel());
                            reloadAd(item);
                        }
                        break;
                }
            }
        };
        return mHandler;
    }

    protected PushItem findPushItem(PushType type, String unitId) {
        return PushPoolManager.findPushItemByUnit(getChannel(), type, unitId);
    }

    // Marks success, records it in LoaderPool, logs it and notifies the callback stored by
    // doLoadUnits. The SUCCESS status also stops that load's timeout from firing. For the banner
    // channel on screen, the next refresh is scheduled, which keeps the refresh cycle going.
    protected void onAdLoaded(PushItem item) {
        Logger.i("广告加载成功: " + item);
        if (item != null) {
            item.mLoadStatus = UnitLoadStatus.SUCCESS;
            LoaderPool.addSuccessLoad(item);
            AdLogManager.sendADInitResultLog(getChannel(), item.mUnitType, true);
            if (item.mInitCallback != null) {
                item.mInitCallback.OnResult(true, item);
            }

            if (item.mUnitType == PushType.Banner) {
                if (mCurrentBannerChannel == this) {
                    reloadBanner(item);
                }
            }
        }
    }

    // Does for failure what onAdLoaded does for success: the FAILED status also disarms the
    // timeout. No banner refresh is scheduled on failure.
    protected void onAdLoadFail(PushItem item, String message) {
        Logger.i("广告加载错误: " + item + " , " + message);
        if (item != null) {
            item.mLoadStatus = UnitLoadStatus.FAILED;
            LoaderPool.addLoadFail(item);
            AdLogManager.sendADErrorLog(getChannel(), item.mUnitType, message);
            if (item.mInitCallback != null) {
                item.mInitCallback.OnResult(false, item);
            }
        }
    }

    // No fill counts as a load failure with the message nofill.
    protected void onAdNoFill(PushItem item) {
        onAdLoadFail(item, "nofill");
    }

    // Only AD and Video items set the shared showing flag, while every non-null item sends an
    // impression event.
    protected void onAdDisplay(PushItem item) {
        Logger.i("广告开始播放: " + item);
        if (item != null) {
            if (item.mUnitType == PushType.AD || item.mUnitType == PushType.Video) {
                hasVideoOrAdViewShowing = true;
            }
            FacebookShareManager.sendAdImpressionEvent();
        }
    }

    // Clears the shared flag for AD and Video items. Expects a non-null item.
    protected void onAdClose(PushItem item) {
        Logger.i("广告关闭: " + item);
        if (item.mUnitType == PushType.AD || item.mUnitType == PushType.Video) {
            hasVideoOrAdViewShowing = false;
        }
    }

    // Completion is reported with the position stored by the latest show call for the item's type,
    // or -1 if there was none.
    protected void onAdCompletion(PushItem item) {
        Logger.i("广告播放成功: " + item);
        if (item != null) {
            ChannelStatus status = getStatus(item.mUnitType);
            int cachePos = status.mPosition;
            ADCallBack.getInstance().onPlayCompletion(getChannel(), item.mUnitType, cachePos);
        }
    }

    // Reported as a play error with the suffix _skip; for example, vungle and Video give
    // vungle_Video_skip.
    protected void onAdSkip(PushItem item) {
        Logger.i("广告跳过: " + item);
        ChannelStatus status = getStatus(item.mUnitType);
        int cachePos = status.mPosition;
        ADCallBack.getInstance().onPlayError(getChannel(), item.mUnitType, getChannel().getName() + "_" + item.mUnitType.name() + "_skip", cachePos);
    }

}
