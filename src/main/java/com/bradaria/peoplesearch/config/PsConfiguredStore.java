/*
 * Stores a configured flag as an int rather than a boolean in its own preferences file.
 */
package com.bradaria.peoplesearch.config;

import android.content.Context;

public class PsConfiguredStore extends SharedPreferenceStore {

    private static final String PREFS_NAME = "ps_configured_pref";
    private static final String KEY_CONFIGURED = "is_ps_configured";

    public PsConfiguredStore(Context context) {
        super(context, PREFS_NAME);
    }

    public int getConfigured() {
        // Reads 0 when the flag has never been set.
        return getInt(KEY_CONFIGURED, 0);
    }

    public void setConfigured(int isConfigured) {
        putValue(KEY_CONFIGURED, isConfigured);
    }

}
