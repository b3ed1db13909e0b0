package app.task;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.lanrilor.util.AuditLog;

import java.util.concurrent.Callable;

/**
 * Initially schedules the task to be run after a static initial delay has transpired,
 * with subsequent delay grow at an exponentially rate for each repeated request.
 *
 * @param <Params> The return type of any provided parameters through schedule()
 * @param <Progress> The return type of any progress updates to the results listener.
 * @param <Result> The return type provided through doInBackground
 */
public abstract class DelayedTask<Params, Progress, Result> implements Runnable, Callable<Result> {
    private static final String TAG = "DelayedTask";
    public static final int INITIAL_DELAY_MS = 150;
    public static final int MAX_DELAY_MS = 2500;
    private static final int BACKOFF_WINDOW_MS = 500;

    /**
     * Logical queue name to differentiate each delayed scheduler.
     */
    public static final String SCHEDULER_QUEUE = "DelayedTaskScheduler";
    /**
     * Main-looper handler used only for progress updates.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String queueName;
    // the time of the last schedule() call
    private long lastRunTime;
    private TaskFuture scheduledTask;
    private TaskFuture<Result> pendingResult;

    // the parameters of the most recent schedule() call
    private Params[] params;

    // the initial delay in milliseconds the task should wait before it runs.
    // during consecutive runs, the delay is multiplied by a growth factor
    private int initialDelay = INITIAL_DELAY_MS;

    // the maximum delay in milliseconds the task can wait before it runs.
    // during consecutive runs, the delay is multiplied by a growth factor
    private int maxDelay = MAX_DELAY_MS;

    // the current delay in milliseconds used to compute the next execute time
    private int currentDelay;

    /**
     * Creates a delayed task with the default initial and maximum delays.
     *
     * @param queueName the queue to run on
     */
    public DelayedTask(@NonNull String queueName) {
        this.queueName = queueName;
    }

    /**
     * Creates a multiplicative-increase delayed scheduler.
     *
     * @param queueName the queue to run on
     * @param initialDelay the delay between submissions
     * @param maxDelay the maximum delay between submissions
     */
    public DelayedTask(@NonNull String queueName, int initialDelay, int maxDelay) {
        this.queueName = queueName;
        this.initialDelay = initialDelay;
        this.maxDelay = maxDelay;
    }

    /**
     * With the defaults, calls less than 500 ms apart give delays of 150, 300, 600, 1200, 2400 and
     * then 2500, because 4800 is capped; a gap over 500 ms resets to 150. An initial delay of 0
     * stays 0.
     */
    private void updateDelay() {
        long currentTime = System.currentTimeMillis();

        // consecutive submissions received within the backoff window cause the
        // delay to grow by an exponential amount
        if (currentTime - lastRunTime <= BACKOFF_WINDOW_MS) {
            // exponential backoff
            currentDelay *= 2;

            // cap the delay to a max value
            if (currentDelay >= maxDelay) {
                currentDelay = maxDelay;
            }
        } else {
            // reset to the initial delay
            currentDelay = initialDelay;
        }

        // record the execution time
        lastRunTime = currentTime;
    }

    /**
     * Performs the background work.
     *
     * @param params The parameters required to run the task through doInBackground
     * @return The result returned to onComplete
     */
    protected abstract Result doInBackground(Params... params) throws Exception;

    /**
     * Cancels a scheduled task and its pending response.
     */
    public synchronized void cancelTask() {
        // cancel the delayed scheduling if it is still pending
        if (scheduledTask != null && !scheduledTask.isCancelled() && !scheduledTask.isDone()) {
            // Stops the delayed hand-off so run() never posts the work.
            scheduledTask.cancel(true);
        }

        // cancel the pending run if it has not yet completed
        if (pendingResult != null && !pendingResult.isCancelled() && !pendingResult.isDone()) {
            // Cancelling the work makes onComplete receive an exception instead of a result.
            pendingResult.cancel(true);
        }
    }

    /**
     * Invoked on the UI thread once the results have been retrieved.
     *
     * @param result The result returned from {@link #doInBackground(Params...)}
     * @param exception The exception thrown by {@link #doInBackground(Params...)}
     */
    protected void onComplete(Result result, Exception exception) {
    }

    /**
     * Synchronized so other threads see the latest value.
     */
    public synchronized long getLastRunTime() {
        return lastRunTime;
    }

    /**
     * Schedules the task to run after the current delay, unless a scheduled run
     * is still pending.
     *
     * @return true if the task was scheduled.
     */
    public synchronized boolean schedule(Params... params) {
        // Overwritten even when no new run is scheduled, so a pending run uses the most recent
        // parameters.
        this.params = params;
        boolean scheduleRun = false;

        // compute the delay before the task runs
        updateDelay();

        // protect against multiple unrelated schedulers calling schedule()
        // and causing computed delay to be inaccurate, by forcing the job
        // to only run once.
        if (scheduledTask == null || scheduledTask.isDone()) {
            scheduleRun = true;
            AuditLog.verbose(TAG, "scheduling task to run");
            // Two stages: the delay elapses on the scheduler queue, then run() posts the actual
            // work on this task's queue.
            scheduledTask = TaskQueueManager.getInstance().postDelayedTask(SCHEDULER_QUEUE, (Runnable) this, currentDelay);
        }

        return scheduleRun;
    }

    @Override
    public final Result call() throws Exception {
        final Params[] runParams;
        synchronized (this) {
            runParams = params;
        }
        // Null only when schedule() was given an explicit null array; a call with no arguments
        // passes an empty array.
        return runParams == null ? doInBackground() : doInBackground(runParams);
    }

    /**
     * Invoked on the main thread before the result of the background thread processing
     * has been returned.
     * @see {@link #publishProgress(Object...)}
     */
    protected void onProgressUpdate(Progress... progress) {
    }

    /**
     * Submits a progress update to be reflected in the UI thread.
     * @param progress The progress indicator value to submit.
     */
    protected void publishProgress(Progress... progress) {
        // Posted even after cancelTask().
        handler.post(() -> onProgressUpdate(progress));
    }

    @Override
    public final synchronized void run() {
        // Callbacks run through TaskFuture, so onComplete runs on the main thread; on success the
        // result itself may still be null.
        pendingResult = TaskQueueManager.getInstance().postTask(queueName, (Callable<Result>) this)
                .addCallback(new SuccessFailureCallback<Result>() {
                    @Override
                    public void onFailure(Exception exception) {
                        onComplete(null, exception);
                    }

                    @Override
                    public void onSuccess(Result result) {
                        onComplete(result, null);
                    }
                });
    }
}
