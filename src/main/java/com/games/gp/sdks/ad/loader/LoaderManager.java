/*
 * Collects ad units into a registry grouped by unit type, then loads them in stages driven by
 * callbacks. addUnitItem filters units and drops duplicates before adding them to maps. startInit
 * and initNext ask a loader strategy for the next batch, group the loadable items by channel, and
 * hand each group to that channel's doLoadUnits. When every result for a channel's group has
 * arrived, initNext runs again with the finished unit type. The chain stops when the strategy
 * reports that type finished. The strategy is built with the same maps object that addUnitItem
 * fills.
 */
package com.games.gp.sdks.ad.loader;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.channel.ChannelManager;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.models.PushItem;
import com.games.gp.sdks.ad.models.PushPoolManager;
import com.games.gp.sdks.ad.models.PushType;
import com.games.gp.sdks.config.FirebaseRemoteConfigManager;
import com.games.gp.sdks.share.OnResultListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class LoaderManager {
	// 加载队列
	private static ILoader _loaderImpl;
	/**
	 * Units are grouped by mUnitType, not by mPoolType.
	 */
	private static HashMap<PushType, List<PushItem>> maps = new HashMap<PushType, List<PushItem>>();
	/**
	 * Holds the dedup key of every unit accepted so far; nothing here removes entries, so a unit
	 * is accepted at most once.
	 */
	private static ArrayList<String> cacheTmp = new ArrayList<String>();

	/**
	 * The strategy is chosen from remote config on the first call and then cached: 1 picks the
	 * channel multi-queue, 2 the single queue, and any other value the unit multi-queue.
	 */
	private static ILoader getLoader() {
		if (_loaderImpl != null) {
			return _loaderImpl;
		}
		long loaderType = FirebaseRemoteConfigManager.getLoadType();
		printLog("loaderType==>" + loaderType);
		if (loaderType == 1L) {
			_loaderImpl = new ILoader_MulQueue_WithChannels_Impl(maps);
		} else if (loaderType == 2L) {
			_loaderImpl = new ILoader_OneQueue_Impl(maps);
		} else {
			_loaderImpl = new ILoader_MulQueue_WithUnits_Impl(maps);
		}
		return _loaderImpl;
	}

	private static void printLog(String msg) {
		Logger.i("LoaderManager", msg);
	}

	public static void addUnitItem(PushItem _item) {
		// 添加到缓存队列

		printLog("[缓存队列] :" + _item);
		if (_item == null || _item.mChannel == ChannelType.Null) {
			return;
		}
		// For VIP users, units from the AD, Native and Banner pools are dropped; the check uses
		// the pool type, not the unit type.
		if (AdSDKApi.IsVip()) {
			if (_item.mPoolType == PushType.AD || _item.mPoolType == PushType.Native || _item.mPoolType == PushType.Banner) {
				return;
			}
		}
		// The dedup key joins channel, unit type and unit id with underscores, so the same id
		// under another channel or type counts as a separate unit.
		String _unitKey = _item.mChannel + "_" + _item.mUnitType + "_" + _item.mUnitId;
		if (cacheTmp.contains(_unitKey)) {
			printLog("[缓存队列] 已经缓存过广告单元: " + _item);
			return;
		}
		cacheTmp.add(_unitKey);
		if (!maps.containsKey(_item.mUnitType)) {
			maps.put(_item.mUnitType, new ArrayList<PushItem>());
		}
		if (!maps.get(_item.mUnitType).contains(_item)) {
			maps.get(_item.mUnitType).add(_item);
		}
	}

	public static void startInit() {
		initNext(PushType.Null);
	}

	/**
	 * finishedType is the type whose stage just completed; PushType.Null starts the first round.
	 */
	private static void initNext(final PushType finishedType) {
		printLog("[加载队列] initNext" + finishedType);
		if (getLoader().isInitFinished(finishedType)) {
			printLog("[加载队列] " + finishedType+"的所有渠道的初始化已经完成");
			return;
		}
		List<PushItem> nextItems = getLoader().getNextInitItems(finishedType);
		printLog("[加载队列] " + nextItems.size());
		HashMap<ChannelType, List<PushItem>> itemsByChannel = new HashMap<ChannelType, List<PushItem>>();
		HashMap<PushType, Integer> loadableByType = new HashMap<PushType,Integer>();
		for (int i = 0; i < nextItems.size(); i++) {
			PushItem item = nextItems.get(i);
			if(!loadableByType.containsKey(item.mUnitType)){
				loadableByType.put(item.mUnitType, 0);
			}
			printLog("[加载队列] 准备加载: " + item);
			if (PushPoolManager.checkCanLoadChannelType(item.mChannel, item.mUnitType)) {
				if (!itemsByChannel.containsKey(item.mChannel)) {
					itemsByChannel.put(item.mChannel, new ArrayList<PushItem>());
				}
				itemsByChannel.get(item.mChannel).add(item);
				loadableByType.put(item.mUnitType, 1);
			} else {
				printLog("[加载队列] 可以加载加载: " + item);
			}
		}
			// When nothing in the batch can be loaded, it asks again with the same type at once,
			// so progress depends on the loader returning a different batch or reporting the type
			// finished.
			if(itemsByChannel.isEmpty()) {
				initNext(finishedType);
			} else {
				// A type with no loadable item in this batch is advanced on its own here, because
				// no load callback will ever arrive to advance it.
				Iterator<PushType> it_type = loadableByType.keySet().iterator();
				while(it_type.hasNext()) {
					PushType pt = it_type.next();
					int flag = loadableByType.get(pt);
					if(flag==0) {
						printLog("[加载队列] 当轮无可加载广告，直接进行下一轮");
						initNext(pt);
					}
				}
				Iterator<ChannelType> it = itemsByChannel.keySet().iterator();
				while (it.hasNext()) {
					final ChannelType channel = it.next();
					// The counter starts at the batch size, so the last result from a channel
					// triggers the next stage.
					final int loadCount[]=new int[1];
					// A one-element array lets the anonymous listener decrement the counter, since
					// it can only capture effectively final locals.
					loadCount[0]=itemsByChannel.get(channel).size();
					ChannelManager.getChannel(channel).doLoadUnits(itemsByChannel.get(channel), new OnResultListener() {

						@Override
						public void OnResult(boolean isSuccess, Object extra) {
							loadCount[0]--;
							// 单个加载结束了.
							PushItem item = (PushItem) extra;
							printLog("[加载队列] 加载结果: " + item);
							if (item != null) {
								// Drops the pending init callback once this unit's result is
								// known.
								item.mInitCallback = null;
							}
							// The next stage uses the unit type of the item whose result arrived
							// last.
							if (loadCount[0] <= 0) {
								initNext(item.mUnitType);
							}
						}
					});
				}
			}
	}
}
