package app.executor;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.locks.ReentrantLock;

/**
 * An executor which submits its jobs one at a time to the attached thread executor.
 */
@SuppressLint("NewApi")
public class SerialExecutor implements Executor {
    private final Executor executor;
    /**
     * Holds wrapped commands; each wrapper schedules the next one in finally, so a command that
     * throws still advances the queue.
     */
    protected final Deque<Runnable> tasks = new ArrayDeque<Runnable>();
    /**
     * The job handed to the executor; null means nothing is running, so the next execute() starts
     * work at once.
     */
    private Runnable active;
    private final ReentrantLock lock = new ReentrantLock();

    public SerialExecutor(@NonNull Executor executor) {
        this.executor = executor;
    }

    /**
     * Removes all pending tasks.
     *
     * @return List of submitted but not executing tasks.
     */
    @NonNull
    public List<Runnable> drainTasks() {
        // dropping the active runnable lets the next execute() call schedule at once
        lock.lock();
        try {
            active = null;
            // A copy is returned because the deque is cleared in finally before the lock is
            // released.
            List<Runnable> pending = new ArrayList<Runnable>(tasks);
            return pending;
        }
        finally {
            tasks.clear();
            lock.unlock();
        }
    }

    protected void scheduleNext() {
        lock.lock();
        try {
            // poll() yields null on an empty deque, which leaves active null and lets the chain
            // stop.
            if ((active = tasks.poll()) != null) {
                executor.execute(active);
            }
        }
        finally {
            lock.unlock();
        }
    }

    @Override
    public void execute(@NonNull final Runnable command) {
        // The lock is reentrant, so the nested scheduleNext() call below can take it again.
        lock.lock();
        try {
            tasks.offer(new Runnable() {
                @Override
                public void run() {
                    try {
                        command.run();
                    }
                    finally {
                        scheduleNext();
                    }
                }
            });
            if (active == null) {
                scheduleNext();
            }
        }
        finally {
            lock.unlock();
        }
    }
}
