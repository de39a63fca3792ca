/*
 * Static wrappers that build a fresh UserBiz with the given context on every call and return its
 * result; getUid reads the shared Global.curAccount.
 */
package com.games.gp.sdks.account;

import android.content.Context;

/**
 * Account entry points over UserBiz.
 */
public class UserAPI {
    /** The logged-in account's uid, "" when nobody is logged in. */
    public static String getUid() {
        // A uid of 42 gives "42".
        return Global.curAccount == null ? "" : "" + Global.curAccount.uid;
    }

    public static User getLastLoginRecord(Context context) {
        return new UserBiz(context).getLastLoginRecord();
    }

    public static Protocol<User> quickReg(Context context) {
        return new UserBiz(context).quickReg();
    }

    public static Protocol<User> login(Context context, String username, String password,
            boolean isAutoLogin, boolean isRememberPwd) {
        return new UserBiz(context).login(username, password, isAutoLogin, isRememberPwd);
    }
}
