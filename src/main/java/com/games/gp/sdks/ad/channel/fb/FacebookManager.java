/*
 * Connects the Facebook Audience Network SDK to the ad channel framework for four unit types:
 * interstitial, rewarded video, banner and native. doLoadUnit builds the SDK object for an item
 * and attaches a listener that reports load, no-fill, display, completion and close events back to
 * the base channel. Most load requests go as messages to a main-looper handler that is created on
 * first use. Interstitial and video objects are stored through setAdView by unit id, while banner
 * and native views live in BannerManager and NativeManager with a ready flag. isReady reads these
 * stores, the show methods display what is cached, and closing an interstitial or video starts the
 * next load through reloadAd.
 */
package com.games.gp.sdks.ad.channel.fb;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.games.gp.sdks.Utils;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.channel.BannerManager;
import com.games.gp.sdks.ad.channel.BaseChannel;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.channel.NativeManager;
import com.games.gp.sdks.ad.models.PushItem;
import com.games.gp.sdks.ad.models.PushPoolManager;
import com.games.gp.sdks.ad.models.PushType;

import java.util.ArrayList;
import java.util.List;

/**
 * Only one instance is ever created, and callers reach it through getInstance.
 */
public class FacebookManager extends BaseChannel{

    /**
     * msg
     */
    private final static int MSG_LOAD_AD = 1;
    /**
     * Each code must stay distinct and non-zero, because dispatchMessage switches on it and what 0
     * is used by posted Runnables.
     */
    private final static int MSG_LOAD_BANNER = 2;
    private final static int MSG_LOAD_VIDEO = 4;
    private final static int MSG_LOAD_NATIVE = 5;
    private final static int MSG_RELOAD_NATIVE = 6;

    /**
     * Created eagerly when the class loads; the private constructor keeps this the only instance.
     */
    private static FacebookManager _instance = new FacebookManager();
    public static FacebookManager getInstance() {
        return _instance;
    }

    /**
     * Stays null until GetSelfHandler first runs, then is reused for every load message and
     * delayed reload.
     */
    private Handler mHandler = null;
    private FacebookManager() {

    }

    /**
     * Nothing is set up here; each SDK object is created per unit in doLoadUnit.
     */
    @Override
    protected void doInitSDK() {
    }

    /**
     * A true result means creation has started, not that an ad is loaded; the load outcome arrives
     * later through the listener callbacks. Only a type outside the four handled ones returns
     * false.
     */
    @Override
    protected boolean doLoadUnit(final PushItem item) {
        boolean result = true;

        final PushType type = item.mUnitType;
        switch (type) {
            case AD:
                createAd(item);
                break;
            case Video:
                createVideo(item);
                break;

            case Banner:
                createBanner(item);
                break;

            case Native:
                createNative(item);
                break;

            default:
                result = false;
                break;
        }

        return result;
    }

