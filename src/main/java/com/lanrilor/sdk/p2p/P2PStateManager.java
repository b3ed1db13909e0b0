package com.lanrilor.sdk.p2p;

import android.content.Context;

/**
 * Whether a data exchange with peers is still waiting for answers.
 */
class P2PStateManager {

    private static P2PStateManager instance;
    private volatile boolean busy;

    private P2PStateManager() {
    }

    static synchronized P2PStateManager getInstance(Context context) {
        if (instance == null) {
            instance = new P2PStateManager();
        }
        return instance;
    }

    void setBusy(boolean busy) {
        this.busy = busy;
    }
}
