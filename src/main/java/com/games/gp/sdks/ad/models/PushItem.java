/*
 * Holds one ad unit's configuration along with its runtime state: loop counters, load status and a
 * pending init callback. Loading and play bookkeeping both change this state. toString also reads
 * today's play count through PushController.
 */
package com.games.gp.sdks.ad.models;

import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.share.OnResultListener;

public class PushItem {
	// 所属渠道
	public ChannelType mChannel;
	// 所属广告池类型
	public PushType mPoolType;
	// 广告类型
	public PushType mUnitType;
	// 广告位id
	public String mUnitId;
	// 广告日上限
	public int mUnitMaxTimeOneDay;
	// 广告优先级/概率
	public int mPriorityOrRate;
	// 单次循环的播放上限
	public int mUnitMaxTimeOneLoop;

	/**
	 * Counts how many loops this unit has started; tryNewLoop is the only code here that raises
	 * it.
	 */
	public int mCurrentLoopCount = 0;

	// 单次循环已播放次数
	public int mCurrentOneLoopTime;

	/**
	 * Every unit starts IDLE.
	 */
	public UnitLoadStatus mLoadStatus = UnitLoadStatus.IDLE;
	
	/**
	 * LoaderManager clears this once the unit's load result arrives.
	 */
	public OnResultListener mInitCallback = null;

	public boolean playCompleteFlags = false;
	
	/**
	 * Starts a new loop by resetting the per-loop play count and adding one to the loop counter.
	 */
	public void tryNewLoop() {
		mCurrentOneLoopTime = 0;
		mCurrentLoopCount++;
	}

	/**
	 * Each call reads today's play count from storage.
	 */
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("渠道[" + mChannel).append("] ")
				.append("广告池类型[" + mPoolType).append("] ")
				.append("广告类型[" + mUnitType).append("] ")
				.append("版位[" + mUnitId).append("] ")
				.append("日上限[" + mUnitMaxTimeOneDay).append("] ")
				.append("当日次数[" + PushController.getPushItemAlreadyPlayTimesToday(this)).append("] ")
				.append("优先级/概率[" + mPriorityOrRate).append("] ")
				.append("单次循环上限[" + mUnitMaxTimeOneLoop).append("] ")
				.append("当前单次循环次数[" + mCurrentOneLoopTime).append("] ")
				.append("当前循环计数[" + mCurrentLoopCount).append("] ")
				.append("加载状态[" + mLoadStatus).append("] ");
		return sb.toString();
	}
}
