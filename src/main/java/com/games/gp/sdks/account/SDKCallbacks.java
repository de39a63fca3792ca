package com.games.gp.sdks.account;

import com.games.gp.sdks.UnityHelper;

/**
 * Account events for the game: each is sent to the game object "SDKLinkUI" under its own name.
 */
public class SDKCallbacks {
    /**
     * Handed in by the game through IUser.doInit; null until then.
     */
    public static SDKCallbackInf mInf = null;
    /** Set by MailBiz.showMailDialog; told when a mail dialog closes. */
    public static MailCloseListener mMailListener = null;

    public static void onGotCDKey(String data) {
        UnityHelper.UnitySendMessage("SDKLinkUI", "onGotCDKey", data);
    }

    public static void onGotPackListData(String data) {
        UnityHelper.UnitySendMessage("SDKLinkUI", "onGotPackListData", data);
    }

    /** Sends the number of unread mails. */
    public static void OnMailCountChanged() {
        // UnitySendMessage carries only strings, so the count goes as decimal text, e.g. 3 as "3".
        UnityHelper.UnitySendMessage("SDKLinkUI", "OnMailCountChanged", "" + MailBiz.getInstance().unreadCount());
    }

    public static void giveUserReward(String value) {
        UnityHelper.UnitySendMessage("SDKLinkUI", "giveUserReward", value);
    }

    public static void jumpPage(String page) {
        UnityHelper.UnitySendMessage("SDKLinkUI", "jumpPage", page);
    }
}
