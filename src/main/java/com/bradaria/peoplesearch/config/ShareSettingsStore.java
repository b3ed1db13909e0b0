/*
 * Holds one boolean share setting in the private preferences file named shake_pref.
 */
package com.bradaria.peoplesearch.config;

import android.content.Context;

public class ShareSettingsStore extends SharedPreferenceStore {
    private static final String PREFS_NAME = "shake_pref";

    private static final String KEY_SHARE_ENABLED = "is_share_enabled";

    public ShareSettingsStore(Context context) {
        super(context, PREFS_NAME);
    }

    public boolean getShareEnabled() {
        // Defaults to true, so sharing counts as enabled until it is set to false.
        return getBoolean(KEY_SHARE_ENABLED, true);
    }

    public void setShareEnabled(boolean shakeEnabled) {
        putValue(KEY_SHARE_ENABLED, shakeEnabled);
    }
}
