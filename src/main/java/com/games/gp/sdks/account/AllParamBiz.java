package com.games.gp.sdks.account;

import android.content.Context;

import com.games.gp.sdks.Constants;
import com.games.gp.sdks.GPHttp;
import com.games.gp.sdks.Logger;
import com.games.gp.sdks.URLConfig;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Server switches fetched after login (user/getAllParam): data.log_init gives, per log type (slot
 * type - 1), 1 when the server takes that type's logs.
 */
public class AllParamBiz {
    private static AllParamBiz instance = null;

    public static AllParamBiz getInstance(Context context) {
        if (instance == null) {
            instance = new AllParamBiz();
        }
        return instance;
    }

    /** Returns the raw reply ("" on failure) and sets Constants.arrLogInit from it. */
    public String getAllParam(String keyWord) {
        String rs = GPHttp.postString(URLConfig.SERVER_ROOT + "user/getAllParam", keyWord, new JSONObject());
        try {
            // On any parse failure arrLogInit keeps its last value, which is null if it was never
            // set.
            JSONArray logInit = new JSONObject(rs).getJSONObject("data").getJSONArray("log_init");
            int[] arr = new int[logInit.length()];
            for (int i = 0; i < arr.length; i++) {
                // Slot i is log type i + 1: [1,0,1] turns types 1 and 3 on and type 2 off.
                arr[i] = logInit.getInt(i);
            }
            Constants.arrLogInit = arr;
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
        // The reply is returned even when parsing failed.
        return rs;
    }
}
