/*
 * Runs Task objects either one at a time on a single worker thread, fed from a bounded deque, or
 * at once on a cached thread pool. submitTask queues a task and starts the chain only when no task
 * is current. runNext then polls, runs and reschedules itself until the queue is empty. Each run
 * calls execute, reports a named result to a softly held listener, then calls onComplete. The
 * push, enqueue and move methods only reorder the queue.
 */
package com.lanrilor.core.task;

import android.text.TextUtils;

import androidx.annotation.VisibleForTesting;

import java.lang.ref.SoftReference;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;

public class TaskExecutor {

    private ExecutorService serialExecutor;
    private ExecutorService cachedExecutor;
    private BlockingDeque<Task> queue;
    private Task current;
    /**
     * Held softly, so the listener can be collected under memory pressure, after which results are
     * not reported.
     */
    private SoftReference<TaskListener> listener;
    private final Object lock = new Object();

    public TaskExecutor() {
        serialExecutor = Executors.newSingleThreadExecutor();
        cachedExecutor = Executors.newCachedThreadPool();
        // With 16 tasks queued, offer returns false and the task is not queued, while add and
        // addFirst throw IllegalStateException.
        queue = new LinkedBlockingDeque<>(16); //16 tasks
    }

    public void setListener(TaskListener listener) {
        this.listener = new SoftReference<>(listener);
    }

    public void removeListener(TaskListener listener) {
        if (null != this.listener) {
            this.listener.clear();
        }
    }

    /**
     * Skips the queue and current, so this task can run alongside the serial chain.
     */
    public void executeInBackground(Task task) {
        cachedExecutor.submit(() -> executeTask(task));
    }

    public void submitTask(Task task) {
        queue.offer(task);
        startIfIdle();
    }

    public void startIfIdle() {
        synchronized (lock) {
            if (current == null) {
                runNext();
            }
        }
    }

    public void pushTask(Task task) {
        if (task != null) {
            queue.addFirst(task);
        }
    }

    public void enqueueTask(Task task) {
        if (task != null) {
            queue.add(task);
        }
    }

    public void moveToBack(Task task) {
        if (task != null) {
            queue.remove(task);
            queue.add(task);
        }
    }

    public void moveToFront(Task task) {
        if (task != null) {
            queue.remove(task);
            queue.addFirst(task);
        }
    }

    /**
     * Takes the next queued task, runs it on the serial executor and then continues with the one after it,
     * also when the task throws.
     */
    private void runNext() {
        synchronized (lock) {
            // An empty queue leaves current null, which lets the next startIfIdle start a new
            // chain.
            current = queue.poll();
            if (current != null) {
                serialExecutor.submit(() -> {
                    try {
                        executeTask(current);
                    } finally {
                        // Placed in finally so that an exception from the task still moves on to
                        // the next queued one.
                        runNext();
                    }
                });
            }
        }
    }

    private void executeTask(Task task) {
        final TaskResult result = task.execute();
        String taskName = task.getName();
        // A null or empty name skips the listener, but onComplete still runs.
        if (!TextUtils.isEmpty(taskName)) {
            notifyListener(taskName, result);
        }
        task.onComplete(result);
    }

    public void notifyListener(String name, TaskResult result) {
        synchronized (lock) {
            if (null != listener && null != listener.get()) {
                listener.get().onResult(name, result);
            }
        }
    }

    @VisibleForTesting
    public Task peekFirstTask() {
        return queue.peekFirst();
    }

    @VisibleForTesting
    public Task peekLastTask() {
        return queue.peekLast();

    }
}
