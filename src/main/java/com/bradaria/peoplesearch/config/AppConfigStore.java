/*
 * Persists one app configuration string in its own private preferences file; loadConfig returns an
 * empty string until saveConfig has stored a value.
 */
package com.bradaria.peoplesearch.config;

import android.content.Context;

public class AppConfigStore extends SharedPreferenceStore {
    private static final String PREFS_NAME = "AppConfigPreference";

    private static final String KEY_CONFIG = "saveAppConfig";

    public AppConfigStore(Context context) {
        super(context, PREFS_NAME);
    }

    public void saveConfig(String appConfig) {
        putValue(KEY_CONFIG, appConfig);
    }

    public String loadConfig() {
        return getString(KEY_CONFIG, "");
    }

}
