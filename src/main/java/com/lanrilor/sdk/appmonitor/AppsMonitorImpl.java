package com.lanrilor.sdk.appmonitor;

import android.os.FileObserver;
import android.os.Handler;

import com.lanrilor.util.AuditLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;

/**
 * Monitor which can be used to check which Android apps are running on the
 * device.
 */
class AppsMonitorImpl implements AppsMonitor
{
    private static final String NOT_SET_MESSAGE        = "Monitored apps list has not been set.";
    private static final String NULL_APPS_MESSAGE      = "Monitored Apps cannot be null.";
    private static final String NULL_LISTENER_MESSAGE  = "Listener cannot be null.";
    private static final String NOT_SUBSCRIBED_MESSAGE = "Listener not subscribed.";

    private final AppsSystemSource system;
    private final Handler handler;
    private final DebounceScheduler scheduler;
    private final FileObserver observer;

    /** Modified only while synchronized on itself. */
    private final ArrayList<AppsMonitorListener> listeners = new ArrayList<>();

    /**
     * Stays null until setMonitoredApps is called, and the query methods and addListener throw
     * IllegalStateException before then. It is replaced as a whole and never changed in place, and
     * volatile lets the Timer thread see the newest set.
     */
    private volatile HashSet<String> monitoredApps = null;

    /**
     * Constructs an AppsMonitorImpl.
     *
     * @param system Instance of {@link AppsSystemSource} implementation.
     * @param handler The handler on which the listener's
     *        {@link AppsMonitorListener#onAppsChanged()} will be called.
     */
    AppsMonitorImpl(AppsSystemSource system, Handler handler)
    {
        if(system == null)
        {
            throw new IllegalArgumentException("\"system\" is null");
        }
        if(handler == null)
        {
            throw new IllegalArgumentException("\"handler\" is null");
        }

        this.system = system;
        this.handler = handler;
        // refresh runs on the Timer thread DELAY_MS (500 ms) after the last OPEN event, so a burst
        // of opens leads to one check.
        this.scheduler = new DebounceScheduler(new Timer(), this::refresh);
        // Creating the observer does not start it; addListener starts it and removing the last
        // listener stops it.
        this.observer = new FileObserver(system.getTaskDirectory(), FileObserver.OPEN)
        {
            @Override
            public void onEvent(int event, String file)
            {
                AuditLog.info("onEvent() 0x" + Integer.toHexString(event).toUpperCase());
                // The event value can carry bits other than OPEN, so this tests with a mask
                // instead of comparing for equality.
                if((event & FileObserver.OPEN) == FileObserver.OPEN)
                {
                    AppsMonitorImpl.this.scheduleRefresh();
                }
            }
        };
    }

    private List<String> unmodifiableCopy(Set<String> set)
    {
        return Collections.unmodifiableList(new ArrayList<>(set));
    }

    private void notifyListeners()
    {
        synchronized(listeners)
        {
            // Listeners are called on the handler's thread, not on the Timer thread that runs
            // refresh.
            final List<AppsMonitorListener> snapshot = new ArrayList<>(listeners);
            handler.post(() -> {
                for(AppsMonitorListener l : snapshot)
                {
                    l.onAppsChanged();
                }
            });
        }
    }

    private Set<String> findRunningMonitoredApps()
    {
        Set<String> runningApps = system.getRunningAppIdentifiers();
        // retainAll changes the set it is called on, which works because ProcessAppsSource builds
        // a new set on every call.
        runningApps.retainAll(monitoredApps);
        return runningApps;
    }

    private void refresh()
    {
        AuditLog.info("refresh()");
        // Listeners are notified only when a monitored app is running, so they get no callback
        // when all such apps stop.
        if(isAnyMonitoredAppRunning())
        {
            notifyListeners();
        }
    }

    private void scheduleRefresh()
    {
        scheduler.reschedule();
    }

    /** {@inheritDoc} */
    @Override
    public void removeListener(AppsMonitorListener listener)
    {
        if(listener == null)
        {
            throw new IllegalArgumentException(NULL_LISTENER_MESSAGE);
        }
        synchronized(listeners)
        {
            listeners.remove(listener);
            // Removing a listener that was never added changes nothing, but watching still stops
            // if the list is empty.
            if(listeners.isEmpty())
            {
                observer.stopWatching();
            }
        }
    }

    /** {@inheritDoc} */
    @Override
    public void setMonitoredApps(List<String> apps)
    {
        if(apps == null)
        {
            throw new IllegalArgumentException(NULL_APPS_MESSAGE);
        }
        // Copying the list means later changes to the caller's list have no effect, and duplicate
        // names collapse into one.
        monitoredApps = new HashSet<>(apps);
    }

    /** {@inheritDoc} */
    @Override
    public boolean isAnyMonitoredAppRunning()
    {
        if(monitoredApps == null)
        {
            throw new IllegalStateException(NOT_SET_MESSAGE);
        }
        return system.hasRunningApp(monitoredApps);
    }

    /** {@inheritDoc} */
    @Override
    public List<String> getRunningMonitoredApps()
    {
        if(monitoredApps == null)
        {
            throw new IllegalStateException(NOT_SET_MESSAGE);
        }
        // Returns a snapshot that does not change when apps start or stop later.
        return unmodifiableCopy(findRunningMonitoredApps());
    }

    /** {@inheritDoc} */
    @Override
    public void addListener(AppsMonitorListener listener)
    {
        if(monitoredApps == null)
        {
            throw new IllegalStateException(NOT_SET_MESSAGE);
        }
        if(listener == null)
        {
            throw new IllegalArgumentException(NULL_LISTENER_MESSAGE);
        }
        synchronized(listeners)
        {
            // The same listener can be added twice; it is then notified twice and must be removed
            // twice.
            listeners.add(listener);
            if(!listeners.isEmpty())
            {
                observer.startWatching();
            }
        }
    }

    /**
     * An AppsSystemSource is an object that provides access to the system
     * properties which are needed by the AppsMonitor.
     */
    interface AppsSystemSource
    {
        /**
         * Returns the package identifiers of all currently running apps.
         *
         * @return String set of package names.
         */
        Set<String> getRunningAppIdentifiers();

        /**
         * Returns true if and only if any of the apps with the given
         * identifiers is currently running.
         *
         * @param appIdentifiers App identifiers to search for among running
         * apps.
         * @return true if at least one of the apps is running.
         */
        boolean hasRunningApp(HashSet<String> appIdentifiers);

        /**
         * @return the directory containing tasks
         */
        String getTaskDirectory();
    }
}
