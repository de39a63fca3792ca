/*
 * Connects the shared ad-channel framework to the Google Mobile Ads SDK for interstitial, rewarded
 * video, banner and native units, through one shared instance. doLoadUnit builds the SDK object
 * for a PushItem and stores it by unit id, through setAdView, BannerManager or NativeManager. Most
 * loads are then posted as messages to a main-looper handler, which looks the object up again by
 * that id. SDK callbacks become the base channel's loaded, no-fill, fail, display, close,
 * completion and skip events. The show methods and isReady read the same stored objects, and
 * reloadAd asks for a fresh fill after a close when the push pool allows it.
 */
package com.games.gp.sdks.ad.channel.admob;

import static com.games.gp.sdks.ad.models.PushType.AD;
import static com.games.gp.sdks.ad.models.PushType.Banner;
import static com.games.gp.sdks.ad.models.PushType.Null;
import static com.games.gp.sdks.ad.models.PushType.Video;
import static com.google.ads.consent.ConsentStatus.NON_PERSONALIZED;
import static com.google.ads.consent.ConsentStatus.PERSONALIZED;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.Utils;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.channel.BannerManager;
import com.games.gp.sdks.ad.channel.BaseChannel;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.channel.NativeManager;
import com.games.gp.sdks.ad.models.PushItem;
import com.games.gp.sdks.ad.models.PushPoolManager;
import com.games.gp.sdks.ad.models.PushType;
import com.google.ads.consent.ConsentInformation;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public class AdMobManager extends BaseChannel {

    /**
     * Message codes for the handler in getSelfHandler; each message carries the unit id in
     * msg.obj, and the code picks which stored object to load.
     */
    private static final int MSG_LOAD_AD = 1;
    private static final int MSG_LOAD_VIDEO = 2;
    private static final int MSG_LOAD_BANNER = 4;
    private static final int MSG_LOAD_NATIVE = 5;

    private static AdMobManager _instance = new AdMobManager();
    /**
     * Created lazily by getSelfHandler and bound to the main looper, so every queued load runs on
     * the UI thread.
     */
    private Handler mHandler = null;

    private AdMobManager() {
    }

    public static AdMobManager getInstance() {
        return _instance;
    }

    /**
     * Sets the consent status before initializing the SDK, so personalization follows AdSDKApi's
     * GDPR flag: true maps to PERSONALIZED, false to NON_PERSONALIZED. When getAppId returns
     * exactly the empty string, nothing is configured or initialized.
     */
    @Override
    protected void doInitSDK() {
        String admobId = getAppId();
        printLog(Null, "admobId == " + admobId);
        if (!"".equals(admobId)) {
            //设置GDPR相关配置
            boolean gdprStatus = AdSDKApi.getGDPRStatus();
            if (gdprStatus) {
                ConsentInformation.getInstance(AdSDKApi.GetContext()).setConsentStatus(PERSONALIZED);
            } else {
                ConsentInformation.getInstance(AdSDKApi.GetContext()).setConsentStatus(NON_PERSONALIZED);
            }
            MobileAds.initialize(AdSDKApi.GetContext(), admobId);
        }
    }

    /**
     * Returns true once a creator has started for one of the four supported types; whether the
     * fill succeeds is reported later through listener events. Any other unit type returns false
     * and creates nothing.
     */
    @Override
    protected boolean doLoadUnit(final PushItem item) {
        boolean result = true;
        switch (item.mUnitType) {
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
     * 创建激励视频
     */
    private void createVideo(final PushItem item) {
        // The ad and its load callback are both stored, the callback under the unit id plus
        // "_callback". The handler that loads later receives only the unit id and must find both.
        // Storing must come before the message is posted, or the handler finds no ad and returns
        // without loading. Each call replaces any earlier RewardedAd for this unit.
        RewardedAd rewardedAd = new RewardedAd(getActivity(), item.mUnitId);
        setAdView(Video, item.mUnitId, rewardedAd);

        RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {
                onAdLoaded(item);
            }

            @Override
            public void onRewardedAdFailedToLoad(int errorCode) {
                // No-fill is reported on its own; any other code is passed on as its decimal
                // string, so code 3 becomes "3".
                if (errorCode == AdRequest.ERROR_CODE_NO_FILL) {
                    onAdNoFill(item);
                } else {
                    onAdLoadFail(item, "" + errorCode);
                }
            }
        };
        setAdView(Video, item.mUnitId + "_callback", adLoadCallback);

        Message msg = new Message();
        msg.obj = item.mUnitId;
        msg.what = MSG_LOAD_VIDEO;
        getSelfHandler().sendMessage(msg);
    }

    /**
     * 创建插屏广告
     */
    private void createAd(final PushItem item) {
        // The interstitial is built with the application context, while the other formats use the
        // activity. It is stored under the unit id before reloadAd posts the load message, so the
        // handler can find it.
        final InterstitialAd interstitialAd = new InterstitialAd(AdSDKApi.GetContext());
        setAdView(AD, item.mUnitId, interstitialAd);
        interstitialAd.setAdUnitId(item.mUnitId);
        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                // Order seen by listeners: close first, then completion, then a request for the
                // next fill.
                onAdClose(item);
                onAdCompletion(item); // 使关闭就算看完
                reloadAd(item);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                if (errorCode == AdRequest.ERROR_CODE_NO_FILL) {
                    onAdNoFill(item);
                } else {
                    onAdLoadFail(item, "" + errorCode);
                }
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdLoaded() {
                // Qualified because the listener declares its own onAdLoaded, so an unqualified
                // call would search only the listener and miss the one-argument version.
                AdMobManager.this.onAdLoaded(item);
            }

            @Override
            public void onAdOpened() {
                onAdDisplay(item);
            }
        });

        // The first load also goes through reloadAd, so it is skipped when
        // PushPoolManager.checkCanLoadUnit rejects the item, and isReady then stays false.
        reloadAd(item);
    }

    /**
     * Unlike the other formats, the banner loads at once here rather than through the handler. It
     * is registered with BannerManager so that showBanner and isReady can find it. Returns the
     * view so that showBanner can attach a banner it just created.
     */
    private AdView createBanner(final PushItem item) {
        final AdView adView = new AdView(getActivity());
        adView.setAdUnitId(item.mUnitId);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                if (errorCode == AdRequest.ERROR_CODE_NO_FILL) {
                    onAdNoFill(item);
                } else {
                    onAdLoadFail(item, "" + errorCode);
                }
                // The BannerManager status flag is what isReady checks: it is set false on each
                // failed load and true on each successful one.
                BannerManager.setBannerStatus(item.mUnitId, false);
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLoaded() {
                // super is named for the same reason as the qualified call in createAd: the
                // listener has its own onAdLoaded.
                AdMobManager.super.onAdLoaded(item);
                BannerManager.setBannerStatus(item.mUnitId, true);
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdImpression() {
                printLog(Banner, "onAdImpression");
            }
        });
        // The banner spans the screen at 50 dp high.
        AdSize bannerAdSize = new AdSize(AdSize.FULL_WIDTH, 50);
        adView.setAdSize(bannerAdSize);

        adView.loadAd(getRequest());

        BannerManager.setBannerView(item.mUnitId, adView);
        return adView;
    }

    /**
     * The native view is inflated from the admob_native_ad_unit layout and registered with
     * NativeManager before any ad arrives. Because the view exists early, isReady relies on the
     * status flag. The loading path runs through the handler, which reloadAd also uses for later
     * native fills.
     */
    private void createNative(final PushItem item) {
        final UnifiedNativeAdView adView = (UnifiedNativeAdView) getActivity().getLayoutInflater().inflate(
                Utils.getId(getActivity(), "admob_native_ad_unit", "layout"),
                null);
        AdLoader.Builder builder = new AdLoader.Builder(getActivity(), item.mUnitId);
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                // A successful fill marks the unit ready and fills the one shared view in place,
                // so each later ad replaces what the earlier one showed.
                onAdLoaded(item);
                NativeManager.setNativeStatus(item.mUnitId, true);
                if (adView != null) {
                    populateUnifiedNativeAdView(unifiedNativeAd, adView);
                }
            }
        });

        VideoOptions videoOptions = new VideoOptions.Builder().build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
        builder.withNativeAdOptions(adOptions);

        AdLoader mAdLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errCode) {
                // Native failures are not split into no-fill and other errors; every code goes to
                // onAdLoadFail and clears the ready flag.
                onAdLoadFail(item, "" + errCode);
                NativeManager.setNativeStatus(item.mUnitId, false);
            }
        }).build();
        NativeManager.setNativeView(item.mUnitId, adView);
        // The loader is kept on the view so the handler can trigger loading later
        adView.setTag(mAdLoader);
        Message msg = new Message();
        msg.what = MSG_LOAD_NATIVE;
        msg.obj = item.mUnitId;
        getSelfHandler().sendMessage(msg);
    }

    /**
     * Finds each asset view by resource name through Utils.getId, registers it with the native
     * view, then copies each asset in. A missing text asset or rating is made INVISIBLE, so the
     * layout keeps its space, while a missing icon is GONE, so its space collapses. The casts
     * require a TextView, Button, ImageView and RatingBar at those ids.
     */
    private void populateUnifiedNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        MediaView mediaView = adView.findViewById(
                Utils.getId(getActivity(), "native_ad_media", "id"));
        adView.setMediaView(mediaView);

        // Set other ad assets.
        adView.setHeadlineView(adView.findViewById(Utils.getId(getActivity(), "ad_headline", "id")));
        adView.setBodyView(adView.findViewById(Utils.getId(getActivity(), "ad_body", "id")));
        adView.setCallToActionView(adView.findViewById(Utils.getId(getActivity(), "ad_call_to_action", "id")));
        adView.setIconView(adView.findViewById(Utils.getId(getActivity(), "ad_app_icon", "id")));
        adView.setPriceView(adView.findViewById(Utils.getId(getActivity(), "ad_price", "id")));
        adView.setStarRatingView(adView.findViewById(Utils.getId(getActivity(), "ad_stars", "id")));
        adView.setStoreView(adView.findViewById(Utils.getId(getActivity(), "ad_store", "id")));
        adView.setAdvertiserView(adView.findViewById(Utils.getId(getActivity(), "ad_advertiser", "id")));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        Logger.e("nativeAd.getBody()=" + nativeAd.getBody());
        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            TextView textView = (TextView) adView.getBodyView();
            textView.setText(nativeAd.getBody());
        }
        Logger.e("nativeAd.getCallToAction()=" + nativeAd.getCallToAction());
        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }
        Logger.e("nativeAd.getIcon()=" + nativeAd.getIcon());
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        Logger.e("nativeAd.getPrice()=" + nativeAd.getPrice());
        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }
        Logger.e("nativeAd.getStore()=" + nativeAd.getStore());
        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }
        Logger.e("nativeAd.getStarRating()=" + nativeAd.getStarRating());
        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }
        Logger.e("nativeAd.getAdvertiser()=" + nativeAd.getAdvertiser());
        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
        }

        // This method tells the Google Mobile Ads SDK that you have finished populating your
        // native ad view with this native ad.
        adView.setNativeAd(nativeAd);
    }

    /**
     * A missing stored ad is reported through onCacheError and nothing is shown. playCompleteFlags
     * is cleared before showing and set only by onUserEarnedReward, so at close it tells whether a
     * reward was earned. Opened, rewarded, closed gives display, completion, close and no skip;
     * closing before the reward gives display, close, then onAdSkip.
     */
    @Override
    public void showVideo(int posion, final PushItem item) {
        super.showVideo(posion, item);

        RewardedAd rewardedAd = (RewardedAd) getAdView(Video, item.mUnitId);
        if (rewardedAd == null) {
            onCacheError(Video, item);
            return;
        }

        item.playCompleteFlags = false;
        rewardedAd.show(getActivity(), new RewardedAdCallback() {
            @Override
            public void onRewardedAdOpened() {
                Logger.i("onRewardedAdOpened");
                onAdDisplay(item);
            }

            @Override
            public void onRewardedAdClosed() {
                Logger.i("onRewardedAdClosed");
                onAdClose(item);
                if (!item.playCompleteFlags) { // 未成功看完视频
                    onAdSkip(item);
                }
                // For video, reloadAd rebuilds the ad through createVideo rather than reloading
                // the object just shown.
                reloadAd(item);
            }

            @Override
            public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                Logger.i("onUserEarnedReward:" + rewardItem.getAmount());
                item.playCompleteFlags = true;
                onAdCompletion(item);
            }

            @Override
            public void onRewardedAdFailedToShow(int errorCode) {
                Logger.i("onRewardedAdFailedToShow:" + errorCode);
                // A show failure is reported through the load-failure event.
                onAdLoadFail(item, "" + errorCode);
            }
        });
    }

    /**
     * Does nothing when PushPoolManager.checkCanLoadUnit rejects the item. Interstitial, banner
     * and native loads are posted to the handler, which reuses the object already stored for the
     * unit id. Video instead rebuilds the ad through createVideo, which posts its own message.
     * Other unit types match no case and send nothing.
     */
    @Override
    public void reloadAd(final PushItem item) {
        if (PushPoolManager.checkCanLoadUnit(item) == false) {
            return;
        }

        Message msg = new Message();
        msg.obj = item.mUnitId;
        switch (item.mUnitType) {
            case AD:
                msg.what = MSG_LOAD_AD;
                getSelfHandler().sendMessage(msg);
                break;
            case Video:
                createVideo(item);
                break;
            case Banner:
                msg.what = MSG_LOAD_BANNER;
                getSelfHandler().sendMessage(msg);
                break;
            case Native:
                msg.what = MSG_LOAD_NATIVE;
                getSelfHandler().sendMessage(msg);
                break;
        }

    }

    /**
     * If the interstitial exists but has not finished loading, the call returns with no event
     * reported, so isReady is the way to know beforehand whether show will act.
     */
    @Override
    public void showAd(int posion, final PushItem item) {
        super.showAd(posion, item);

        final InterstitialAd interstitialAd = (InterstitialAd) getAdView(AD, item.mUnitId);
        if (interstitialAd == null) {
            onCacheError(AD, item);
            return;
        }

        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    /**
     * Uses the banner from doLoadUnit, or creates one and starts its load if BannerManager has
     * none. It is added only when it has no parent, since Android refuses to add a view that is
     * already attached. Repeated calls while the banner is shown leave it as it is.
     */
    @Override
    protected void showBanner(int posion, PushItem item) {
        super.showBanner(posion, item);

        AdView adView = (AdView) BannerManager.getBannerView(item.mUnitId);
        if (adView == null) {
            adView = createBanner(item);
        }
        if (adView.getParent() == null) {
            BannerManager.addBannerView(adView, item);
            adView.requestFocus();
        }
    }

    @Override
    public ChannelType getChannel() {
        return ChannelType.admob;
    }


    /**
     * Accepts exactly the four formats doLoadUnit can create; every other type returns false.
     */
    @Override
    public boolean hasAdType(PushType type) {
        boolean bRet = true;
        switch (type) {
            case AD:
            case Video:
            case Banner:
            case Native:
                break;
            default:
                bRet = false;
        }

        return bRet;
    }

    /**
     * First checks that the Mobile Ads class can be loaded, catching Throwable because a missing
     * class raises an Error, not an Exception; that case shows a test toast and returns false. It
     * then requires an app id, with TextUtils.isEmpty treating null as empty. pushType is not
     * consulted.
     */
    @Override
    public boolean validateParam(PushType pushType) {
        try {
            Class.forName("com.google.android.gms.ads.MobileAds");
        } catch (Throwable throwable) {
            Utils.tryShowTestToast("admob配置错误，请检查");
            return false;
        }

        if (!TextUtils.isEmpty(getAppId())) {
            return true;
        }

        return false;
    }

    /**
     * Interstitial and video are ready only when the stored SDK object exists and reports
     * isLoaded. Banner and native need a registered view plus the flag their listeners set. For
     * example, a banner whose last load failed still has a view but a false flag, so it is not
     * ready.
     */
    @Override
    public boolean isReady(final PushItem item) {
        boolean result;
        switch (item.mUnitType) {
            case AD:
                InterstitialAd interstitialAd = (InterstitialAd) getAdView(item.mUnitType, item.mUnitId);
                if (interstitialAd == null || !interstitialAd.isLoaded()) {
                    result = false;
                } else {
                    result = true;
                }
                break;
            case Video:
                RewardedAd rewardedAd = (RewardedAd) getAdView(item.mUnitType, item.mUnitId);
                if (rewardedAd == null || !rewardedAd.isLoaded()) {
                    result = false;
                } else {
                    result = true;
                }
                break;
            case Banner:
                View adView = BannerManager.getBannerView(item.mUnitId);
                boolean status = BannerManager.getBannerStatus(item.mUnitId);
                if (adView == null || !status) {
                    result = false;
                } else {
                    result = true;
                }
                break;
            case Native:
                UnifiedNativeAdView nativeView = (UnifiedNativeAdView) NativeManager.getNativeView(item.mUnitId);
                boolean nativeStatus = NativeManager.getNativeStatus(item.mUnitId);
                if (nativeView == null || !nativeStatus) {
                    result = false;
                } else {
                    result = true;
                }
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    /**
     * Builds a new default request for each load; consent is set globally in doInitSDK, not on the
     * request.
     */
    private AdRequest getRequest() {
        return new AdRequest.Builder().build();
    }

    /**
     * Creates the handler on first use, bound to the main looper, so loads run on the UI thread
     * whichever thread posted them. The work happens in an overridden dispatchMessage before the
     * default dispatch runs. The early returns for a missing ad, view or loader drop the message.
     */
    private Handler getSelfHandler() {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void dispatchMessage(Message msg) {
                    switch (msg.what) {
                        case MSG_LOAD_AD: {
                            // The ad is looked up at dispatch time, so the currently stored object
                            // is loaded even if it was replaced after posting.
                            String unitId = msg.obj.toString();
                            InterstitialAd interstitialAd = (InterstitialAd) getAdView(AD, unitId);
                            if (interstitialAd == null) {
                                return;
                            }
                            interstitialAd.loadAd(getRequest());
                            break;
                        }
                        case MSG_LOAD_VIDEO: {
                            String unitId = msg.obj.toString();
                            RewardedAd rewardedAd = (RewardedAd) getAdView(Video, unitId);
                            if (rewardedAd == null) {
                                return;
                            }
                            // The result goes to the callback createVideo saved under the suffixed
                            // key, which turns it into loaded, no-fill or fail events.
                            rewardedAd.loadAd(getRequest(), (RewardedAdLoadCallback) getAdView(Video, unitId + "_callback"));
                            break;
                        }
                        case MSG_LOAD_BANNER: {
                            String unitId = msg.obj.toString();
                            // A banner that was never created is skipped without any event.
                            AdView adView = (AdView)BannerManager.getBannerView(unitId);
                            if(adView != null) {
                                adView.loadAd(getRequest());
                            }
                            break;
                        }
                        case MSG_LOAD_NATIVE: {
                            String unitId = msg.obj.toString();
                            UnifiedNativeAdView nativeView = (UnifiedNativeAdView) NativeManager.getNativeView(unitId);
                            if(nativeView == null) {
                                return;
                            }
                            // The AdLoader is read back from the view tag set in createNative;
                            // each loadAd requests a new native ad through the same loader and
                            // listeners.
                            AdLoader loader = (AdLoader) nativeView.getTag();
                            if(loader == null) {
                                return;
                            }
                            loader.loadAd(getRequest());
                            break;
                        }
                        default:
                            break;
                    }
                    // The default dispatch runs handleMessage, which is not overridden, so it adds
                    // nothing for these messages.
                    super.dispatchMessage(msg);
                }
            };
        }

        return mHandler;
    }
}
