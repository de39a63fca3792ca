/*
 * No-op IUser that GlobalHelper.getUserImpl returns when no implementation has been registered.
 * Each string method returns null, getNeverReadMailNum and getRegTime return 0, and the void
 * methods do nothing, including doInit, which never invokes its callback.
 */
package com.games.gp.sdks;

import com.games.gp.sdks.account.SDKCallbackInf;

public class DefUser implements IUser {

    @Override
    public void doInit(SDKCallbackInf l) {

    }

    @Override
    public String getUserId() {
        return null;
    }

    @Override
    public String getNickName() {
        return null;
    }

    @Override
    public String updateUserInfo(String phone, String nickname) {
        return null;
    }

    @Override
    public String getCDKey(String key, boolean showCallback) {
        return null;
    }

    @Override
    public void getAdPage() {

    }

    @Override
    public String getPacksList() {
        return null;
    }

    @Override
    public String getRanksData() {
        return null;
    }

    @Override
    public String uploadRankScore(int score) {
        return null;
    }

    @Override
    public String uploadUserRankData() {
        return null;
    }

    @Override
    public void showMailDialog(Action<Boolean> action) {

    }

    @Override
    public int getNeverReadMailNum() {
        return 0;
    }

    @Override
    public String getMailList() {
        return null;
    }

    @Override
    public void login() {

    }

    @Override
    public long getRegTime() {
        return 0;
    }

    @Override
    public String getUUID() {
        return null;
    }
}
