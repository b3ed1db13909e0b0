package com.lanrilor.core.security;

import android.content.Context;
import android.os.FileObserver;

import com.lanrilor.core.compliance.AWRestrictionPolicies;
import com.lanrilor.core.compliance.ComplianceManager;
import com.lanrilor.core.compliance.task.CompromisedProtectionTask;
import com.lanrilor.sdk.context.SDKContextManager;

/**
 * Sub class for FileObserver.  This class keeps track of actions related to the used directories.
 */
public class RootAttemptFileObserver extends FileObserver
{
    public static final String LOG_TAG = "RootAttemptFileObserver";
    /**
     * The default mask covers writes, attribute changes, creation, deletion and moves, including
     * those of the watched directory itself.
     */
    public static final int EVENT_MASK = MODIFY | ATTRIB | CLOSE_WRITE | CREATE | DELETE | DELETE_SELF | MOVED_FROM | MOVED_TO | MOVE_SELF;

    private long lastEventTime;
    /**
     * Five minutes is 300,000 ms.
     */
    private final int minIntervalMillis = 1000 * 60 * 5;

    /**
     * @param path
     *      The directory being watched for events
     */
    public RootAttemptFileObserver(final String path, final int mask)
    {
        super(path, mask);
    }

    /**
     * @param path
     *      The directory being watched for events
     */
    public RootAttemptFileObserver(final String path)
    {
        super(path, EVENT_MASK);
    }

    /**
     * This is called when one of the dirs being watched for actions notices some action
     *
     * @param event
     *      an event from the Android SDK
     * @param path
     *      the path of the file where an event happened
     */
    @Override
    public void onEvent(final int event, final String path)
    {
        final long timeOfEvent = System.currentTimeMillis();
        // lastEventTime starts at 0, so the first event is always handled. After that, any event
        // within five minutes of the last handled one is dropped.
        if ((timeOfEvent - lastEventTime) < minIntervalMillis)
        {
            // We've already acted on this event within our interval window
            return;
        }
        // The window restarts before the context and policy checks, so an event that returns early
        // still suppresses the next five minutes.
        lastEventTime = timeOfEvent;

        final Context applicationContext = SDKContextManager.getInstance().getContext().getApplicationContext();
        final CompromisedProtectionTask.CompromisedPolicy policy = AWRestrictionPolicies.Companion.getCompromisedPolicy();
        if (applicationContext == null || policy == null)
        {
            return;
        }

        ComplianceManager instance = ComplianceManager.INSTANCE;
        instance.init(applicationContext);
        // The compromised protection task evaluates the current policy after each accepted event.
        instance.executeTask(new CompromisedProtectionTask(policy));
    }
}
