/*
 * Receives the outcome of each ad play from a channel and passes it on. Successes and failures are
 * reported to AdController and AdLogManager. Successes also update first-day rewarded-video
 * counters and send an Adjust ad event. The counters and the one-shot flags are stored through
 * DataCenter, and a flag stored as 1 stops its milestone event from being sent again.
 */
package com.games.gp.sdks.ad.inf;

import android.text.format.DateUtils;

import com.games.gp.sdks.AdjustAPI;
import com.games.gp.sdks.DataCenter;
import com.games.gp.sdks.ad.biz.AdController;
import com.games.gp.sdks.ad.biz.AdLogManager;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.models.PushType;
import com.games.gp.sdks.analysis.FirebaseAnalystics;
import com.games.gp.sdks.share.FacebookShareManager;

import java.util.Date;

public class ADCallBack {
	private static ADCallBack _intance = null;

	private ADCallBack() {

	}

	/**
	 * Creates the single instance on the first call and returns that same instance afterwards.
	 */
	public static ADCallBack getInstance() {
		if (_intance == null) {
			_intance = new ADCallBack();
		}
		return _intance;
	}

	/**
	 * Runs in a fixed order: controller bookkeeping first, then the log with result "1", then the
	 * video milestone check, and the Adjust event last.
	 */
	public void onPlayCompletion(ChannelType _channel,PushType _adType, int position) {
		AdController.getInstance().OnPlaySuccess(_adType, position);
		AdLogManager.sendADPlayResultLog(_channel, _adType, position, "1");
		checkIsVideoLiker(_channel,_adType);
		try {
			// Checks that the Adjust SDK is present; if the class is missing, the exception is
			// swallowed below and no Adjust event is sent.
			Class.forName("com.adjust.sdk.Adjust");
			String eventKey = "";
			switch (_channel) {
			case admob:
				eventKey = "admob";
				break;
			case facebook:
				eventKey = "fan";
				break;
			default:
				eventKey = "other_ads";
				break;
			}
			// The suffix is added to the channel prefix; for example, facebook plus Video gives
			// "fan_v", and any other channel with Native gives "other_ads_n".
			switch (_adType) {
			case AD:
				eventKey += "_s";
				break;
			case Video:
				eventKey += "_v";
				break;
			case Banner:
				eventKey += "_b";
				break;

			default:
				eventKey += "_n";
				break;
			}
			AdjustAPI.sendAdEvent(eventKey);
		}
		catch(Throwable e){}
	}

	/**
	 * Logs the failure reason in the same slot where a success logs "1".
	 */
	public void onPlayError(ChannelType _channel,PushType _type,String reason, int position) {
		AdController.getInstance().OnPlayFailed(_type, position);
		AdLogManager.sendADPlayResultLog(_channel, _type, position, reason);
	}

	/**
	 * Only Video plays within 24 hours of the first enter time are counted, so the stored counters
	 * measure first-day plays. The facebook counter is kept separately and is updated before the
	 * counter for all channels. Any exception is printed and swallowed, so analytics problems do
	 * not stop onPlayCompletion. For example, the third counted video sends VideoLike once, and
	 * the seventh sends VideoFirstDayCount_7.
	 */
	private static void checkIsVideoLiker(ChannelType channel,PushType type) {
		// video 激励
		try {
			if(type==PushType.Video) {
				boolean isFirstDay = false;
				Date now = new Date();
				Date firtEnterTime = DataCenter.getFirstEnterTime();
				// A day is 24 hours measured from the stored first-enter time, not a calendar day.
				if (now.getTime() - firtEnterTime.getTime() <= DateUtils.DAY_IN_MILLIS) {
					isFirstDay = true;
				}
				
				if(isFirstDay){
					if(channel==ChannelType.facebook) {
						int fbtimes = DataCenter.GetIntFromSp("fb_video_success_times__", 0)+1;
						DataCenter.SetIntToSp("fb_video_success_times__", fbtimes);
						sendFBVideoFirstEvent(fbtimes,3);
						sendFBVideoFirstEvent(fbtimes,5);
						sendFBVideoFirstEvent(fbtimes,7);
					}
					int times = DataCenter.GetIntFromSp("video_success_times__", 0)+1;
					DataCenter.SetIntToSp("video_success_times__", times);
					// The sent flag is stored before the events go out, so a failed send is not
					// retried.
					if (times >= 3&&DataCenter.GetIntFromSp("__VideoLike__Send__", 0) != 1) {
						String eventTag = "VideoLike";
						DataCenter.SetIntToSp("__VideoLike__Send__", 1);
						// 点赞激励视频上报
						FirebaseAnalystics.Send(eventTag, "");
						FacebookShareManager.sendEvent(eventTag, "");
					}
					sendVideoFirstEvent(times,7);
					sendVideoFirstEvent(times,10);
					sendVideoFirstEvent(times,13);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sends the day-one event for one threshold once its count is reached. For example, with
	 * thresholds 7, 10 and 13, times=10 fires only the 10 event, because the 7 flag was already
	 * set when times was 7.
	 */
	private static void sendVideoFirstEvent(int times,int count) {
		String key = "VideoFirstDayCount_"+count;
		if (times >= count&&DataCenter.GetIntFromSp(key, 0) != 1) {
			DataCenter.SetIntToSp(key, 1);
			// 首日激励视频达到指定次数上报
			FirebaseAnalystics.Send(key, "");
			FacebookShareManager.sendEvent(key, "");
		}
	}
	
	/**
	 * Works like sendVideoFirstEvent, but uses the facebook-only counter, its own key prefix, and
	 * thresholds 3, 5 and 7.
	 */
	private static void sendFBVideoFirstEvent(int times,int count) {
		String key = "VideoFirstDayFBCount_"+count;
		if (times >= count&&DataCenter.GetIntFromSp(key, 0) != 1) {
			DataCenter.SetIntToSp(key, 1);
			// 首日激励视频达到指定次数上报
			FirebaseAnalystics.Send(key, "");
			FacebookShareManager.sendEvent(key, "");
		}
	}
}
