package com.games.gp.sdks.exit;

import org.json.JSONObject;

/**
 * One exit promotion: {"imgUrl": image to show, "linkUrl": package name or web address}.
 */
public class ExitPushItem {
    public int id;
    public String imgUrl;
    public String linkUrl;

    /**
     * Returns null for a null object (the server sent no object under that key).
     */
    public static ExitPushItem Parse(int id, JSONObject obj) {
        if (obj == null) {
            return null;
        }
        ExitPushItem item = new ExitPushItem();
        item.id = id;
        // optString gives an empty string, not null, for a missing key.
        item.imgUrl = obj.optString("imgUrl");
        item.linkUrl = obj.optString("linkUrl");
        return item;
    }
}
