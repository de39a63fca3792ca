/*
 * Sends events to Firebase Analytics. Send, SendJson and SendCampaignLog store the event name
 * under "category" in a Bundle and wrap it in a MSG_SEND_LOG Message. They pass it to the
 * HandlerAble base through SendMessage. OnHandlerMessage then calls DoSend, which creates the
 * shared static Analytics on demand and logs the event. The charge methods instead build item
 * bundles from JSON and call Analytics.logEvent directly. They log only after Init or DoSend has
 * set Analytics; otherwise the call throws inside their try and the event is dropped.
 */
package com.games.gp.sdks.analysis;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;

import com.games.gp.sdks.HandlerAble;
import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ad.AdSDKApi;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class FirebaseAnalystics extends HandlerAble {

	/**
	 * The single instance whose handler receives every queued log message.
	 */
	private static FirebaseAnalystics Instance = new FirebaseAnalystics();
	/**
	 * Stays null until Init succeeds, so a later Init or DoSend tries again.
	 */
	private static FirebaseAnalytics Analytics;
	private static final int MSG_SEND_LOG = 1;

	private FirebaseAnalystics() {
	}

	/**
	 * The activity argument is not used; the instance is obtained from AdSDKApi.GetContext(). Only
	 * the first successful call assigns it.
	 */
	public static void Init(Activity activity){
		if(Analytics==null) {
			try {
				Analytics = FirebaseAnalytics.getInstance(AdSDKApi.GetContext());
			}catch (Throwable err){
				err.printStackTrace();
			}
		}
	}
	public static void StartActivity(Activity act){
	}
	public static void StopActivity(Activity act){
	}

	/**
	 * category becomes the Firebase event name and Event the "action" parameter. For example,
	 * Send("level_up", "5") logs event level_up with action=5.
	 */
	public static void Send(String category,String Event){
		Logger.d("FireabaseAnalys:"+category+" , "+Event);
		Bundle data = new Bundle();
		data.putString("category", category);
		data.putString("action",Event);
		Message msg = new Message();
		msg.what = MSG_SEND_LOG;
		msg.obj = data;
		Instance.SendMessage(msg);
	}

	/**
	 * Each top-level key of json becomes a string parameter through optString, so {"lv":3} gives
	 * lv="3". If json fails to parse, the event is still queued, with no parameters.
	 */
	public static void SendJson(String Event, String json) {
		Logger.d("FireabaseAnalys:" + Event + " , " + json);
		Bundle data = new Bundle();
		data.putString("category", Event);
		try {
			JSONObject jobData = new JSONObject(json);
			Iterator<String> arrKey = jobData.keys();
			while(arrKey.hasNext()){
				String key = arrKey.next();
				String val =  jobData.optString(key,"");
				data.putString(key, val);
			}
		} catch (Exception err) {
			err.printStackTrace();
		}
		Message msg = new Message();
		msg.what = MSG_SEND_LOG;
		msg.obj = data;
		Instance.SendMessage(msg);
	}

	/**
	 * Runs for each queued MSG_SEND_LOG message. "category" is removed so the event name is not
	 * also sent as a parameter.
	 */
	private void DoSend(Bundle map){
		if(Analytics==null){
			Init(AdSDKApi.GetContext());
		}
		if(Analytics!=null) {
			// "category" carries the event name; the rest are event params
			String eventName = map.getString("category");
			map.remove("category");
			try {
				Analytics.logEvent(eventName, map);
			}catch (Throwable err){
				err.printStackTrace();
			}
		}
	}

	/**
	 * Each array element needs id, name, price and index. price must parse as a double and index
	 * as a long, and index is used as QUANTITY. One bad element drops the whole event. Currency is
	 * fixed to USD.
	 */
	public static void sendViewCharges(String pageName, String jsonArray) {
		try {
			ArrayList<Bundle> items = new ArrayList<>();
			JSONArray jsonContain = new JSONArray(jsonArray);
			if(jsonContain==null||jsonContain.length()==0)
				return;

			for (int i = 0; i < jsonContain.length(); i++) {
				JSONObject obj = jsonContain.getJSONObject(i);
				Bundle product1 = new Bundle();
				product1.putString(FirebaseAnalytics.Param.ITEM_ID, obj.getString("id"));
				product1.putString(FirebaseAnalytics.Param.ITEM_NAME, obj.getString("name"));
				product1.putDouble(FirebaseAnalytics.Param.PRICE, Double.parseDouble(obj.getString("price")));
				product1.putString(FirebaseAnalytics.Param.CURRENCY, "USD");
				product1.putLong(FirebaseAnalytics.Param.QUANTITY, Long.parseLong(obj.getString("index")));
				items.add(product1);
			}

			Bundle bPrams = new Bundle();
			bPrams.putParcelableArrayList(FirebaseAnalytics.Param.ITEMS, items);
			bPrams.putString(FirebaseAnalytics.Param.ITEM_LIST, pageName);
			Analytics.logEvent(FirebaseAnalytics.Event.VIEW_SEARCH_RESULTS, bPrams);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Logs one item as ADD_TO_CART. pageName is not used, and any parse or logging exception is
	 * discarded without output.
	 */
	public static void sendCallCharge(String pageName,String jsonItem){
		try {
			JSONObject obj = new JSONObject(jsonItem);
			Bundle product1 = new Bundle();
			product1.putString(FirebaseAnalytics.Param.ITEM_ID, obj.getString("id"));
			product1.putString(FirebaseAnalytics.Param.ITEM_NAME, obj.getString("name"));
			product1.putDouble(FirebaseAnalytics.Param.PRICE, Double.parseDouble(obj.getString("price")));
			product1.putString(FirebaseAnalytics.Param.CURRENCY, "USD");
			product1.putLong(FirebaseAnalytics.Param.QUANTITY, Long.parseLong(obj.getString("index")));
			Bundle bPrams = new Bundle();
			bPrams.putBundle(FirebaseAnalytics.Param.ITEMS, product1);
			Analytics.logEvent(FirebaseAnalytics.Event.ADD_TO_CART, bPrams);
		}catch (Exception e){

		}
	}

	/**
	 * VALUE repeats the item's price, so price "0.99" logs a one-item purchase worth 0.99 USD.
	 */
	public static void sendChargeSuccess(String pageName,String json){

		try {
			ArrayList<Bundle> items = new ArrayList<>();
			JSONObject obj = new JSONObject(json);
			Bundle product1 = new Bundle();
			product1.putString(FirebaseAnalytics.Param.ITEM_ID, obj.getString("id"));
			product1.putString(FirebaseAnalytics.Param.ITEM_NAME, obj.getString("name"));
			product1.putDouble(FirebaseAnalytics.Param.PRICE, Double.parseDouble(obj.getString("price")));
			product1.putString(FirebaseAnalytics.Param.CURRENCY, "USD");

			product1.putLong(FirebaseAnalytics.Param.QUANTITY, Long.parseLong(obj.getString("index")));
			items.add(product1);
			Bundle bPrams = new Bundle();
			bPrams.putParcelableArrayList(FirebaseAnalytics.Param.ITEMS, items);
			bPrams.putString(FirebaseAnalytics.Param.AFFILIATION, "Game");
			bPrams.putDouble(FirebaseAnalytics.Param.VALUE, Double.parseDouble(obj.getString("price")));
			bPrams.putString(FirebaseAnalytics.Param.CURRENCY, "USD");
			Analytics.logEvent(FirebaseAnalytics.Event.ECOMMERCE_PURCHASE, bPrams);
		}catch (Exception e){
			e.printStackTrace();
		}

	}

	/**
	 * Logs the campaign as Firebase's campaign_details event with its item_id.
	 */
	public static void SendCampaignLog(String campaign){
		// Queued through the same handler path as Send, so Analytics is created on demand.
		Bundle data = new Bundle();
		data.putString("category", FirebaseAnalytics.Event.CAMPAIGN_DETAILS);
		data.putString("item_id", campaign);
		Message msg = new Message();
		msg.what = MSG_SEND_LOG;
		msg.obj = data;
		Instance.SendMessage(msg);
	}

	@Override
	protected void OnHandlerMessage(Message msg) {
		// Messages with any other what value are ignored.
		switch (msg.what){
			case MSG_SEND_LOG:
				DoSend((Bundle) msg.obj);
				break;
		}
	}
}
