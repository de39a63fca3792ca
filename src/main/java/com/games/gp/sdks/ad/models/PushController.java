/*
 * Static timing and counting helpers for ad playback. In-memory timestamps limit video-to-ad
 * conversion and config reloads. Daily play counters are stored through DataCenter under keys that
 * include the current date, so each new day reads a fresh key that starts at 0.
 */
package com.games.gp.sdks.ad.models;

import com.games.gp.sdks.DataCenter;
import com.games.gp.sdks.ad.biz.AdController;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PushController {

    /**
     * Formats the local date used in every daily key.
     */
    private static final SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    // 记录上次视频自动转广告的时间
    private static long lastVideoAutoConvertToADTime = 0;
    // config 重试次数
    private static int mReloadConfigTimes = 0;

    private static long lastVideoToAdTime = 0;
    // 当前视频转广告的cd时间
    private static long mVideoChangeADCDTime;

    //判断视频是否可以自动转换为广告
    public static boolean canAutoConvertVideoToAD() {
        // Allows a conversion once 35 seconds have passed since the last one; because the field
        // starts at 0, the first check passes.
        return System.currentTimeMillis() - lastVideoAutoConvertToADTime >= 35 * 1000;
    }

    public static void setLastVideoAutoConvertToADTime() {
        lastVideoAutoConvertToADTime = System.currentTimeMillis();
    }

    public static void setVideoRevert2ADCDTime(long time) {
        mVideoChangeADCDTime = time;
    }

    public static long getNextRevert2AdTimeRemain() {
        // Returns the cooldown minus the elapsed time. For example, a 60000 ms cooldown with the
        // last switch 20000 ms ago gives 40000; the result goes negative once the cooldown has
        // passed.
        return mVideoChangeADCDTime - (System.currentTimeMillis() - lastVideoToAdTime);
    }

    public static void setLastVideoToAdTime() {
        lastVideoToAdTime = System.currentTimeMillis();
    }

    /**
     * The counter goes up before the background load starts, so canReloadConfig counts attempts
     * started, not finished.
     */
    public static void tryReloadAdConfig() {
        mReloadConfigTimes++;
        new Thread(new Runnable() {
            @Override
            public void run() {
                AdController.getInstance().loadNetData();
            }
        }).start();
    }

    /**
     * Returns true while fewer than three reload attempts have been counted.
     */
    public static boolean canReloadConfig() {
        return mReloadConfigTimes < 3;
    }

    public static int getPushItemAlreadyPlayTimesToday(PushItem item) {
        return DataCenter.GetIntFromSp(getUniqueKey(item), 0);
    }

    public static boolean isPushItemHasPlayTimeToday(PushItem item) {
        // True while today's count is below the daily limit; a limit of 0 never allows a play.
        return item.mUnitMaxTimeOneDay > getPushItemAlreadyPlayTimesToday(item);
    }

    public static int getAdPlayedTimesToDayAtPosition(int position) {
        return DataCenter.GetIntFromSp("position_" + position + "_" + getDayKey(), 0);
    }

    /**
     * Updates three counters: the in-memory loop count on the item, and the stored per-position
     * and per-item counts for today.
     */
    public static void addPlaySuccessTimesToDay(int position, PushItem item) {
        item.mCurrentOneLoopTime++;
        DataCenter.SetIntToSp("position_" + position + "_" + getDayKey(), getAdPlayedTimesToDayAtPosition(position) + 1);
        DataCenter.SetIntToSp(getUniqueKey(item), getPushItemAlreadyPlayTimesToday(item) + 1);
    }

    private static String getDayKey() {
        return PushController.mDateFormat.format(new Date());
    }

    private static String getUniqueKey(PushItem item) {
        // The key includes the pool name, unit id and priority, so the same unit with a different
        // priority is counted separately.
        return getDayKey() + "_pushitem_" + item.mPoolType.name +"_"+ item.mUnitId + "_" + item.mPriorityOrRate;
    }
    
    /**
     * Builds a day-scoped key for an advance config, one per position.
     */
    public static String getUniqueKey(ADAdvanceConfig item) {
    	return getDayKey() + "_advance_" + item.position;
    }
}
