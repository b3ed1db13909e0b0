package com.lanrilor.sdk.appmonitor;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Coalesces repeated calls to reschedule() in such a way that the scheduled
 * action is run one constant period after the last call to reschedule().
 */
class DebounceScheduler
{
    static final int DELAY_MS = 500;

    private final Timer timer;
    private final Runnable action;

    private DebounceTask pendingTask;

    DebounceScheduler(Timer timer, Runnable action)
    {
        this.timer = timer;
        this.action = action;
        // A placeholder task that is never scheduled, so the first reschedule can cancel it
        // without a null check.
        this.pendingTask = new DebounceTask();
    }

    void reschedule()
    {
        pendingTask.cancel();
        pendingTask = new DebounceTask();
        // Every call moves the action back to DELAY_MS after this call.
        timer.schedule(pendingTask, DELAY_MS);
    }

    private class DebounceTask extends TimerTask
    {
        private boolean cancelled;

        @Override
        public boolean cancel()
        {
            this.cancelled = true;
            return super.cancel();
        }

        @Override
        public void run()
        {
            // Skips the action if the task is cancelled after the Timer has picked it up but
            // before this check.
            if(!cancelled)
            {
                action.run();
            }
        }
    }
}
