package com.games.gp.sdks;

/**
 * Tells the game the login and registration results.
 */
public class NetChecker {
    public static void SendLoginResult(boolean isLogin) {
        // The game object SDKLinkUI gets "1" for true and "0" for false.
        UnityHelper.UnitySendMessage("SDKLinkUI", "OnLoginResult", isLogin ? "1" : "0");
    }

    public static void SendRegResult(boolean isRegSuccess) {
        UnityHelper.UnitySendMessage("SDKLinkUI", "OnRegResult", isRegSuccess ? "1" : "0");
    }
}
