/*
 * Mutable holder for scheduling options: an enabled flag, minimum and maximum intervals, a start
 * and end hour, and a retry cap. Every int starts at -1 and enabled starts false, so callers can
 * tell which values were never set.
 */
package com.lanrilor.sdk.session;

public class ScheduleSettings {
    private boolean enabled = false;
    /**
     * No setter compares minInterval with maxInterval, so an inverted pair is stored as given.
     */
    private int minInterval = -1;
    private int maxInterval = -1;
    /**
     * Hours are stored exactly as passed, with no range check on startHour or endHour.
     */
    private int startHour = -1;
    private int endHour = -1;
    private int maxRetries = -1;

    public int getEndHour() {
        return endHour;
    }

    public int getStartHour() {
        return startHour;
    }

    public int getMaxInterval() {
        return maxInterval;
    }

    public int getMaxRetries() {
        return maxRetries;
    }

    public int getMinInterval() {
        return minInterval;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled (boolean enabled) {
        this.enabled = enabled;
    }

    public void setStartHour (int startHour) {
        this.startHour = startHour;
    }
    public void setMaxInterval (int maxInterval) {
        this.maxInterval = maxInterval;
    }
    public void setMaxRetries (int maxRetries) {
        this.maxRetries = maxRetries;
    }
    public void setMinInterval (int minInterval) {
        this.minInterval = minInterval;
    }
    public void setEndHour (int endHour) {
        this.endHour = endHour;
    }
}
