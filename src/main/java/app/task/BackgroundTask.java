package app.task;

import android.os.Handler;
import android.os.Looper;

import com.lanrilor.util.AuditLog;

import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CountDownLatch;

/**
 * Provides the same basic interface as {@link android.os.AsyncTask}, except
 * the background work is performed on a named queue of the {@link TaskQueueManager}.
 */
public abstract class BackgroundTask<Params, Progress, Result> implements Callable<Result> {
    private static final String TAG = "j";
    /**
     * One main-looper handler shared by all instances created with the default constructor.
     */
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static final Object[] EMPTY_PARAMS = {};

    /**
     * One array per execute(); each call() takes the oldest queued array.
     */
    private ConcurrentLinkedQueue<Params[]> paramQueue = new ConcurrentLinkedQueue<Params[]>();
    private final String queueName;
    private final Handler handler;

    /**
     * Defines a Task using a named queue of the {@link TaskQueueManager} to execute.
     *
     * @param queueName The logical grouping of tasks to register the task with.
     */
    public BackgroundTask(String queueName) {
        this(queueName, HANDLER);
    }

    /**
     * Defines a Task using a named queue of the {@link TaskQueueManager} to execute and a custom
     * callback {@link Handler}.
     *
     * @param queueName The logical grouping of tasks to register the task with.
     * @param handler The handler to invoke onPostExecute() callbacks with.
     */
    public BackgroundTask(String queueName, Handler handler) {
        this.queueName = queueName;
        this.handler = handler;
    }

    /**
     * Schedules the provided runnable on the registered queue.
     * @param task The task to schedule.
     */
    protected TaskFuture<Boolean> schedule(Runnable task) {
        // Runs on the same named queue this task was registered with.
        return TaskQueueManager.getInstance().postTask(queueName, task);
    }

    protected <T> TaskFuture<T> schedule(Callable<T> task) {
        return TaskQueueManager.getInstance().postTask(queueName, task);
    }

    /**
     * Performs the task's background work on the registered queue with the provided parameters.
     * @param params
     * @return The result passed to onPostExecute().
     */
    protected abstract Result doInBackground(Params... params);

    /**
     * Queries the registered queue of the task queue manager for this task.
     */
    protected boolean cancelTask() {
        return TaskQueueManager.getInstance().hasTask(queueName, this);
    }

    /**
     * Queues the given parameters and posts this task on the registered queue.
     *
     * @return the future of this task.
     */
    public TaskFuture<Result> execute(Params... params) {
        // Unlike AsyncTask2, the empty sentinel is passed on as is, so doInBackground receives an
        // empty array, never null, after execute().
        paramQueue.add(params == null ? (Params[]) EMPTY_PARAMS : params);
        return TaskQueueManager.getInstance().postTask(queueName, this);
    }

    /**
     * Invoked on the handler's thread before the queued task begins its background work.
     */
    protected void onPreExecute() {}

    /**
     * Invoked on the handler's thread after doInBackground completes.
     */
    protected void onPostExecute(Result result) {}

    /**
     * Used by tasks to post events on the custom running handler.
     *
     * @param task the callback to run on the handler's thread.
     * @return true if the runnable was placed in the handler's queue, false otherwise.
     */
    protected boolean post(Runnable task) {
        return handler.post(task);
    }

    @Override
    public Result call() {
        // Null when call() runs without a matching execute(); doInBackground then receives null.
        Params[] params = paramQueue.poll();
        CountDownLatch preExecuteLatch = new CountDownLatch(1);

        post(() -> {
            try {
              onPreExecute();
            } finally {
              preExecuteLatch.countDown();
            }
        });

        // task must run only after on-pre execute operations have finished execution
        Result result = null;
        // An interrupt while waiting for onPreExecute skips doInBackground and onPostExecute, and
        // call() returns null.
        try {
            preExecuteLatch.await();
            result = doInBackground(params);
            // Copied into an effectively final local so the lambda can capture it.
            final Result resultCopy = result;
            post(() -> onPostExecute(resultCopy));
        } catch (InterruptedException e) {
            AuditLog.warn(TAG, "not executing onPostExecute due to thread interrupt");
        }
        return result;
    }

    /**
     * Invoked on the handler's thread when a publishProgress event is received.
     * @param values The parameters provided to the tasks publishProgress().
     */
    protected void onProgressUpdate(Progress... values) {}

    /**
     * Used by tasks to report progress events on the running thread / handler.
     */
    final protected void publishProgress(Progress... values) {
        // Posted even after cancellation, unlike ProgressAsyncTask.
        post(() -> onProgressUpdate(values));
    }

}
