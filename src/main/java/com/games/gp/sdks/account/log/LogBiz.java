/*
 * Routes game analytics events to four log objects held by one shared LogBiz: charge, consume,
 * death and page logs, chosen by the numeric ids 3, 2, 1 and 8. A caller first enables an id with
 * initLog, then fills fields through the matching setDeath, setConsume, setCharge or setPage
 * setters, and finally calls sendLog with that id, which hands the optional key to the log
 * object's own sendLog. canSend is a separate static gate that reads a per-id flag array in
 * Constants. The log fields start null and only initLog creates them, so every setter and sendLog
 * for an id depends on that id having been initialized.
 */
package com.games.gp.sdks.account.log;

import com.games.gp.sdks.Constants;

public class LogBiz {
    /**
     * Created on the first getInstance call and reused after that; the check and the creation are
     * not locked.
     */
    private static LogBiz instance = null;
    private BaseLog chargeLog = null;
    private BaseLog consumeLog = null;
    private BaseLog deathLog = null;
    private BaseLog pageLog = null;

    private LogBiz() {
    }

    public static LogBiz getInstance() {
        if (LogBiz.instance == null) {
            LogBiz.instance = new LogBiz();
        }
        return LogBiz.instance;
    }

    /**
     * Returns true only when the flag array exists and its entry at logId - 1 equals 1; ids are
     * one-based, so logId 8 reads index 7. logId must lie between 1 and the array length, since
     * any other value indexes outside the array and throws.
     */
    public static boolean canSend(int logId) {
        if (Constants.arrLogInit == null || Constants.arrLogInit[logId - 1] != 1) {
            return false;
        }
        return true;
    }

    /**
     * Ids other than 1, 2, 3 and 8 match no case and change nothing. Calling this again for the
     * same id replaces the log object and discards any fields already set on it.
     */
    public void initLog(int logId) {
        switch (logId) {
            case 3:
                chargeLog = new ChargeLog();
                break;
            case 2:
                consumeLog = new ConsumeLog();
                break;
            case 1:
                deathLog = new DeathLog();
                break;
            case 8:
                pageLog = new PageLog();
                break;
        }
    }

    /**
     * Sends with an empty key.
     */
    public void sendLog(int logId) {
        sendLog(logId, "");
    }

    /**
     * Unknown ids are ignored without notice. For a known id, initLog must have run first,
     * otherwise the field is still null and the call throws NullPointerException.
     */
    public void sendLog(int logId, String key) {
        switch (logId) {
            case 3:
                chargeLog.sendLog(key);
                break;
            case 2:
                consumeLog.sendLog(key);
                break;
            case 1:
                deathLog.sendLog(key);
                break;
            case 8:
                pageLog.sendLog(key);
                break;
        }
    }

    /**
     * Each setter from here on forwards one value to the death, consume, charge or page log named
     * in the method, so it needs initLog with id 1, 2, 3 or 8 respectively before it is called.
     */
    public void setDeathScore(int score) {
        deathLog.setScore(score);
    }

    public void setDeathDistance(int distance) {
        deathLog.setDistance(distance);
    }

    public void setDeadRoadName(int deadRoad) {
        deathLog.setDeadRoadName(deadRoad);
    }

    public void setDeathRevieveCount(int reviveCount) {
        deathLog.setRevieveCount(reviveCount);
    }

    public void setDeathItemCosts(String itemCosts) {
        deathLog.setItemCosts(itemCosts);
    }

    public void setDeathDiamondNum(int diamond) {
        deathLog.setDiamondNum(diamond);
    }

    public void setDeathResult(int result) {
        deathLog.setResult(result);
    }

    public void setDeathItems(String itemList) {
        deathLog.setItems(itemList);
    }

    public void setDeathGameStar(int gameStar) {
        deathLog.setGameStar(gameStar);
    }

    public void setDeathCoinCollection(int coinCollection) {
        deathLog.setCoinCollection(coinCollection);
    }

    public void setDeathGameTime(int gameTime) {
        deathLog.setGameTime(gameTime);
    }

    public void setDeathPath(int path) {
        deathLog.setPath(path);
    }

    public void setDeathHeroId(String heroId) {
        deathLog.setHeroId(heroId);
    }

    public void setDeathParam(String param) {
        deathLog.setParam(param);
    }

    public void setDeathParam2(String param2) {
        deathLog.setParam2(param2);
    }

    public void setConsumeItemId(int itemId) {
        consumeLog.setItemId(itemId);
    }

    public void setConsumeDistance(int distance) {
        consumeLog.setDistance(distance);
    }

    public void setConsumeMaxLevel(int maxLevel) {
        consumeLog.setMaxLevel(maxLevel);
    }

    public void setConsumeCardNum(int cardNum) {
        consumeLog.setCardNum(cardNum);
    }

    public void setConsumeDiamondNum(int diamondNum) {
        consumeLog.setDiamondNum(diamondNum);
    }

    public void setConsumePath(int path) {
        consumeLog.setPath(path);
    }

    public void setConsumeHeroId(String heroId) {
        consumeLog.setHeroId(heroId);
    }

    public void setConsumeParam(String param) {
        consumeLog.setParam(param);
    }

    public void setConsumeParam2(String param2) {
        consumeLog.setParam2(param2);
    }

    public void setChargeMoney(float money) {
        chargeLog.setMoney(money);
    }

    public void setChargeId(int chargeId) {
        chargeLog.setChargeId(chargeId);
    }

    public void setChargeLevel(int level) {
        chargeLog.setLevel(level);
    }

    public void setChargeMaxLevel(int maxLevel) {
        chargeLog.setMaxLevel(maxLevel);
    }

    public void setChargePath(int path) {
        chargeLog.setPath(path);
    }

    public void setChargeHeroId(String heroId) {
        chargeLog.setHeroId(heroId);
    }

    public void setChargeParam(String param) {
        chargeLog.setParam(param);
    }

    public void setChargeParam2(String param2) {
        chargeLog.setParam2(param2);
    }

    public void setPageType(int type) {
        pageLog.setType(type);
    }

    public void setPageFrom(String from) {
        pageLog.setFrom(from);
    }

    public void setPageTo(String to) {
        pageLog.setTo(to);
    }

    public void setPageRemark(String remark) {
        pageLog.setRemark(remark);
    }

    public void setPageParam(String param) {
        pageLog.setParam(param);
    }

    public void setPageParam2(String param2) {
        pageLog.setParam2(param2);
    }
}
