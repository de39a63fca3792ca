package com.games.gp.sdks.exit;

import java.util.ArrayList;

/**
 * The exit promotions loaded from the server.
 */
public class ExitPushData {
    public ArrayList<ExitPushItem> items;
    public ArrayList<ExitPushItem> mores;
}
