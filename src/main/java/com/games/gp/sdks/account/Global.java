package com.games.gp.sdks.account;

/**
 * The logged-in account and its registration time.
 */
public class Global {
    /**
     * Both start empty: curAccount is null and regTime is 0.
     */
    public static User curAccount = null;
    public static long regTime = 0;
}
