/*
 * Declares three controls: start, stop and a boolean setEnabled switch.
 */
package com.lanrilor.sdk.configuration;

public interface SyncController {
    void start();

    void setEnabled(boolean isEnabled);

    void stop();
}
