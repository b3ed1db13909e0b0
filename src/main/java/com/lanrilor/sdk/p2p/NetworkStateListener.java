package com.lanrilor.sdk.p2p;

import android.content.Context;

/**
 * Which apps on the device a channel can exchange data with.
 */
final class NetworkStateListener {

    private NetworkStateListener() {
    }

    /** Whether the package is a peer, by provider or by broadcast. */
    static boolean checkSupported(String packageName, Context context) {
        return PeerPackages.getProviderPackages(context).contains(packageName)
                || PeerPackages.getV1Packages(context).contains(packageName);
    }
}
