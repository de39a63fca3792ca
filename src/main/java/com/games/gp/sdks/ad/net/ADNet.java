/*
 * Posts requests to a remote ad service and returns the raw response text. Every request body
 * carries adversion from the shared adVersion field. Methods taking an orientation send screen "1"
 * when horizontal and "2" otherwise. Network or JSON failures are printed and become an empty
 * string, so callers cannot tell a failed request from an empty reply. SendAdResult posts only
 * while Constants.isSendLog is set.
 */
package com.games.gp.sdks.ad.net;

import com.games.gp.sdks.Constants;
import com.games.gp.sdks.GPHttp;
import com.games.gp.sdks.account.GPSDK;
import com.games.gp.sdks.ad.models.PushType;

import org.json.JSONObject;

public class ADNet {
	/**
	 * Created eagerly, so the null check in getInstance runs only if this field has been cleared.
	 */
	private static ADNet _instance = new ADNet();
	/**
	 * Sent as the "adversion" field in every request this class makes.
	 */
	private String adVersion = "11";

	private ADNet() {

	}

	public static ADNet getInstance() {
		if (_instance == null) {
			_instance = new ADNet();
		}
		return _instance;
	}

	public String LoadServerAdConfig() {
		String result = "";
		try {
			JSONObject params = new JSONObject();
			params.put("adversion", adVersion);
			result = GPHttp.postString("https://api.adservice.example/Adapi/getGpAdConfig", "data", params);

		} catch (Exception err) {
			err.printStackTrace();
		}
		return result;
	}
	/**
	 * With isHorizontal false the body carries screen "2". The response text is returned as
	 * received.
	 */
	public String GetGMGInfo(boolean isHorizontal){
		try {
			JSONObject params = new JSONObject();
			params.put("adversion", adVersion);
			params.put("screen", isHorizontal ? "1" : "2");
			return GPHttp.postString("https://api.adservice.example/apporder/getGmginfo", "data", params);

		} catch (Exception err) {
			err.printStackTrace();
		}
		// Reached only after the request threw, so the method returns an empty string.
		try {
			return "";
		} catch (Exception err) {
			err.printStackTrace();
		}
		return "";
	}

	public String LoadGMGAd(boolean isHorizontal) {
		try {
			JSONObject params = new JSONObject();
			params.put("adversion", adVersion);
			params.put("screen", isHorizontal ? "1" : "2");
			return GPHttp.postString("https://api.adservice.example/apporder/gmgadissue", "data", params);

		} catch (Exception err) {
			err.printStackTrace();
		}
		try {
			return "";
		} catch (Exception err) {
			err.printStackTrace();
		}
		return "";

	}

	/**
	 * Returns an empty string without any request when logging is off. pushType.value and site are
	 * sent as strings, so site 3 goes out as "3".
	 */
	public String SendAdResult(String name, PushType pushType, int site, String result) {
		String resultString = "";
		if (!Constants.isSendLog) {
			return resultString;
		}
		try {
			JSONObject params = new JSONObject();
			params.put("adversion", adVersion);
			params.put("token", "");
			params.put("type", name);
			params.put("ad_type", "" + pushType.value);
			params.put("result", result);
			params.put("site", "" + site);
			resultString = GPHttp.postString("https://api.adservice.example/apporder/addIosLog", "", params);
		} catch (Exception err) {
			err.printStackTrace();
		}
		return resultString;
	}
	/**
	 * Orientation comes from GPSDK.staIshorizontal instead of a parameter.
	 */
	public String GetExitData(){
		try {
			JSONObject params = new JSONObject();
			params.put("adversion", adVersion);
			params.put("screen", GPSDK.staIshorizontal ? "1" : "2");
			return GPHttp.postString("https://api.adservice.example/apporder/gmgADIssue3", "data", params);

		} catch (Exception err) {
			err.printStackTrace();
		}
		try {
			return "";
		} catch (Exception err) {
			err.printStackTrace();
		}
		return "";
	}
}
