/*
 * Static shortcuts that post runnables and callables to the task queue manager under the name
 * "DefaultQueue", at once or after a delay. Unlike the other named queues here, it requests no
 * thread priority.
 */
package app.task;

import androidx.annotation.NonNull;

import java.util.concurrent.Callable;

/**
 * Static access to the "DefaultQueue" queue of the {@link TaskQueueManager}.
 */
public class DefaultQueue {
    private static final String TAG = "DefaultQueue";

    @NonNull
    public static TaskFuture<Boolean> schedule(Runnable task, long delay) {
        return TaskQueueManager.getInstance().postDelayedTask(TAG, task, delay);
    }

    @NonNull
    public static <T> TaskFuture<T> schedule(Callable<T> task, long delay) {
        return TaskQueueManager.getInstance().postDelayedTask(TAG, task, delay);
    }

    public static boolean execute(Runnable task) {
        // A null future from the manager is reported as false, so callers learn only whether the
        // post was accepted.
        return TaskQueueManager.getInstance().postTask(TAG, task) != null;
    }

    public static boolean execute(Callable task) {
        return TaskQueueManager.getInstance().postTask(TAG, task) != null;
    }

    @NonNull
    public static TaskFuture<Boolean> submit(Runnable task) {
        return TaskQueueManager.getInstance().postTask(TAG, task);
    }

    @NonNull
    public static <T> TaskFuture<T> submit(Callable<T> task) {
        return TaskQueueManager.getInstance().postTask(TAG, task);
    }
}
