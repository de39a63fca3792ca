/*
 * A fallback channel that does nothing: it is never ready and supports no types. Its load reports
 * success at once without arming a timeout. ChannelType returns it for Null and whenever a
 * reflected channel cannot be loaded.
 */
package com.games.gp.sdks.ad.channel;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ad.models.PushItem;
import com.games.gp.sdks.ad.models.PushType;

public class DefaultChannel extends BaseChannel {

    /**
     * Created eagerly when the class loads and returned by every GetInstance call.
     */
    private static DefaultChannel Instance = new DefaultChannel();

    public static DefaultChannel GetInstance() {
        return Instance;
    }

    @Override
    protected void doInitSDK() {
    }

    /**
     * Returning false makes doLoadUnits report success at once.
     */
    @Override
    protected boolean doLoadUnit(PushItem item) {
        //如果有单独的加载实现逻辑，则执行，没有则忽略
        return false;
    }

    /**
     * Keeps the base status bookkeeping and display log, then only logs.
     */
    @Override
    public void showAd(int position, PushItem item) {
        super.showAd(position, item);
        //各个广告平台自己定义播放逻辑
        Logger.i("DefaultChannel ShowAd");
    }

    @Override
    public void showVideo(int position, PushItem item) {
        super.showVideo(position, item);
        Logger.i("DefaultChannel ShowVideo");
    }

    @Override
    public ChannelType getChannel() {
        return ChannelType.Null;
    }

    @Override
    public boolean validateParam(PushType _type) {
        return false;
    }

    @Override
    public boolean hasAdType(PushType _type) {
        return false;
    }


    @Override
    public void reloadAd(PushItem item) {

    }

    @Override
    public boolean isReady(PushItem item) {
        return false;
    }

}
