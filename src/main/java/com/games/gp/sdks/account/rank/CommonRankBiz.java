/*
 * Holds one lazily created CommonRankBiz that forwards each ranking and PVP archive request
 * unchanged to a CommonRankNet and returns its response string; getPvpNearUsers maps to
 * getNearUsers.
 */
package com.games.gp.sdks.account.rank;

public class CommonRankBiz {
    /**
     * Static, but assigned in the private constructor, so it is set once getInstance first builds
     * the instance.
     */
    private static CommonRankNet net;

    private static CommonRankBiz instance;

    /**
     * Creation is not locked, and RankAPI calls this from many worker threads.
     */
    public static CommonRankBiz getInstance() {
        if (instance == null) {
            instance = new CommonRankBiz();
        }
        return instance;
    }


    private CommonRankBiz() {
        net = new CommonRankNet();
    }

    public String setPvpArchive(String data) {
        return net.setPvpArchive(data);
    }
    public String getPvpArchive(String type) {
        return net.getPvpArchive(type);
    }
    public String getPvpRank(String type, int start, int end, boolean getOldRank) {
        return net.getPvpRank(type, start, end, getOldRank);
    }
    public String setPvpRank(String type, float score) {
        return net.setPvpRank(type, score);
    }
    public String getPvpRival(String type, String fuid) {
        return net.getPvpRival(type, fuid);
    }
    public String getPvpNearUsers(String type, float score) {
        return net.getNearUsers(type, score);
    }

    public String setRanks(String rank_type, float score, float score_ext, String black_ext_rules) {
        return net.setRanks(rank_type, score, score_ext, black_ext_rules);
    }
    public String getRanks(String rank_type, int limit, String black_ext_rules) {
        return net.getRanks(rank_type, limit, black_ext_rules);
    }
}
