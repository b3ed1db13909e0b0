/*
 * Runs tasks on the thread behind one Android Handler by wrapping each task in a TaskFuture and
 * sending it as a message, at once or after a delay. A concurrent map keyed by the original task
 * holds its wrapper until the wrapper finishes. That map lets cancel pull the message back and
 * lets isNotPending answer lookups. Messages are tagged as immediate or delayed, so quit2 can
 * refuse a safe quit while either kind is queued.
 */
package app.task;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.lanrilor.util.AuditLog;

import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A fixed threaded executor which tasks to be scheduled to be
 * run on specific threads by enqueuing work on a defined Looper.
 */
class HandlerScheduler {
    private static final String TAG = "t";
    /**
     * These codes carry no behavior of their own; they only let quit2 find queued messages with
     * hasMessages.
     */
    private static final int MSG_RUN = 1;
    private static final int MSG_DELAYED = 2;

    /**
     * Maps each submitted task to its TaskFuture wrapper. An entry lives from scheduling until the
     * wrapper's done hook removes it.
     */
    private final ConcurrentHashMap<Object, Runnable> pendingTasks;

    private Handler handler;

    // the time at which a task was last scheduled on this instance
    long lastUsed = System.currentTimeMillis();

    HandlerScheduler(Handler handler) {
        this.pendingTasks = new ConcurrentHashMap<Object, Runnable>();
        this.handler = handler;
    }

    private boolean postRun(Runnable task) {
        boolean flagged;
        // Message.obtain re-uses recycled Message instances when possible
        Message message = Message.obtain(handler, task);
        message.what = MSG_RUN;
        flagged = handler.sendMessageDelayed(message, 0);

        return flagged;
    }

    private boolean postDelayed(Runnable task, long delayMs) {
        boolean flagged;
        Message message = Message.obtain(handler, task);
        message.what = MSG_DELAYED;
        flagged = handler.sendMessageDelayed(message, delayMs);
        return flagged;
    }

    synchronized TaskFuture<Boolean> schedule(Runnable task, long delayMs) {
        this.lastUsed = System.currentTimeMillis();
        boolean delayed = delayMs > 0;
        boolean result;

        // The Runnable form completes with true, so a finished future reads true from get.
        TaskFuture<Boolean> taskFuture = new TaskFuture<Boolean>(task, true) {
            @Override
            protected void done() {
                // Removing the entry in done clears it whether the task finished, threw or was
                // cancelled.
                pendingTasks.remove(task);
                super.done();
            }
        };

        pendingTasks.put(task, taskFuture);

        if (delayed) {
            result = postDelayed(taskFuture, delayMs);
        }
        else {
            result = postRun(taskFuture);
        }

        // A null return means the handler refused the message, as it does once its looper is
        // quitting.
        return result ? taskFuture : null;
    }

    synchronized <T> TaskFuture<T> schedule(Callable<T> task, long delayMs) {
        this.lastUsed = System.currentTimeMillis();
        boolean delayed = delayMs > 0;
        boolean result;

        TaskFuture<T> taskFuture = new TaskFuture<T>(task) {
            @Override
            protected void done() {
                pendingTasks.remove(task);
                super.done();
            }
        };

        pendingTasks.put(task, taskFuture);

        if (delayed) {
            result = postDelayed(taskFuture, delayMs);
        }
        else {
            result = postRun(taskFuture);
        }

        return result ? taskFuture : null;
    }

    void setPriority(int priority) {
        // Requires the looper's thread to be a HandlerThread; the priority is applied through its
        // thread id.
        HandlerThread thread = (HandlerThread) handler.getLooper().getThread();
        if (thread.getPriority() != priority) {
            android.os.Process.setThreadPriority(thread.getThreadId(), priority);
        }
    }

    boolean cancel(Object task) {
        boolean removed;
        Runnable runnable = pendingTasks.remove(task);

        if (runnable != null) {
            // The wrapper itself is the message callback, so removing callbacks for it drops its
            // queued message. A task that is already running is not stopped here.
            handler.removeCallbacks(runnable);
            removed = true;
        } else {
            removed = false;
        }

        return removed;
    }

    synchronized boolean quit2(boolean safe) {
        boolean quit = false;

        // we never allow the main thread looper to be quit
        if (handler.getLooper() == Looper.getMainLooper()) {
            return quit;
        }

        boolean hasPostMessages = handler.hasMessages(MSG_RUN);
        boolean hasPostDelayMessages = handler.hasMessages(MSG_DELAYED);

        AuditLog.verbose(TAG, "quit safe=" + safe + ", hasPostMessages=" + hasPostMessages + ", hasPostDelayMessages=" + hasPostDelayMessages);
        // a safe quit is refused while messages are pending
        if (!safe || !(hasPostMessages || hasPostDelayMessages)) {
            handler.getLooper().quit();
            quit = true;
        }

        return quit;
    }

    boolean isNotPending(Object task) {
        return !pendingTasks.containsKey(task);
    }
}
