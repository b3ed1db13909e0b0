/*
 * Saves a version string in its own preferences file, and getVersion returns an empty string
 * before setVersion has run.
 */
package com.bradaria.peoplesearch.config;

import android.content.Context;

public class VersionStore extends SharedPreferenceStore {

    private static final String PREFS_NAME = "version_prefs";
    private static final String KEY_VERSION = "version";

    public VersionStore(Context context) {
        super(context, PREFS_NAME);
    }

    public void setVersion(String version) {
        putValue(KEY_VERSION, version);
    }

    public String getVersion() {
        return getString(KEY_VERSION, "");
    }
}
