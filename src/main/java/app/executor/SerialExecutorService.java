/*
 * Adapts a SerialExecutor into an ExecutorService, so work given to the inherited submit methods
 * runs one job at a time on the supplied worker. A volatile flag gates execute. Both shutdown and
 * shutdownNow set that flag and discard queued jobs through the serial executor's drain.
 */
package app.executor;

import androidx.annotation.NonNull;

import java.util.List;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class SerialExecutorService extends AbstractExecutorService {
    private final SerialExecutor serialExecutor;
    private volatile boolean shutdownFlag = false;

    public SerialExecutorService(@NonNull Executor worker) {
        this.serialExecutor = new SerialExecutor(worker);
    }

    @Override
    public boolean awaitTermination(long timeout, TimeUnit unit) throws InterruptedException {
        // The drain is queued like any other job, so it runs only after the work ahead of it. Its
        // returned list is ignored, and the future yields null.
        FutureTask<Void> future = new FutureTask<>(serialExecutor::drainTasks, null);
        serialExecutor.execute(future);
        boolean terminated;
        try {
            future.get(timeout, unit);
            terminated = true;
        }
        catch (java.util.concurrent.ExecutionException e) {
            // A failed drain is reported as an interruption, because this method may only throw
            // InterruptedException.
            throw new InterruptedException("could not wait for termination task to finish");
        }
        catch (TimeoutException e) {
            // On timeout the drain job stays queued behind the work ahead of it.
            terminated = false;
        }

        return terminated;
    }

    @Override
    public void execute(Runnable command) {
        // The flag is checked on every submission, so once it is set nothing more reaches the
        // serial executor.
        if (shutdownFlag) {
            throw new RejectedExecutionException("executor has been shut down");
        }
        serialExecutor.execute(command);
    }

    @Override
    public boolean isShutdown() {
        return shutdownFlag;
    }

    @Override
    public boolean isTerminated() {
        return shutdownFlag;
    }

    @Override
    public void shutdown() {
        shutdownFlag = true;
        serialExecutor.drainTasks();
    }

    @NonNull
    @Override
    public List<Runnable> shutdownNow() {
        shutdownFlag = true;
        return serialExecutor.drainTasks();
    }
}
