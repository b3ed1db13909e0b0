package com.lanrilor.sdk.session;

/**
 * One analytics key/value of an {@link AnalyticsSession}, with the time it happened.
 */
public class AnalyticsEvent {

    private final String key;
    private final String value;
    private long date = System.currentTimeMillis();

    public AnalyticsEvent(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public void setDate(long date) {
        this.date = date;
    }
}
