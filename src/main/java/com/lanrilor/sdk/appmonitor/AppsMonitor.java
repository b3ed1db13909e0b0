package com.lanrilor.sdk.appmonitor;

import java.util.List;

/**
 * An AppsMonitor is an object who can tell which apps are running on the
 * device.
 */
public interface AppsMonitor
{
    /**
     * Subscribes to be notified when a monitored app is found running.
     *
     * @param listener Listener who will subscribe to the events. Cannot be
     *        null.
     * @throws IllegalArgumentException if the given listener is null.
     * @throws IllegalStateException if the monitored apps list has not been
     *         set.
     */
    void addListener(AppsMonitorListener listener);

    /**
     * Unsubscribes listener from the monitor. If listener is not subscribed to
     * the monitor, does nothing.
     *
     * @param listener The listener to unsubscribe. Cannot be null.
     */
    void removeListener(AppsMonitorListener listener);

    /**
     * Use this method to set monitored apps list. Any previously set apps are
     * removed.
     *
     * @param apps Apps to monitor. Cannot be null.
     */
    void setMonitoredApps(List<String> apps);

    /**
     * Check whether any of the <em>monitored apps</em> are running.
     *
     * @return true if an app is running.
     */
    boolean isAnyMonitoredAppRunning();

    /**
     * @return the monitored apps which are currently running.
     */
    List<String> getRunningMonitoredApps();
}
