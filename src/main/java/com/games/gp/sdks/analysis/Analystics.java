/*
 * Static facade that forwards game events to FirebaseAnalystics. Stream events flagged with isNew
 * == 1 are forwarded only while DataCenter.isFirstGame() is true. Any other isNew value is always
 * forwarded. For example, isNew 0 is sent every game, while isNew 1 is dropped from the second
 * game on.
 */
package com.games.gp.sdks.analysis;

import com.games.gp.sdks.DataCenter;

public class Analystics {

	private static Analystics Instance = new Analystics();
	private Analystics() {
	}

	public static void Send(String category,String Event,String value){
	}

	public static void sendStreamEvent(String Event, String value, int isNew) {
		// events flagged for new users are only sent on the first game
		if (isNew != 1 || DataCenter.isFirstGame()) {
			FirebaseAnalystics.Send(Event, value);
		}
	}

	/**
	 * Same first-game gate as sendStreamEvent, but value is a JSON object whose keys become event
	 * parameters.
	 */
	public static void sendStreamEventJson(String Event, String value, int isNew) {
		if (isNew != 1 || DataCenter.isFirstGame()) {
			FirebaseAnalystics.SendJson(Event, value);
		}
	}

	public static void sendViewCharges(String pageName,String data){
		FirebaseAnalystics.sendViewCharges(pageName,data);
	}

	public static void sendCallCharge(String pageName,String data){
		FirebaseAnalystics.sendCallCharge(pageName, data);
	}
	public static void sendChargeSuccess(String pageName,String data){
		FirebaseAnalystics.sendChargeSuccess(pageName, data);

	}
	public static void SendCampaignLog(String campaign){
		FirebaseAnalystics.SendCampaignLog(campaign);
	}
}
