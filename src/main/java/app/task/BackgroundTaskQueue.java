/*
 * Static shortcuts that post runnables and callables to the task queue manager under the name
 * "BackgroundTaskQueue", either at once or after a delay. When the class is first loaded, it asks
 * the manager to run that queue at background thread priority.
 */
package app.task;

import android.os.Process;

import androidx.annotation.NonNull;

import java.util.concurrent.Callable;

/**
 * Static access to the "BackgroundTaskQueue" queue of the {@link TaskQueueManager}.
 */
public class BackgroundTaskQueue {
    private static final String TAG = "BackgroundTaskQueue";

    static {
        // Runs once, on first use of the class, so the priority is requested before this class
        // posts any task.
        TaskQueueManager.getInstance().setPriority(TAG, Process.THREAD_PRIORITY_BACKGROUND);
    }

    @NonNull
    public static TaskFuture<Boolean> schedule(Runnable task, long delay) {
        return TaskQueueManager.getInstance().postDelayedTask(TAG, task, delay);
    }

    @NonNull
    public static <T> TaskFuture<T> schedule(Callable<T> task, long delay) {
        return TaskQueueManager.getInstance().postDelayedTask(TAG, task, delay);
    }

    public static boolean execute(Runnable task) {
        // Reports only whether the manager returned a future, so a null return becomes false.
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