    /**
     * The ad is registered under (Video, unitId) before any load is requested, because the
     * MSG_LOAD_VIDEO handler finds it by that key and skips the load if it is missing.
     */
    private void createVideo(final PushItem item) {
        RewardedVideoAd rewardedVideoAd = new RewardedVideoAd(getActivity(), item.mUnitId);
        setAdView(PushType.Video, item.mUnitId, rewardedVideoAd);

        RewardedVideoAdListener listener = new RewardedVideoAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // No-fill is reported on its own path; any other error passes its numeric code as
                // text, so code 2000 becomes "2000".
                if(AdError.NO_FILL.getErrorCode() == adError.getErrorCode()){
                    onAdNoFill(item);
                } else {
                    onAdLoadFail(item,  adError.getErrorCode()+"");
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // The qualified super call is needed because the anonymous listener declares its
                // own onAdLoaded(Ad), which would hide the channel's onAdLoaded(PushItem).
                FacebookManager.super.onAdLoaded(item);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // For rewarded video, the SDK's impression callback is what counts as the display
                // event.
                onAdDisplay(item);
            }

            @Override
            public void onRewardedVideoCompleted() {
                FacebookManager.this.onAdCompletion(item);
            }

            @Override
            public void onRewardedVideoClosed() {
                FacebookManager.this.onAdClose(item);
                // The next load waits 1000 ms after the close is reported. The Runnable reaches
                // the handler with what 0, so it runs through the default branch.
                GetSelfHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        reloadAd(item);
                    }
                }, 1000);
            }
        };

        rewardedVideoAd.setAdListener(listener);
        // reloadAd posts a load only if PushPoolManager allows this unit, so the first load can be
        // skipped here.
        reloadAd(item);
    }

    private void createAd(final PushItem item) {
        // Unlike video and native, the interstitial is built with the SDK's context from AdSDKApi
        // and not with the activity.
        InterstitialAd interstitialAd = new InterstitialAd(AdSDKApi.GetContext(), item.mUnitId);
        setAdView(PushType.AD, item.mUnitId, interstitialAd);

        InterstitialAdListener listener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                onAdDisplay(item);
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Dismissing reports both close and completion, then reloads at once, with no
                // delay as there is after video.
                FacebookManager.this.onAdClose(item);
                FacebookManager.this.onAdCompletion(item);
                reloadAd(item);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                if(AdError.NO_FILL.getErrorCode() == adError.getErrorCode()){
                    onAdNoFill(item);
                } else {
                    onAdLoadFail(item,  adError.getErrorCode()+"");
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                FacebookManager.super.onAdLoaded(item);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            // No display is reported here, because onInterstitialDisplayed already calls
            // onAdDisplay.
            @Override
            public void onLoggingImpression(Ad ad) {
            }
        };

        interstitialAd.setAdListener(listener);
        reloadAd(item);
    }

    /**
     * The banner is a fixed 50-high size and is stored in BannerManager before loadAd, so isReady
     * and showBanner can find it by unit id. It loads directly and not through the handler, and
     * the view is returned so showBanner can attach a newly made banner.
     */
    private AdView createBanner(final PushItem item) {

        AdSize adSize = AdSize.BANNER_HEIGHT_50;

        final AdView advertView = new AdView(AdSDKApi.GetContext(), item.mUnitId, adSize);

        AdListener listener = new AdListener() {

            /**
             * 请求banner失败
             * @param ad 返回的Ad
             * @param adError 错误信息
             */
            @Override
            public void onError(Ad ad, AdError adError) {
                // Unlike video and interstitial, a banner failure passes the error message rather
                // than the code and does not separate no-fill. The false status keeps isReady
                // false.
                onAdLoadFail(item,adError.getErrorMessage());
                BannerManager.setBannerStatus(item.mUnitId,false);
            }

            /**
             * 请求成功回调
             * @param ad
             */
            @Override
            public void onAdLoaded(Ad ad) {
                FacebookManager.super.onAdLoaded(item);
                // Asks for a new layout pass now that ad content has arrived in a view that may
                // already be attached.
                advertView.forceLayout();
                BannerManager.setBannerStatus(item.mUnitId, true);
            }
            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                printLog(PushType.Banner,"onAdImpression:" + ad.getPlacementId());
            }
        };

        advertView.setAdListener(listener);
        BannerManager.setBannerView(item.mUnitId, advertView);
        advertView.loadAd();
        return advertView;
    }

    /**
     * The layout and view ids are resolved by name at run time. The NativeAd travels as the
     * layout's tag: MSG_LOAD_NATIVE reads it back to call loadAd, so the tag must be set before
     * that message is handled. The handler runs on the main looper, so the message sent at the end
     * is processed later.
     */
    private View createNative(final PushItem item){
        //Create a default native layout
        View nativeLayout = getActivity().getLayoutInflater().inflate(Utils.getId(getActivity(), "fb_native_ad_unit", "layout"), null, false);
        LinearLayout adChoicesContainer = nativeLayout.findViewById(Utils.getId(getActivity(), "ad_choices_container","id"));
        final NativeAd nativeAd = new NativeAd(getActivity(), item.mUnitId);

        NativeAdListener listener = new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                onAdLoadFail(item, adError.getErrorMessage());
                NativeManager.setNativeStatus(item.mUnitId, false);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                FacebookManager.super.onAdLoaded(item);
                // The ready flag is set before the identity check below, so it turns true even
                // when the callback comes from another ad object.
                NativeManager.setNativeStatus(item.mUnitId, true);

                // Only the ad built for this layout fills it; callbacks for any other object stop
                // here.
                if(nativeAd != ad){
                    return;
                }
                // Clears any earlier view registration before inflateNativeAd registers the layout
                // again.
                nativeAd.unregisterView();

                // The AdChoices view is added only to an empty container, so a repeated load
                // callback on the same layout does not add a second one.
                if ( adChoicesContainer != null && adChoicesContainer.getChildCount() == 0 ) {
                    AdChoicesView adChoicesView = new AdChoicesView(getActivity(), (NativeAdBase) nativeAd, true);
                    adChoicesContainer.addView(adChoicesView, 0);
                }

                inflateNativeAd(nativeAd, nativeLayout, getActivity());
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        };
        nativeAd.setAdListener(listener);

        NativeManager.setNativeView(item.mUnitId, nativeLayout);

        //set Tag
        nativeLayout.setTag(nativeAd);

        Message msg = new Message();
        msg.what = MSG_LOAD_NATIVE;
        msg.obj = item.mUnitId;
        GetSelfHandler().sendMessage(msg);
        return  nativeLayout;
    }

    /**
     * Each child is looked up by resource name, so the layout must contain all seven ids. A
     * missing one gives null, and the first call made on it throws.
     */
    private void inflateNativeAd(NativeAd nativeAd, View adView, Context context) {
        AdIconView nativeAdIcon = adView.findViewById(Utils.getId(context, "native_ad_icon","id"));
        TextView nativeAdTitle = adView.findViewById(Utils.getId(context, "native_ad_title", "id"));
        TextView nativeAdBody = adView.findViewById(Utils.getId(context, "native_ad_body","id"));
        MediaView nativeAdMedia = adView.findViewById(Utils.getId(context, "native_ad_media","id"));
        TextView sponsoredLabel = adView.findViewById(Utils.getId(context, "native_ad_sponsored_label","id"));
        TextView nativeAdSocialContext = adView.findViewById(Utils.getId(context, "native_ad_social_context","id"));
        Button nativeAdCallToAction = adView.findViewById(Utils.getId(context, "native_ad_call_to_action","id"));

        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        // Setting the Text.
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        // INVISIBLE hides the button but keeps its space, so the layout does not shift when there
        // is no call to action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdIcon);
        clickableViews.add(nativeAdMedia);
        clickableViews.add(nativeAdCallToAction);

        // The whole layout is registered, but only the icon, media and button react to clicks; the
        // title and body do not.
        nativeAd.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, clickableViews);

        // Wire up the View.
        NativeAdBase.NativeComponentTag.tagView(nativeAdIcon, NativeAdBase.NativeComponentTag.AD_ICON);
        NativeAdBase.NativeComponentTag.tagView(nativeAdTitle, NativeAdBase.NativeComponentTag.AD_TITLE);
        NativeAdBase.NativeComponentTag.tagView(nativeAdBody, NativeAdBase.NativeComponentTag.AD_BODY);
        NativeAdBase.NativeComponentTag.tagView(nativeAdSocialContext, NativeAdBase.NativeComponentTag.AD_SOCIAL_CONTEXT);
        NativeAdBase.NativeComponentTag.tagView(nativeAdCallToAction, NativeAdBase.NativeComponentTag.AD_CALL_TO_ACTION);
    }

    @Override
    public void reloadAd(PushItem item) {

        if(PushPoolManager.checkCanLoadUnit(item)){
            Message msg = new Message();
            msg.obj = item.mUnitId;
            PushType type = item.mUnitType;
            switch (type){
                case AD:
                    msg.what = MSG_LOAD_AD;
                    break;
                case Video:
                    msg.what = MSG_LOAD_VIDEO;
                    break;

                case Banner:
                    msg.what = MSG_LOAD_BANNER;
                    break;

                case Native://Refresh
                    // The old native view is marked not ready and taken out of its parent and out
                    // of NativeManager, so isReady reports false until a new layout loads.
                    NativeManager.setNativeStatus(item.mUnitId, false);
                    View nativeOld = NativeManager.getNativeView(item.mUnitId);
                    if(nativeOld != null){
                        ViewGroup vg = (ViewGroup) nativeOld.getParent();
                        // a native view that was never shown has no parent
                        if(vg != null){
                            // Only this ad view leaves the shared container.
                            vg.removeView(nativeOld);
                        }
                    }

                    NativeManager.setNativeView(item.mUnitId, null);
                    msg.what = MSG_RELOAD_NATIVE;
                    msg.obj = item;
                    break;

                // An unknown type still sends a message with what 0, which the handler's default
                // branch passes to super unchanged.
                default:
                    break;
            }
            GetSelfHandler().sendMessage(msg);
        }
    }

    @Override
    public void showAd(final int position, PushItem item) {
        // Only a missing interstitial is reported through onCacheError; show is called without
        // checking isAdLoaded.
        super.showAd(position, item);

        InterstitialAd interstitialAd = (InterstitialAd)getAdView(PushType.AD, item.mUnitId);
        if (interstitialAd == null) {
            onCacheError(PushType.AD, item);
        } else {
            interstitialAd.show();
        }
    }

    @Override
    public void showVideo(final int position, PushItem item) {
        // Works like showAd, but for the rewarded video stored under (Video, unitId).
        super.showVideo(position, item);

        RewardedVideoAd rewardedVideoAd = (RewardedVideoAd)getAdView(PushType.Video, item.mUnitId);
        if (rewardedVideoAd == null) {
            onCacheError(PushType.Video, item);
        } else {
            rewardedVideoAd.show();
        }
    }

    @Override
    protected void showBanner(int position, PushItem item) {
        // If no banner is stored, one is created here, which also starts its load. It is attached
        // only when it has no parent, so repeated calls do not add it twice.
        super.showBanner(position, item);

        AdView bannerView = (AdView)BannerManager.getBannerView(item.mUnitId);
        if (bannerView == null) {
           bannerView = createBanner(item);
        }

        if (bannerView.getParent() == null) {
            BannerManager.addBannerView(bannerView, item);
            bannerView.forceLayout();
        }
    }

    //处理消息
    private Handler GetSelfHandler() {
        // The handler is bound to the main looper, so SDK load calls and view changes run on the
        // UI thread whichever thread called reloadAd.
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper()) {

                @Override
                public void dispatchMessage(Message msg) {
                    switch (msg.what) {
                        case MSG_LOAD_AD: {
                            // For this code, msg.obj is the unit id string set in reloadAd.
                            String unitId = msg.obj.toString();

                            InterstitialAd interstitialAd = (InterstitialAd)getAdView(PushType.AD, unitId);
                            if (interstitialAd != null) {
                                interstitialAd.loadAd();
                            } else {
                                return;
                            }
                        }
                        break;

                        case MSG_LOAD_BANNER: {
                            AdView bannerView = (AdView) BannerManager.getBannerView(msg.obj.toString());
                            if (bannerView != null) {
                                bannerView.loadAd();
                            }
                        }
                        break;

                        case MSG_LOAD_VIDEO: {
                            String unitId = msg.obj.toString();

                            RewardedVideoAd rewardedVideoAd = (RewardedVideoAd)getAdView(PushType.Video, unitId);
                            if (rewardedVideoAd != null) {
                                rewardedVideoAd.loadAd();
                            } else {
                                return;
                            }
                        }
                        break;

                        case MSG_LOAD_NATIVE:
                        {
                            // The NativeAd comes from the stored layout's tag, which createNative
                            // sets before sending this message.
                            String unitId = msg.obj.toString();
                            View ad = NativeManager.getNativeView(unitId);
                            if(ad != null){
                                NativeAd nativeAd = (NativeAd) ad.getTag();
                                if(nativeAd != null){
                                    nativeAd.loadAd();
                                }else{
                                    return;
                                }
                            }else{
                                return;
                            }
                        }
                        break;

                        case MSG_RELOAD_NATIVE:{
                            // For this code, msg.obj is the PushItem, not an id string.
                            PushItem item = (PushItem) msg.obj;
                            if(item != null){
                                // createNative makes a new layout and NativeAd and sends
                                // MSG_LOAD_NATIVE, so a native reload takes two passes through
                                // this handler.
                                createNative(item);
                            }else{
                                return;
                            }
                        }
                        break;

                        // Runnables posted with postDelayed arrive here with what 0 and are run by
                        // the super call below.
                        default:
                            break;
                    }
                    super.dispatchMessage(msg);
                }
            };
        }
        return mHandler;
    }

    @Override
    public ChannelType getChannel() {
        return ChannelType.facebook;
    }

    @Override
    public boolean hasAdType(PushType _type) {
        // True exactly for the four types that doLoadUnit can create.
        boolean result = true;
        switch (_type){
            case AD:
            case Video:
            case Banner:
            case Native:
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    @Override
    public boolean validateParam(PushType _type) {
        // The type argument is ignored; the result depends only on whether the given package is
        // installed on the device.
        return Utils.isInstall(AdSDKApi.GetContext(), "com.facebook.katana");
    }

    @Override
    public boolean isReady(PushItem item) {

        // Interstitial and video rely on the SDK's isAdLoaded. Banner and native need both a
        // stored view and the status flag that their listeners set, and reloadAd clears the native
        // flag before each rebuild.
        boolean result = true;
        final PushType type = item.mUnitType;
        switch (type) {
            case AD: {
                InterstitialAd interstitialAd = (InterstitialAd) getAdView(item.mUnitType, item.mUnitId);
                if (interstitialAd == null || !interstitialAd.isAdLoaded()) {
                    result = false;
                }
            }
            break;
            case Video: {
                RewardedVideoAd rewardedVideoAd = (RewardedVideoAd) getAdView(item.mUnitType, item.mUnitId);
                if (rewardedVideoAd == null || !rewardedVideoAd.isAdLoaded()) {
                    result = false;
                }
            }
            break;

            case Banner: {
                View bannerView = BannerManager.getBannerView(item.mUnitId);
                boolean isbannerReady = BannerManager.getBannerStatus(item.mUnitId);
                if(bannerView == null || !isbannerReady){
                    result = false;
                }
            }
            break;
            case Native: {
                View nativeView = NativeManager.getNativeView(item.mUnitId);
                if(nativeView == null || !NativeManager.getNativeStatus(item.mUnitId)){
                    result = false;
                }
            }
            break;

            default:
                result = false;
                break;
        }
        return result;
    }
}
