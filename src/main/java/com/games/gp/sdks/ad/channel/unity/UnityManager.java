/*
 * A singleton channel over the Unity Ads SDK that handles rewarded video units only. Loading is
 * driven by the SDK itself: doLoadUnit requests nothing and reloadAd is empty. The one listener
 * registered in doInitSDK maps each placement id back to a PushItem with findPushItem and forwards
 * start, ready, finish and error events to the BaseChannel callbacks. isReady asks the SDK
 * directly rather than reading a stored ad object.
 */
package com.games.gp.sdks.ad.channel.unity;

import android.text.TextUtils;

import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.channel.BaseChannel;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.models.PushItem;
import com.games.gp.sdks.ad.models.PushPoolManager;
import com.games.gp.sdks.ad.models.PushType;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.metadata.MetaData;

import java.util.ArrayList;

public class UnityManager extends BaseChannel {

    private static UnityManager Manager = new UnityManager();

    public static UnityManager getInstance() {
        return Manager;
    }

    private UnityManager() {

    }

    @Override
    protected void doInitSDK() {
        // The consent value is committed before UnityAds.initialize is called, so it is already
        // set when the SDK starts.
        final MetaData gdprMetaData = new MetaData(AdSDKApi.GetContext());
        gdprMetaData.set("gdpr.consent", AdSDKApi.getGDPRStatus());
        gdprMetaData.commit();

        String gameId = getAppId();
        printLog(PushType.Video, " 尝试加载[" + gameId + "]");


        UnityAds.initialize(getActivity(), gameId,new IUnityAdsListener(){

            @Override
            public void onUnityAdsStart(String placementId) {
                onAdDisplay( findPushItem(PushType.Video, placementId));
            }

            // The SDK can report any placement of the game. Only ids configured in the pool for
            // this channel, as AD or Video units, are reported as loaded.
            @Override
            public void onUnityAdsReady(String placementId) {
                printLog(PushType.Video, "onUnityAdsReady:" + placementId);
                ArrayList<String> list = new ArrayList<>();
                list.addAll(PushPoolManager.findUnits(getChannel(), PushType.AD));
                list.addAll(PushPoolManager.findUnits(getChannel(), PushType.Video));
                if (list.contains(placementId)) {
                    onAdLoaded( findPushItem(PushType.Video, placementId));
                }
            }

            // Finishes for placements with no pool item are ignored. For known ones, the close is
            // always reported first and the outcome after it. An ERROR finish is reported as a
            // load failure.
            @Override
            public void onUnityAdsFinish(String placementId, UnityAds.FinishState result) {
                PushItem entry = findPushItem(PushType.Video, placementId);
                if (entry == null) {
                    return;
                }
                onAdClose(entry);
                switch (result) {
                    case SKIPPED:
                        onAdSkip(entry);
                        break;
                    case ERROR:
                        onAdLoadFail(entry, result.name());
                        break;
                    case COMPLETED:
                        onAdCompletion(entry);
                        break;
                }
            }

            @Override
            public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
                PushItem entry = findPushItem(PushType.Video, message);
                if (entry == null) {
                    return;
                }
                onAdLoadFail(entry, error.name());
            }
        });
    }

    /**
     * Returns true for Video units without making any request, because readiness arrives later
     * through onUnityAdsReady.
     */
    @Override
    protected boolean doLoadUnit(PushItem item) {
        return item.mUnitType == PushType.Video;
    }

    @Override
    public ChannelType getChannel() {
        return ChannelType.unity;
    }

    @Override
    public void reloadAd(PushItem item) {

    }

    @Override
    public void showVideo(final int position, final PushItem item) {
        super.showVideo(position, item);
        UnityAds.show(AdSDKApi.GetContext(), item.mUnitId );
    }

    @Override
    public boolean hasAdType(PushType type) {
        switch (type)
        {
            case Video:
                return true;
        }
        return false;
    }

    /**
     * TextUtils.isEmpty treats both null and "" as missing, so either one makes the channel
     * invalid.
     */
    @Override
    public boolean validateParam(PushType _type) {
        String appId = getAppId();
        if (TextUtils.isEmpty(appId)) {
            return false;
        }
        return true;
    }

    /**
     * Every type other than Video reports not ready.
     */
    @Override
    public boolean isReady(PushItem item)  {
        boolean can = false;
        switch (item.mUnitType)
        {
            case Video:
                can = UnityAds.isReady(item.mUnitId);
                break;
        }
        return can;
    }
}
