package com.lanrilor.sdk.appmonitor;

import android.content.Context;
import android.os.Handler;

/**
 * Static factory to provide application-wide singleton {@link AppsMonitor}
 * instance.
 */
public class AppsMonitorHolder
{
    private AppsMonitorHolder() {}

    private static AppsMonitor instance = null;

    // Clears the singleton instance.
    static void reset()
    {
        // Allows init to be called again; this method is package-private, so only this package can
        // reset it.
        AppsMonitorHolder.instance = null;
    }

    /**
     * Initialize the {@link AppsMonitor}.
     *
     * @param context Application context.
     * @param handler Handler which will be used to schedule listeners
     *        notifications.
     */
    public static void init(Context context, Handler handler)
    {
        // init may run only once; a second call throws until reset is called.
        if(instance != null)
        {
            throw new IllegalStateException("Apps Monitor has already been initialized.");
        }
        // If the handler or context is null, the constructor throws before this assignment, so the
        // instance stays null.
        instance = new AppsMonitorImpl(new ProcessAppsSource(context), handler);
    }

    /**
     * @return {@link AppsMonitor} instance
     * @throws IllegalStateException if monitor has not yet been initialized
     */
    public static AppsMonitor get()
    {
        if(instance == null)
        {
            throw new IllegalStateException("Apps Monitor has not been initialized.");
        }
        return instance;
    }
}
