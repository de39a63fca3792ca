/*
 * Account, gift code, rank, mail and login operations that GlobalHelper exposes; DefUser is the
 * no-op fallback when no implementation is registered, so string results may be null.
 */
package com.games.gp.sdks;

import com.games.gp.sdks.account.SDKCallbackInf;

public interface IUser {
    void doInit(SDKCallbackInf l);

    String getUserId();

    String getNickName();

    String updateUserInfo(String phone, String nickname);

    String getCDKey(String key, boolean globalcallback);//优惠券

    void getAdPage();

    String getPacksList();

    String getRanksData();

    String uploadRankScore(int score);

    String uploadUserRankData();

    void showMailDialog(Action<Boolean> callback);

    int getNeverReadMailNum();

    String getMailList();

    void login();

    long getRegTime();

    String getUUID();
}
