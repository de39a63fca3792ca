/*
 * Sends ranking and PVP archive requests to a remote service over HTTP, with one method per
 * endpoint. Each method builds a JSON body from its arguments, posts it with GPHttp.postString to
 * a fixed URL and returns the response string unchanged. Any exception while building or sending
 * is logged, and the method returns the empty string it started with, so callers see "" for a
 * failed request instead of an exception. Numeric arguments are sent as strings, not as JSON
 * numbers.
 */
package com.games.gp.sdks.account.rank;

import com.games.gp.sdks.GPHttp;
import com.games.gp.sdks.Logger;
import com.games.gp.sdks.account.BaseNet;

import org.json.JSONObject;

public class CommonRankNet extends BaseNet {
    public String setPvpArchive(String data) {
        // Stays "" if an exception is thrown before postString returns.
        String rs = "";
        try {
            JSONObject jsobj = new JSONObject();
            jsobj.put("data", data);
            String url = "https://api.rankservice.example/commonpvp/setArchive";
            rs = GPHttp.postString(url, "", jsobj);
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
        return rs;
    }

    public String getPvpArchive(String type) {
        String rs = "";
        try {
            JSONObject jsobj = new JSONObject();
            jsobj.put("type", type);
            String url = "https://api.rankservice.example/commonpvp/getArchive";
            rs = GPHttp.postString(url, "", jsobj);
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
        return rs;
    }
    public String getPvpRank(String type, int start, int end, boolean getOldRank) {
        String rs = "";
        try {
            JSONObject jsobj = new JSONObject();
            // Negative bounds are raised to 0 and then turned into text: start -5 and end 20 send
            // startR "0" and endR "20". The end is not compared with the start.
            jsobj.put("startR", "" + Math.max(0, start));
            jsobj.put("endR", "" + Math.max(0, end));
            jsobj.put("type", type);
            // The boolean goes out as "1" for true and "0" for false.
            jsobj.put("old", (getOldRank ? 1 : 0) + "");
            String url = "https://api.rankservice.example/commonpvp/getRank";
            rs = GPHttp.postString(url, "", jsobj);
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
        return rs;
    }
    public String setPvpRank(String type, float score) {
        String rs = "";
        try {
            JSONObject jsobj = new JSONObject();
            // Float concatenation gives Java's float text, so score 12.5f sends value "12.5" and
            // 3f sends "3.0".
            jsobj.put("value", "" + score);
            jsobj.put("type", type);
            String url = "https://api.rankservice.example/commonpvp/setRank";
            rs = GPHttp.postString(url, "", jsobj);
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
        return rs;

    }
    public String getPvpRival(String type, String fuid) {
        String rs = "";
        try {
            JSONObject jsobj = new JSONObject();
            jsobj.put("fuid", fuid);
            jsobj.put("type", type);
            String url = "https://api.rankservice.example/commonpvp/getRival";
            rs = GPHttp.postString(url, "", jsobj);
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
        return rs;
    }
    public String getNearUsers(String type, float score) {
        String rs = "";
        try {
            JSONObject jsobj = new JSONObject();
            jsobj.put("value", "" + score);
            jsobj.put("type", type);
            String url = "https://api.rankservice.example/commonpvp/getNearUsers";
            rs = GPHttp.postString(url, "", jsobj);
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
        return rs;
    }

    public String setRanks(String rank_type, float score, float score_ext, String black_ext_rules) {
        String rs = "";
        try {
            JSONObject jsobj = new JSONObject();
            jsobj.put("rank_type", rank_type);
            // black_ext_rules is passed through as given; score and score_ext are turned into text
            // the same way as the PVP score.
            jsobj.put("black_ext_rules", black_ext_rules);
            jsobj.put("score", "" + score);
            jsobj.put("score_ext", "" + score_ext);
            String url = "https://api.rankservice.example/ranks/setRanks";
            rs = GPHttp.postString(url, "", jsobj);
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
        return rs;
    }
    public String getRanks(String rank_type, int limit, String black_ext_rules) {
        String rs = "";
        try {
            JSONObject jsobj = new JSONObject();
            jsobj.put("rank_type", rank_type);
            jsobj.put("black_ext_rules", black_ext_rules);
            // limit is sent as text with no range check, so 0 or a negative value reaches the
            // service as it is.
            jsobj.put("limit", "" + limit);
            String url = "https://api.rankservice.example/ranks/getRanks";
            rs = GPHttp.postString(url, "", jsobj);
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
        return rs;
    }
}
