/*
 * Keeps one integer connection status in a private preferences file, written synchronously through
 * putValue.
 */
package com.bradaria.peoplesearch.config;

import android.content.Context;

public class NetworkStatusStore extends SharedPreferenceStore {

    private static final String PREFS_NAME = "network_connectivity_pref";
    private static final String KEY_STATUS = "network_status";

    public NetworkStatusStore(Context context) {
        super(context, PREFS_NAME);
    }

    public int getStatus() {
        // Returns 3 when no status has been stored yet.
        return getInt(KEY_STATUS, 3);
    }

    public void setStatus(int connectionStatus) {
        putValue(KEY_STATUS, connectionStatus);
    }
}
