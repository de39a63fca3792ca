/*
 * Exposes ranking and PVP archive calls to Unity as static methods that return at once and deliver
 * their result later. Each method ending in T logs its arguments, starts a new thread that makes
 * the blocking request through CommonRankBiz, and passes the response string to the Unity object
 * SDKLinkUI by invoking the method named by callbackName. Results therefore arrive on worker
 * threads in whatever order the requests finish, and every call starts its own thread with no
 * limit. Because CommonRankNet returns "" on failure, a failed request still triggers the
 * callback, with an empty message.
 */
package com.games.gp.sdks.account.rank;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.UnityHelper;

import java.util.Arrays;

public class RankAPI {
    /**
     * Arrays.deepToString formats the varargs as a bracketed list, so ("a", "cb") logs "[a, cb]".
     */
    private static void printLog(String method, String... args) {
        Logger.i("call method " + method + " and param is " + Arrays.deepToString(args));
    }

    /**
     * A null or empty callback name only produces a debug line. Exceptions from the Unity bridge
     * are logged and swallowed, so a failed delivery never ends the worker thread with an
     * exception.
     */
    private static void sendMessageToUnity(String callbackName, String message) {
        try {
            if (callbackName != null && !"".equals(callbackName)) {
                Logger.d("send msg to " + callbackName + " and message is " + message);
                UnityHelper.UnitySendMessage("SDKLinkUI", callbackName, message);
                Logger.d("send finish ");
            } else {
                Logger.d("callbackName is null");
            }
        } catch (Exception e) {
            Logger.d("send error " + e.toString());
            e.printStackTrace();
        }
    }

    //通用PVP档案
    public static void setPvpArchiveT(String data, final String callbackName) {
        printLog("setArchiveT", data, callbackName);
        // The anonymous thread reads this final copy of the parameter; callbackName is already
        // final.
        final String _data = data;
        (new Thread() {
            @Override
            public void run() {
                String ret = CommonRankBiz.getInstance().setPvpArchive(_data);
                // A null callbackName skips delivery here; an empty one is filtered later in
                // sendMessageToUnity.
                if (callbackName != null && ret != null) {
                    sendMessageToUnity(callbackName, ret);
                }
            }
        }).start();
    }
    public static void getPvpArchiveT(String type, final String callbackName) {
        printLog("getPvpArchiveT", callbackName);
        final String _type = type;
        (new Thread() {
            @Override
            public void run() {
                String ret = CommonRankBiz.getInstance().getPvpArchive(_type);
                if (callbackName != null && ret != null) {
                    sendMessageToUnity(callbackName, ret);
                }
            }
        }).start();
    }
    /**
     * start and end are passed on unchanged; negative values are clamped later, in CommonRankNet.
     */
    public static void getPvpRankT(String type, int start, int end, boolean getOldRank, final String callbackName) {
        printLog("getPvpRankT", type, "" + start, "" + end, "" + getOldRank, callbackName);
        final String _type = type;
        final int _start = start;
        final int _end = end;
        final boolean _getOldRank = getOldRank;
        (new Thread() {
            @Override
            public void run() {
                String ret = CommonRankBiz.getInstance().getPvpRank(_type, _start, _end, _getOldRank);
                if (callbackName != null && ret != null) {
                    sendMessageToUnity(callbackName, ret);
                }
            }
        }).start();
    }
    public static void setPvpRankT(String type, float score, final String callbackName) {
        printLog("addPvpScoreT", type, "" + score, callbackName);
        final String _type = type;
        final float _score = score;
        (new Thread() {
            @Override
            public void run() {
                String ret = CommonRankBiz.getInstance().setPvpRank(_type, _score);
                if (callbackName != null && ret != null) {
                    sendMessageToUnity(callbackName, ret);
                }
            }
        }).start();
    }
    public static void getPvpRivalT(String type, String fuid, final String callbackName) {
        printLog("getPvpRivalT", type, fuid, callbackName);
        final String _type = type;
        final String _fuid = fuid;
        (new Thread() {
            @Override
            public void run() {
                String ret = CommonRankBiz.getInstance().getPvpRival(_type, _fuid);
                if (callbackName != null && ret != null) {
                    sendMessageToUnity(callbackName, ret);
                }
            }
        }).start();
    }
    public static void getPvpNearUsersT(String type, float score, final String callbackName) {
        printLog("getPvpUserListT", type, "" + score, callbackName);
        final String _type = type;
        final float _score = score;
        (new Thread() {
            @Override
            public void run() {
                String ret = CommonRankBiz.getInstance().getPvpNearUsers(_type, _score);
                if (callbackName != null && ret != null) {
                    sendMessageToUnity(callbackName, ret);
                }
            }
        }).start();
    }

    /**
     * Both floats and the rules string go to CommonRankBiz.setRanks in the same order, and the
     * callback gets the raw service reply.
     */
    public static void setRanksT(String rank_type, float score, float score_ext, String black_ext_rules, final String callbackName) {
        printLog("setRanksT", rank_type, "" + score, "" + score_ext, black_ext_rules, callbackName);
        final String _rank_type = rank_type;
        final String _black_ext_rules = black_ext_rules;
        final float _score = score;
        final float _score_ext = score_ext;
        (new Thread() {
            @Override
            public void run() {
                String ret = CommonRankBiz.getInstance().setRanks(_rank_type, _score, _score_ext, _black_ext_rules);
                if (callbackName != null && ret != null) {
                    sendMessageToUnity(callbackName, ret);
                }
            }
        }).start();
    }
    /**
     * The callback receives the result string exactly as the service returned it, or "" when the
     * request failed.
     */
    public static void getRanksT(String rank_type, int limit, String black_ext_rules, final String callbackName) {
        printLog("setRanksT", rank_type, "" + limit, black_ext_rules, callbackName);
        final String _rank_type = rank_type;
        final String _black_ext_rules = black_ext_rules;
        final int _limit = limit;
        (new Thread() {
            @Override
            public void run() {
                String ret = CommonRankBiz.getInstance().getRanks(_rank_type, _limit, _black_ext_rules);
                if (callbackName != null && ret != null) {
                    sendMessageToUnity(callbackName, ret);
                }
            }
        }).start();
    }
}
