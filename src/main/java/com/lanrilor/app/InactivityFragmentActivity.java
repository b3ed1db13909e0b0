package com.lanrilor.app;

import android.os.Handler;

import androidx.fragment.app.FragmentActivity;

import java.util.concurrent.TimeUnit;

/**
 * Calls onInactive once the configured timeout passes without user interaction, and each
 * interaction restarts the countdown.
 */
public abstract class InactivityFragmentActivity extends FragmentActivity {
    private long timeout;
    private TimeUnit timeUnit;
    private final Handler handler = new Handler();
    private final InactivityTask timeoutTask = new InactivityTask();

    /**
     * Leaves timeUnit null, so configure must be called before any user interaction. Otherwise
     * restartTimer throws a NullPointerException.
     */
    public InactivityFragmentActivity() {
    }

    public InactivityFragmentActivity(long time, TimeUnit timeUnit2) {
        configure(time, timeUnit2, true);
    }

    private void restartTimer() {
        // Removing the task first keeps at most one timeout queued.
        this.handler.removeCallbacks(this.timeoutTask);
        this.handler.postDelayed(this.timeoutTask, this.timeUnit.toMillis(this.timeout));
    }

    @Override // androidx.fragment.app.FragmentActivity
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the pending task so onInactive cannot fire after the activity is destroyed.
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
        // With false, a task already queued keeps its old delay, and the new values apply from the
        // next restart or repeat.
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
            InactivityFragmentActivity.this.onInactive();
            // Re-posting repeats onInactive after each further timeout while the user stays idle.
            InactivityFragmentActivity.this.handler.postDelayed(InactivityFragmentActivity.this.timeoutTask, InactivityFragmentActivity.this.timeUnit.toMillis(InactivityFragmentActivity.this.timeout));
        }
    }
}
