package com.lanrilor.sdk.p2p;

/**
 * The P2P channel over which peer apps share the console's server details (server URL and group
 * id); channels are registered in the application's {@link ChannelRegistry} under this id.
 */
public final class ServerDetailsP2PChannel {

    public static final String CHANNEL_NAME = "ServerDetailsP2PChannel";

    private ServerDetailsP2PChannel() {
    }

    public static String getHost() {
        return CHANNEL_NAME;
    }
}
