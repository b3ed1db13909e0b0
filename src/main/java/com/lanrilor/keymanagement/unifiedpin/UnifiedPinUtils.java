package com.lanrilor.keymanagement.unifiedpin;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.lanrilor.sdk.p2p.AbstractP2PChannel;

/**
 * Names the unified PIN channel the same way the other P2P channels are named: host, group id, suffix.
 */
public final class UnifiedPinUtils {

    private static final String CHANNEL_SUFFIX = "unified_pin_channel";

    private UnifiedPinUtils() {
    }

    public static String getChannelName(Context context) {
        SharedPreferences preferences = AbstractP2PChannel.getPreferences(context);
        String host = preferences.getString("host", "").toLowerCase();
        if (!host.startsWith("http")) {
            host = "https://" + host;
        }
        String hostName = Uri.parse(host).getHost();
        return (hostName == null ? "" : hostName) + preferences.getString("groupId", "") + CHANNEL_SUFFIX;
    }

    /** P2P timeout settings of the unified PIN channel are kept under its channel name. */
    public static String getSettingsKey(Context context) {
        return getChannelName(context);
    }
}
