/*
 * Turns ad lifecycle events into result strings and queues one ADNet.SendAdResult call per event
 * on the thread pool, so callers never wait for the network.
 */
package com.games.gp.sdks.ad.biz;

import com.games.gp.sdks.ThreadPool;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.models.PushType;
import com.games.gp.sdks.ad.net.ADNet;

/**
 * Sends the ad logs (ADNet.SendAdResult) on a worker thread, since callers are on the UI thread.
 */
public class AdLogManager {

    public static void sendADDisplayLog(ChannelType channel, PushType type, int position) {
        send(channel, type, position, "show");
    }

    public static void sendADInitResultLog(ChannelType channel, PushType type, boolean success) {
        // Load results carry no position, so -1 is sent with "load_success" or "load_fail".
        send(channel, type, -1, success ? "load_success" : "load_fail");
    }

    public static void sendADErrorLog(ChannelType channel, PushType type, String msg) {
        // The error message itself is sent as the result text.
        send(channel, type, -1, msg);
    }

    public static void sendADPlayResultLog(ChannelType channel, PushType type, int position, String result) {
        send(channel, type, position, result);
    }

    private static void send(final ChannelType channel, final PushType type, final int position, final String result) {
        // Nothing reports the send's outcome back to the caller.
        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                ADNet.getInstance().SendAdResult(channel.getName(), type, position, result);
            }
        });
    }
}
