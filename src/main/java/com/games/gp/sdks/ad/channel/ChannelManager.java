/*
 * Resolves a ChannelType to its BaseChannel through ChannelType.Manager.
 */
package com.games.gp.sdks.ad.channel;

public class ChannelManager {

    public static BaseChannel getChannel(ChannelType _channel) {
        return _channel.Manager();
    }

}
