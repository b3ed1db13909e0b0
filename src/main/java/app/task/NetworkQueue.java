/*
 * Static shortcuts that post runnables and callables to the task queue manager under the name
 * "NetworkQueue", with results returned as plain Futures. On first use of the class, the static
 * block asks the manager to run this queue at background thread priority.
 */
package app.task;

import android.os.Process;

import androidx.annotation.NonNull;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;

/**
 * Static access to the "NetworkQueue" queue of the {@link TaskQueueManager}.
 */
public class NetworkQueue {
    private static final String TAG = "NetworkQueue";

    static {
        TaskQueueManager.getInstance().setPriority(TAG, Process.THREAD_PRIORITY_BACKGROUND);
    }

    public static Future<?> schedule(Runnable task, long delay) {
        return TaskQueueManager.getInstance().postDelayedTask(TAG, task, delay);
    }

    @NonNull
    public static <T> Future<T> schedule(Callable<T> task, long delay) {
        return TaskQueueManager.getInstance().postDelayedTask(TAG, task, delay);
    }

    public static boolean execute(Runnable task) {
        // Returns false only when the manager hands back no future for the posted task.
        return TaskQueueManager.getInstance().postTask(TAG, task) != null;
    }

    public static boolean execute(Callable task) {
        return TaskQueueManager.getInstance().postTask(TAG, task) != null;
    }

    @NonNull
    public static Future<?> submit(Runnable task) {
        return TaskQueueManager.getInstance().postTask(TAG, task);
    }

    @NonNull
    public static <T> Future<T> submit(Callable<T> task) {
        return TaskQueueManager.getInstance().postTask(TAG, task);
    }
}
