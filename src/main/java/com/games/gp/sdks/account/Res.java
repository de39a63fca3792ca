package com.games.gp.sdks.account;

import android.content.Context;

import com.games.gp.sdks.Utils;

public class Res {
    /**
     * The string resource of that name.
     */
    public static String getString(Context context, String name) {
        // The id is found by name through Utils.getId, not through an R field.
        return context.getString(Utils.getId(context, name, "string"));
    }
}
