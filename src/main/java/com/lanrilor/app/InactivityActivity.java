package com.lanrilor.app;

import android.app.Activity;
import android.os.Handler;

import java.util.concurrent.TimeUnit;

/**
 * Calls onInactive once the configured timeout passes with no user interaction, and every
 * interaction restarts the countdown.
 */
public abstract class InactivityActivity extends Activity {
    private long timeout;
    private TimeUnit timeUnit;
    private final Handler handler = new Handler();
    private final InactivityTask timeoutTask = new InactivityTask();

    /**
     * Leaves timeUnit null, so configure must run before the first user interaction. Otherwise
     * restartTimer throws a NullPointerException.
     */
    public InactivityActivity() {
    }

    public InactivityActivity(long time, TimeUnit timeUnit2) {
        configure(time, timeUnit2, true);
    }

    private void restartTimer() {
        // Removing the pending task first ensures only one timeout is ever queued.
        this.handler.removeCallbacks(this.timeoutTask);
        this.handler.postDelayed(this.timeoutTask, this.timeUnit.toMillis(this.timeout));
    }

    @Override // android.app.Activity
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending task so onInactive is never called after destruction.
        this.handler.removeCallbacks(this.timeoutTask);
    }

    @Override // android.app.Activity
    public void onUserInteraction() {
        super.onUserInteraction();
        restartTimer();
    }

    public abstract void onInactive();

    public void configure(long time, TimeUnit timeUnit2, boolean forceRestart) {
        this.timeout = time;
        this.timeUnit = timeUnit2;
        // With false, an already queued task keeps its old delay, and the new values take effect
        // at the next restart or repeat.
        if (forceRestart) {
            restartTimer();
        }
    }

    public long getTimeout() {
        return this.timeout;
    }

    public TimeUnit getTimeUnit() {
        return this.timeUnit;
    }

    // Reports inactivity and schedules the next check after the same timeout.
    private class InactivityTask implements Runnable {
        private InactivityTask() {
        }

        @Override // java.lang.Runnable
        public void run() {
            InactivityActivity.this.onInactive();
            // Re-posting makes onInactive repeat every timeout for as long as the user stays idle.
            InactivityActivity.this.handler.postDelayed(InactivityActivity.this.timeoutTask, InactivityActivity.this.timeUnit.toMillis(InactivityActivity.this.timeout));
        }
    }
}
