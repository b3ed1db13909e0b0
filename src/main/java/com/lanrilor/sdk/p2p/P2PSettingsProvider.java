package com.lanrilor.sdk.p2p;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.TimeUnit;

/**
 * Timeout, time unit and retry count of a P2P exchange, kept per channel (settings key) in the
 * P2P preferences as "&lt;key&gt;_timeout", "&lt;key&gt;_time_unit" and "&lt;key&gt;_retry_count".
 * Unset values fall back to the wait the channels use for a local fetch (10 seconds) and one retry.
 */
public final class P2PSettingsProvider {

    private static final int DEFAULT_TIMEOUT = 10;
    private static final int DEFAULT_RETRY_COUNT = 1;

    private final SharedPreferences preferences;

    private P2PSettingsProvider(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public static P2PSettingsProvider get(Context context) {
        return new P2PSettingsProvider(AbstractP2PChannel.getPreferences(context));
    }

    public int getTimeout(String key) {
        return preferences.getInt(key + "_timeout", DEFAULT_TIMEOUT);
    }

    public TimeUnit getTimeUnit(String key) {
        String unit = preferences.getString(key + "_time_unit", TimeUnit.SECONDS.name());
        try {
            return TimeUnit.valueOf(unit);
        } catch (IllegalArgumentException e) {
            return TimeUnit.SECONDS;
        }
    }

    public int getRetryCount(String key) {
        return preferences.getInt(key + "_retry_count", DEFAULT_RETRY_COUNT);
    }
}
