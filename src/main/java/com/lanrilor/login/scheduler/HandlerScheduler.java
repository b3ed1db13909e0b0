package com.lanrilor.login.scheduler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.lanrilor.core.ArgumentChecks;
import com.lanrilor.util.AuditLog;

import java.lang.ref.WeakReference;

/**
 * The HandlerScheduler should be used to schedule repeatable ticks (similar to a heartbeat) on
 * a timed basis.  The TickListener should be notified every defined interval as specified in
 * the start() method call.
 */
public class HandlerScheduler implements Handler.Callback {

    private final static String logTag = "HandlerScheduler";

    // 15 minutes
    public final static int defaultDelayMillis = 900000;

    private long delayMillis;
    private final Handler handler;

    private final static int messageWhat = 0;

    /**
     * Held weakly so the scheduler does not keep the listener alive. Once the listener is
     * collected, the next tick calls stop().
     */
    private final WeakReference<TickListener> listenerRef;

    public interface TickListener {
        void onTick();
    }

    public HandlerScheduler(@NonNull TickListener listener) {
        this(listener, Looper.getMainLooper());
    }

    public HandlerScheduler(@NonNull TickListener listener, @NonNull Looper receivingLooper) {
        ArgumentChecks.requireNonNull(listener);
        this.listenerRef = new WeakReference<>(listener);
        // Ticks are handled on the thread of receivingLooper, which is the main looper by default.
        this.handler = new Handler(receivingLooper, this);
    }

    private void cancelPending() {
        if (isScheduled()) {
            handler.removeMessages(messageWhat);
        }
    }

    private long getDelay() {
        // A delay of zero or less falls back to 15 minutes.
        return delayMillis > 0 ? delayMillis : defaultDelayMillis;
    }

    private void notifyListener() {
        final TickListener listener = listenerRef.get();
        if (listener != null) {
            listener.onTick();
        } else {
            // if the listener is no longer valid, then we should stop the scheduler
            stop();
        }
    }

    /**
     * Stops any future ticks from occurring
     */
    public synchronized void stop() {
        cancelPending();
    }

    /**
     * Immediately starts the scheduling of the listener, using the interval time as the
     * first delay.
     *
     * @param intervalMillis delay in milliseconds will be used as the first tick amount, and
     *                       future tick intervals
     */
    public synchronized void start(long intervalMillis) {
        delayMillis = intervalMillis;
        cancelPending();
        // A non-positive interval only cancels pending ticks. A later restart or tick then uses
        // the 15-minute default.
        if (intervalMillis > 0) {
            handler.sendEmptyMessageDelayed(messageWhat, intervalMillis);
        }
    }

    /**
     * Will reset the schedule to fire after the current delay, and if deferNotify
     * is false, then notifyListener will be called immediately.
     * <p>
     * This implies that in deferNotify = true scenario, the next tick will occur after
     * the delay, and in the deferNotify = false scenario, the tick will be executed now.
     *
     * @param deferNotify if true then the listener will be notified after the delay, otherwise now
     */
    public synchronized void restart(boolean deferNotify) {
        AuditLog.info(logTag, "restart() called with: defer = [" + deferNotify + "]");
        cancelPending();
        // Unlike start, this always schedules, using getDelay.
        handler.sendEmptyMessageDelayed(messageWhat, getDelay());
        if (!deferNotify) {
            // This runs on the caller's thread, not on the looper thread.
            notifyListener();
        }
    }

    /**
     * Will reset the delay counter, set delayMillis, and notify the listeners.
     *
     * @param delayMillis will be used as the new delay.
     */
    public synchronized void runNow(long delayMillis) {
        this.delayMillis = delayMillis;
        cancelPending();
        // The tick fires as soon as the looper handles it. Later ticks use the new delay, or the
        // default if it is not positive.
        handler.sendEmptyMessage(messageWhat);
    }

    /**
     * @return true if there is a pending tick scheduled, false if stopped
     */
    public synchronized boolean isScheduled() {
        return handler.hasMessages(messageWhat);
    }

    @Override
    public synchronized boolean handleMessage(Message msg) {
        // The next tick is queued before the listener is notified, so stop() called from onTick,
        // or by a collected listener, removes it.
        handler.sendEmptyMessageDelayed(messageWhat, getDelay());
        notifyListener();
        return true;
    }
}
