/*
 * Accumulates named event values and, on sendLog, copies them into a JSON object tagged with the
 * key and queues it in LogCache under the subclass's id. Subclasses only choose that id; the
 * setters are shared, so any log may carry any field. Values persist on the object between sends.
 */
package com.games.gp.sdks.account.log;

import org.json.JSONObject;

import java.util.LinkedHashMap;

/**
 * One game-event record: the set* calls collect named values, sendLog hands them as a JSON record
 * to LogCache under the log's id.
 */
public abstract class BaseLog {
    private final int logId;
    /**
     * LinkedHashMap keeps fields in first-set order; setting a name again overwrites its value but
     * keeps its place.
     */
    private final LinkedHashMap<String, Object> values = new LinkedHashMap<String, Object>();

    protected BaseLog(int logId) {
        this.logId = logId;
    }

    /** Caches a record of the values set so far, with key as "key". */
    public void sendLog(String key) {
        // values are not cleared, so a later sendLog on the same object repeats earlier fields;
        // e.g. setScore(120), setResult(1), sendLog("end") caches
        // {"score":120,"result":1,"key":"end"}.
        JSONObject json = new JSONObject(values);
        try {
            // "key" is added last and no setter writes that name, so it never overwrites a set
            // value.
            json.put("key", key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogCache.addCache(logId, json);
    }

    public void setScore(int score) {
        values.put("score", score);
    }

    public void setDistance(int distance) {
        values.put("distance", distance);
    }

    public void setDeadRoadName(int deadRoad) {
        values.put("deadRoadName", deadRoad);
    }

    public void setRevieveCount(int reviveCount) {
        // The setter's name differs from the stored field name "reviveCount".
        values.put("reviveCount", reviveCount);
    }

    public void setItemCosts(String itemCosts) {
        values.put("itemCosts", itemCosts);
    }

    public void setDiamondNum(int diamondNum) {
        values.put("diamondNum", diamondNum);
    }

    public void setResult(int result) {
        values.put("result", result);
    }

    public void setItems(String items) {
        values.put("items", items);
    }

    public void setGameStar(int gameStar) {
        values.put("gameStar", gameStar);
    }

    public void setCoinCollection(int coinCollection) {
        values.put("coinCollection", coinCollection);
    }

    public void setGameTime(int gameTime) {
        values.put("gameTime", gameTime);
    }

    public void setPath(int path) {
        values.put("path", path);
    }

    public void setHeroId(String heroId) {
        values.put("heroId", heroId);
    }

    public void setParam(String param) {
        values.put("param", param);
    }

    public void setParam2(String param2) {
        values.put("param2", param2);
    }

    public void setItemId(int itemId) {
        values.put("itemId", itemId);
    }

    public void setMaxLevel(int maxLevel) {
        values.put("maxLevel", maxLevel);
    }

    public void setCardNum(int cardNum) {
        values.put("cardNum", cardNum);
    }

    public void setMoney(float money) {
        values.put("money", money);
    }

    public void setChargeId(int chargeId) {
        values.put("chargeId", chargeId);
    }

    public void setLevel(int level) {
        values.put("level", level);
    }

    public void setType(int type) {
        values.put("type", type);
    }

    public void setFrom(String from) {
        values.put("from", from);
    }

    public void setTo(String to) {
        values.put("to", to);
    }

    public void setRemark(String remark) {
        values.put("remark", remark);
    }
}
