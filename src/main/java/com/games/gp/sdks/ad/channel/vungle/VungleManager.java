/*
 * A singleton channel over the Vungle SDK for Video and AD units, which are loaded and played the
 * same way by placement id. doInitSDK starts an asynchronous init, and its callbacks release a
 * one-shot latch whether init succeeds or fails. createAd waits on that latch on a new background
 * thread, then posts loadAd to the handler returned by GetHandler. playAd maps the playback
 * callbacks to display, completion or skip, close and error. A close triggers reloadAd, which
 * loads directly without waiting for the latch.
 */
package com.games.gp.sdks.ad.channel.vungle;

import android.text.TextUtils;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ad.channel.BaseChannel;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.models.PushItem;
import com.games.gp.sdks.ad.models.PushPoolManager;
import com.games.gp.sdks.ad.models.PushType;
import com.games.gp.sdks.share.OnResultListener;
import com.vungle.warren.InitCallback;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.error.VungleException;

import java.util.concurrent.CountDownLatch;

public class VungleManager extends BaseChannel {


    private static VungleManager Instance = new VungleManager();

    /**
     * The count is 1 and the latch is never replaced. After the first init callback, every later
     * await returns at once.
     */
    private final static CountDownLatch mInitLatch = new CountDownLatch(1);

    public static VungleManager getInstance() {
        return Instance;
    }

    private VungleManager() {

    }

    /**
     * When the app id is empty, Vungle.init is not called. Exceptions and Errors thrown during
     * setup are caught here and not rethrown.
     */
    @Override
    protected void doInitSDK() {
        try {
            String vungleId = getAppId();
            if (!TextUtils.isEmpty(vungleId)) {
                printLog(PushType.Null, "vungleId == " + vungleId);
                Vungle.init(vungleId, getActivity().getApplicationContext(), new InitCallback() {

                    @Override
                    public void onSuccess() {
                        Logger.e("Vungle Init Success");

                        try {
                            mInitLatch.countDown();
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }

                    // The latch is released on failure as well, so threads waiting in
                    // waitForInitSuccess wake up and see isInitialized as false.
                    @Override
                    public void onError(VungleException exception) {
                        try {
                            mInitLatch.countDown();
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                        if (exception == null) {
                            Logger.e("Vungle Init onFailure: null..");
                        } else {
                            Logger.e("Vungle Init onFailure:" + exception.getMessage());
                        }
                    }

                    @Override
                    public void onAutoCacheAdAvailable(String placementId) {
                        Logger.e("Vungle Init onAutoCacheAdAvailable>> " + placementId);

                    }
                });
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        } catch (java.lang.Error ex) {

        }
    }

    /**
     * Blocks the calling thread until init has finished. The value reported is isInitialized at
     * wake-up time. An exception while waiting, such as an interrupt, reports false.
     */
    private void waitForInitSuccess(OnResultListener callback) {

        try {
            if (Vungle.isInitialized()) {
                callback.OnResult(true, null);
            } else {
                mInitLatch.await();
                callback.OnResult(Vungle.isInitialized(), null);
            }

        }catch (Exception ex){
            ex.printStackTrace();
            callback.OnResult(false, null);
        }
    }



    @Override
    protected boolean doLoadUnit(PushItem item) {
        boolean flag = true;
        switch (item.mUnitType) {
            case Video:
                createAd(item);
                break;
            case AD:
                createAd(item);
                break;
            default:
                flag = false;
                break;
        }

        return flag;
    }

    /**
     * The wait runs on its own thread so that the caller is never blocked. The success flag is not
     * checked: loadAd is posted to the handler in either case.
     */
    protected void createAd(final PushItem item) {


        new Thread(new Runnable() {

            @Override
            public void run() {
                waitForInitSuccess(new OnResultListener(){
                    @Override
                    public void OnResult(boolean _success, Object _param1) {
                        GetHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                loadAd(item);
                            }
                        });
                    }
                });
            }
        }).start();

    }

    /**
     * A null exception is reported as "error_init".
     */
    private void loadAd(PushItem item) {
        Vungle.loadAd(item.mUnitId, new LoadAdCallback() {
            @Override
            public void onAdLoad(String placementId) {
                onAdLoaded(item);
            }

            @Override
            public void onError(String id, VungleException exception) {
                onAdLoadFail(item, exception == null ? "error_init" : exception.getMessage());
            }
        });
    }


    @Override
    public ChannelType getChannel() {
        return ChannelType.vungle;
    }

    /**
     * Unlike createAd, this skips the init wait. It is reached from the close callback, after a
     * play has already happened.
     */
    @Override
    public void reloadAd(final PushItem item) {
        boolean can = PushPoolManager.checkCanLoadUnit(item);
        if (!can) {
            return;
        }

        loadAd(item);
    }

    @Override
    public void showVideo(final int position, final PushItem item) {
        super.showVideo(position, item);
        playAd(item);
    }

    @Override
    public void showAd(final int position, final PushItem item) {
        super.showAd(position, item);
        playAd(item);
    }

    private void playAd(final PushItem item) {


        Vungle.playAd(item.mUnitId, null, new PlayAdCallback() {
            @Override
            public void onAdStart(String placementId) {
                Logger.e("Vungle onAdEnd :" + placementId);

                onAdDisplay(item);
            }

            // AD units count as completed even when playback stopped early. For example, an AD
            // unit with completed=false gets onAdCompletion, while a Video unit with
            // completed=false gets onAdSkip.
            @Override
            public void onAdEnd(String placementId, boolean completed, boolean isCTAClicked) {
                Logger.e("Vungle onAdEnd :" + placementId + "," + completed + "," + isCTAClicked);

                if(!completed && item.mUnitType != PushType.AD){
                    onAdSkip(item);
                } else {
                    onAdCompletion(item);
                }
            }

            // This overload is treated as the close: the close is reported, then the unit is
            // reloaded.
            @Override
            public void onAdEnd(String id) {
                Logger.e("Vungle onAdEnd :" + id);

                onAdClose(item);
                reloadAd(item);
            }

            @Override
            public void onAdClick(String id) {
                Logger.e("Vungle onAdClick :" + id);
            }

            @Override
            public void onAdRewarded(String id) {
                Logger.e("Vungle onAdRewarded :" + id);
            }

            @Override
            public void onAdLeftApplication(String id) {
                Logger.e("Vungle onAdLeftApplication :" + id);
            }

            @Override
            public void onError(String id, VungleException exception) {
                onAdLoadFail(item, exception == null ? "null_play" : exception.getMessage());
            }
        });
    }


    @Override
    public boolean hasAdType(PushType type) {
        switch (type)
        {
            case Video:
            case AD:
                return true;
        }
        return false;

    }

    @Override
    public boolean validateParam(PushType _type) {
        String appId = getAppId();
        if (TextUtils.isEmpty(appId)) {
            return false;
        }
        return true;
    }

    /**
     * Both served types ask Vungle.canPlayAd for the unit id, and every other type reports not
     * ready.
     */
    @Override
    public boolean isReady(PushItem item)  {
        boolean can = false;
        switch (item.mUnitType)
        {
            case Video:
            case AD:
                can = Vungle.canPlayAd(item.mUnitId);
                break;
        }
        return can;
    }

}
