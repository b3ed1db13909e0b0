package com.lanrilor.util;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * This class allows clients to query the allowed status of the networks marked by the network access profile.
 */
public class NetworkAccessState {
    private static boolean networkAccessValid;

    public static String ACTION_NETWORK_ACCESS_CHANGED = "com.lanrilor.sdk.network_access_validity_changed";
    public static String EXTRA_NETWORK_ACCESS_VALID = "is_network_access_valid";

    /**
     * This class should not have a public constructor because it cannot be instantiated.
     */
    private NetworkAccessState() {
    }

    private static void broadcastChange(Context context) {
        Intent intent = new Intent(ACTION_NETWORK_ACCESS_CHANGED);
        intent.putExtra(EXTRA_NETWORK_ACCESS_VALID, networkAccessValid);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * This indicates whether the network state is allowed by the profile.
     * @return
     * {@code true} if network is currently valid, based on the network access profile.
     * {@code false} if not.
     */
    public static boolean isNetworkAccessValid() {
        return networkAccessValid;
    }

    /**
     * Pull down the most recent status of the network access profile.
     * If it is different than the current value, it will fire {@link #ACTION_NETWORK_ACCESS_CHANGED}.
     * @param context
     */
    public static void refresh(Context context) {
        NetworkAccessValidator networkAccessValidator = new NetworkAccessValidator();
        boolean validity = networkAccessValidator.isNetworkAccessAllowed(context);
        if (validity != networkAccessValid) {
            networkAccessValid = validity;
            broadcastChange(context);
        }
    }
}
