/*
 * Keeps one HandlerThread-backed scheduler per owner key, created lazily on the first post and
 * reused until it is removed. Posts, cancels and queue changes go through synchronized methods on
 * the singleton, which share the queues and priorities maps. A separate reaper thread runs this
 * object once per timeout period. Each pass quits and drops queues whose last use is older than
 * the timeout, then reschedules the reaper.
 */
package app.task;

import android.os.Handler;
import android.os.HandlerThread;

import com.lanrilor.util.AuditLog;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * Manages one intelQueue thread per owner object.  To post work, one must supply an "owner"
 * for the work. Queues left unused for longer than the timeout are quit by a reaper thread.
 */
public class TaskQueueManager implements Thread.UncaughtExceptionHandler, Runnable {
    public static final int DEFAULT_PRIORITY = 1;
    public static final int REAPER_PERIOD_MILLIS = 60000;
    private static final long QUEUE_TIMEOUT_MILLIS = 60 * 1000;
    private static final String TAG = TaskQueueManager.class.getSimpleName();
    /**
     * Created eagerly when the class loads, so the reaper thread starts as soon as the class is
     * first used.
     */
    private static TaskQueueManager INSTANCE = new TaskQueueManager();
    private final HashMap<Object, HandlerScheduler> queues = new HashMap<>();
    /**
     * Priorities stored per key are applied when a queue thread is created, so calling setPriority
     * before the first post still takes effect.
     */
    private final HashMap<Object, Integer> priorities = new HashMap<>();
    private final Handler reaperHandler;

    private TaskQueueManager() {
        HandlerThread thread = new HandlerThread("QReaper", 1);
        thread.start();
        reaperHandler = new Handler(thread.getLooper());
        reaperHandler.postDelayed(this, QUEUE_TIMEOUT_MILLIS);
    }

    private boolean isIdle(Object queueName, Object task) {
        HandlerScheduler intelQueue = getQueue(queueName, false);
        // A missing queue counts as idle, so hasTask answers false for unknown keys without
        // creating a queue.
        return intelQueue == null || intelQueue.isNotPending(task);
    }

    private synchronized HandlerScheduler getQueue(Object queueName, boolean autoCreate) {
        HandlerScheduler handlerScheduler = queues.get(queueName);
        // Only the posting paths pass autoCreate as true; the lookups for cancel, idle checks and
        // priority leave absent queues absent.
        if (handlerScheduler == null && autoCreate) {
            // this guy has no intelQueue thread.. give him one
            Integer priority = priorities.get(queueName);
            if (priority == null) {
                priority = DEFAULT_PRIORITY;
            }
            // start a new intelQueue thread

            HandlerThread handlerThread = new HandlerThread("" + queueName, priority);
            // Exceptions escaping a queue thread are only logged here.
            handlerThread.setUncaughtExceptionHandler(this);
            handlerThread.start();

            // create a handler so we can post messages to the intelQueue thread
            handlerScheduler = new HandlerScheduler(new Handler(handlerThread.getLooper()));
            queues.put(queueName, handlerScheduler);
        }
        return handlerScheduler;
    }

    public static TaskQueueManager getInstance() {
        return INSTANCE;
    }

    private boolean removeTask(Object queueName, Object task) {
        HandlerScheduler intelQueue = getQueue(queueName, false);
        // Cancelling on an unknown key returns false.
        return intelQueue != null ? intelQueue.cancel(task) : false;
    }

    /**
     * Use delayMillis == -1 for no delay
     */
    public synchronized TaskFuture<Boolean> postDelayedTask(Object queueName, final Runnable task, long delayMillis) {
        // Example: postTask calls this with delayMillis -1, meaning no delay.
        return getQueue(queueName, true).schedule(task, delayMillis);
    }

    /**
     * Use delayMillis == -1 for no delay
     */
    public synchronized <T> TaskFuture<T> postDelayedTask(Object queueName, final Callable<T> task, long delayMillis) {
        return getQueue(queueName, true).schedule(task, delayMillis);
    }

    public synchronized TaskQueueManager setPriority(Object queueName, int priority) {
        // Saved first, so the value survives the queue being reaped and created again.
        priorities.put(queueName, priority);
        HandlerScheduler intelQueue = getQueue(queueName, false);
        if (intelQueue != null) {
            intelQueue.setPriority(priority);
        }
        return this;
    }

    public synchronized TaskQueueManager removeQueue(Object queueName, boolean safe) {
        HandlerScheduler q = queues.get(queueName);
        // The entry is removed only when quit2 reports success, so a failed quit leaves the queue
        // registered.
        if (q != null && q.quit2(safe)) {
            queues.remove(queueName);
        }
        return this;
    }

    public synchronized void removeAllQueues() {
        Iterator<Map.Entry<Object, HandlerScheduler>> iter = queues.entrySet().iterator();
        while (iter.hasNext()) {
            HandlerScheduler intelQueue = iter.next().getValue();
            // Unlike removeQueue, this removes each entry whether or not quit2 succeeds, and it
            // clears all stored priorities.
            intelQueue.quit2(false);
            iter.remove();
        }
        priorities.clear();
    }

    public synchronized boolean cancelTask(Object queueName, Runnable task) {
        return removeTask(queueName, task);
    }

    public synchronized boolean cancelTask(Object queueName, Callable task) {
        return removeTask(queueName, task);
    }

    public boolean hasTask(Object queueName, Runnable task) {
        return !isIdle(queueName, task);
    }

    public boolean hasTask(Object ownerId, Callable task) {
        return !isIdle(ownerId, task);
    }

    public TaskFuture<Boolean> postTask(Object queueName, Runnable task) {
        return postDelayedTask(queueName, task, -1);
    }

    public <T> TaskFuture<T> postTask(Object queueName, Callable<T> task) {
        return postDelayedTask(queueName, task, -1);
    }

    @Override
    public synchronized void run() {
        // quit all queues/handler threads unused for longer than QUEUE_TIMEOUT_MILLIS
        Set<Object> candidates = new HashSet<>(queues.keySet());
        long nowMillis = System.currentTimeMillis();
        for (Object c : candidates) {
            HandlerScheduler q = queues.get(c);

            if (q != null) {
                // Example: a queue last used 90 seconds ago exceeds the 60 second timeout and is
                // asked to quit safely; one used 30 seconds ago is kept.
                if (nowMillis - q.lastUsed > QUEUE_TIMEOUT_MILLIS) {
                    AuditLog.info(TAG, "attempting to quit task queue handler " + c + " after timeout");
                    if (q.quit2(true)) {
                        AuditLog.info(TAG, "removing queue after quit safely success for task queue handler " + c);
                        queues.remove(c);
                    }
                }
            }
        }
        // Rescheduling at the end keeps the reaper running, once per timeout period.
        reaperHandler.postDelayed(this, QUEUE_TIMEOUT_MILLIS);
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        AuditLog.warn(TAG, "uncaught exception in task queue " + t.getName(), e);
    }
}
