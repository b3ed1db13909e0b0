package com.lanrilor.sdk.configuration;

import android.content.Context;

/**
 * What KoinModule defines for loading the SDK's configuration. Nothing in the SDK asks Koin for it
 * yet, so it has no members; settings load through SDKConfigurationStore.
 */
public class ConfigurationLoader {

    public ConfigurationLoader(Context context) {
    }
}
