package com.lanrilor.sdk.p2p;

import android.content.Context;

import com.lanrilor.storage.PreferenceKeys;

/**
 * Keeps the shared single-sign-on status of the app.
 */
public final class SsoStatusHandler {

    private SsoStatusHandler() {
    }

    public static void clearSsoStatus(Context context) {
        AbstractP2PChannel.getPreferences(context).edit().remove(PreferenceKeys.KEY_CURRENT_SSO_STATUS).apply();
    }
}
