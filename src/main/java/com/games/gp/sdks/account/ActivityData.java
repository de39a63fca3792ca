package com.games.gp.sdks.account;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * The game's activity data as name/value pairs.
 */
public class ActivityData {
    public HashMap<String, String> values = new HashMap<String, String>();

    public String toJson() {
        // Every value is written as a JSON string, such as {"lv":"3"}.
        return new JSONObject(values).toString();
    }
}
