package com.lanrilor.sdk.session;

/**
 * Mutable sync options, disabled and not forced by default. The retry limit starts at 3 and
 * setRetryLimit overwrites it without any range check.
 */
public class SyncSettings {
    private boolean enabled = false;
    private int retryLimit = 3;
    private boolean  forceSync = false;

    public int getRetryLimit()
    {
        return retryLimit;
    }

    public boolean isEnabled() {
        return enabled;
    }
    public boolean isForceSync() {
        return forceSync;
    }

    public void setEnabled (boolean enabled) {
        this.enabled = enabled;
    }
    public void setForceSync (boolean forceSync) {
        this.forceSync = forceSync;
    }
    public void setRetryLimit (int retryLimit) {
        this.retryLimit = retryLimit;
    }
}
