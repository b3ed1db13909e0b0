package com.lanrilor.sdk.appmonitor;

/**
 * Instances of this listener can be registered with the
 * {@link AppsMonitor#addListener(AppsMonitorListener)}
 */
public interface AppsMonitorListener
{
    /**
     * Will be called when the monitor finds a monitored app running.
     */
    void onAppsChanged();
}
