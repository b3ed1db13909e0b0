package com.lanrilor.sdk.p2p;

import android.content.Context;

import com.lanrilor.keymanagement.unifiedpin.UnifiedPinUtils;

/**
 * Starts an exchange of the unified PIN channel's data with the peer apps, so a token another app
 * holds reaches this one.
 */
public final class P2PDataSync {

    private P2PDataSync() {
    }

    /**
     * Pushes the local data of the channel registered under the unified PIN channel name to all
     * peers and merges theirs; without a registry or channel nothing happens.
     */
    public static void startSync(Context context) {
        Context application = context.getApplicationContext();
        if (application instanceof ChannelRegistry) {
            P2PChannel channel = ((ChannelRegistry) application).getChannel(UnifiedPinUtils.getChannelName(context));
            if (channel != null) {
                channel.pushAll();
            }
        }
    }
}
