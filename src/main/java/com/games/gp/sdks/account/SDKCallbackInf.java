package com.games.gp.sdks.account;

/**
 * Implemented by the game and handed in through IUser.doInit. Gives the activity data a mail's web
 * page receives.
 */
public interface SDKCallbackInf {
    /**
     * The activity data as JSON, or "" (never null) when there is none.
     */
    String GetActivityNeedDataJson();

    /**
     * Asked only when GetActivityNeedDataJson returns ""; may be null.
     */
    ActivityData GetActivityNeedData();
}
