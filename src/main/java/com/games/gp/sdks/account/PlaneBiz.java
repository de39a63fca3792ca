/*
 * Builds a JSON body for each game-data request and posts it to a path under the shared server
 * root through GPHttp.postString, returning whatever that call returns. One instance, made lazily
 * by getInstance, serves every caller. The methods keep no state between calls, so they can be
 * called in any order.
 */
package com.games.gp.sdks.account;

import com.games.gp.sdks.GPHttp;
import com.games.gp.sdks.Logger;
import com.games.gp.sdks.URLConfig;

import org.json.JSONObject;

/**
 * Game-data calls (CD keys, packs, legacy ranks, mails, game logs). Each returns the server's raw
 * reply, "" on failure. A keyWord argument is GPHttp.postString's.
 */
public class PlaneBiz {
    /**
     * Created on the first getInstance call and then reused; nothing resets it.
     */
    private static PlaneBiz instance = null;

    public static PlaneBiz getInstance() {
        if (instance == null) {
            instance = new PlaneBiz();
        }
        return instance;
    }

    public String getCDKey(String keyWord, String cdkey) {
        JSONObject json = new JSONObject();
        try {
            // If put fails, the error is only logged and the request still goes out with an empty
            // body.
            json.put("cdkey", cdkey);
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
        return GPHttp.postString(URLConfig.SERVER_ROOT + "plane/getCDKey", keyWord, json);
    }

    public String getPacksList() {
        // Packs, ranks and the rank-data upload all send "" as the keyword; this one also sends an
        // empty body.
        return GPHttp.postString(URLConfig.SERVER_ROOT + "plane/getPacksList", "", new JSONObject());
    }

    public String getRanksData() {
        return GPHttp.postString(URLConfig.SERVER_ROOT + "plane/getRanksData", "", new JSONObject());
    }

    public String uploadRankScore(int score) {
        JSONObject json = new JSONObject();
        try {
            json.put("score", score);
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
        return GPHttp.postString(URLConfig.SERVER_ROOT + "plane/uploadRankScore", "", json);
    }

    public String uploadUserRankData() {
        return GPHttp.postString(URLConfig.SERVER_ROOT + "plane/uploadUserRankData", "", new JSONObject());
    }

    public String getMailList(String keyWord) {
        return GPHttp.postString(URLConfig.SERVER_ROOT + "plane/getMailList", keyWord, new JSONObject());
    }

    /** logJson: {"logid":..,"version":..,"data":[..]}. */
    public String addRechargeLog(String keyWord, String logJson) {
        try {
            // new JSONObject(logJson) throws for text that is not a JSON object; the catch then
            // skips the request entirely and returns "".
            return GPHttp.postString(URLConfig.SERVER_ROOT + "log/addRechargeLog", keyWord, new JSONObject(logJson));
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
        return "";
    }
}
