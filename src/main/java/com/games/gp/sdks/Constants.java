package com.games.gp.sdks;

/**
 * Process-wide switches, set at run time and read by the SDK.
 */
public class Constants {
    /**
     * When off, ADNet sends no ad results.
     */
    public static boolean isSendLog = true;

    /**
     * One slot per log id (id - 1); 1 allows sending. Set from the server's parameters.
     */
    public static int[] arrLogInit = null;
}
