package app.executor;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A task that performs its background work on an {@link ExecutorService} and runs its
 * pre-execute, post-execute and cancellation callbacks on a {@link Handler}, by default the
 * handler of the main thread.
 *
 * @param <S> The Subject, or the object being acted upon.
 * @param <T> The Task, or the object produced as a result of the work performed on <S>.
 */
public abstract class AsyncTask2<S, T> implements Callable<T> {
    private static final String TAG = "h";
    public static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {
        private final AtomicLong counter = new AtomicLong();

        @Override
        public Thread newThread(Runnable r) {
            // Threads are named AsyncTask2-1, AsyncTask2-2, and so on, since the counter starts at
            // zero and is incremented before use.
            return new Thread(r, AsyncTask2.class.getSimpleName() + "-" + counter.incrementAndGet());
        }
    };

    public static final ExecutorService DEFAULT_EXECUTOR = Executors.newCachedThreadPool(THREAD_FACTORY);
    /**
     * Sentinel compared by identity in call(), where it becomes a null argument to doInBackground.
     */
    private static final Object[] EMPTY_PARAMS = {};

    protected final Handler handler;
    /**
     * Holds only the most recent submission; get, cancel, isCancelled and isFinished act on it and
     * throw NullPointerException before the first execute.
     */
    private Future<T> future;
    /**
     * One array per submission; each call() takes the oldest queued array.
     */
    private ConcurrentLinkedQueue<S[]> paramQueue = new ConcurrentLinkedQueue<S[]>();
    /**
     * The array queued by the most recent submission.
     */
    private S[] lastParams;

    public AsyncTask2() {
        this.handler = new Handler(Looper.getMainLooper());
    }

    public AsyncTask2(Handler handler) {
        this.handler = handler;
    }

    /**
     * May return the result, but does not guarantee the result will actually be returned.
     */
    @Nullable
    public T get(long timeout, @NonNull TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        return future.get(timeout, unit);
    }

    /**
     * Invoked on a background thread, producing a result handed to the handler's thread.
     * @param params Arguments provided via {@link #execute(Object[])}
     */
    protected abstract T doInBackground(S... params);

    @NonNull
    public Future<T> execute() {
        return executeOnExecutor(DEFAULT_EXECUTOR);
    }

    @NonNull
    public Future<T> executeOnExecutor(@NonNull ExecutorService executor) {
        return executeOnExecutor(executor, (S[]) EMPTY_PARAMS);
    }

    /**
     * Queues the given parameters and submits this task to the given executor.
     */
    @NonNull
    public Future<T> executeOnExecutor(@NonNull ExecutorService executor, S... params) {
        // A null array and execute() with no arguments both reach doInBackground as null, while
        // execute with zero varargs passes a new empty array, not null.
        lastParams = params == null ? (S[]) EMPTY_PARAMS : params;
        paramQueue.add(lastParams);
        future = executor.submit(this);
        return future;
    }

    /**
     * Same guarantees as a cancel operation on a job scheduled on a {@link ExecutorService}.
     * See {@link ExecutorService#submit(Callable)}
     */
    public boolean cancel(boolean mayInterruptIfRunning) {
        boolean cancelled = future.cancel(mayInterruptIfRunning);

        if (cancelled) {
            // A submission cancelled before it started leaves its parameters queued.
            paramQueue.remove(lastParams);
            // onCancelled is posted only when the cancel actually succeeded.
            handler.post(this::onCancelled);
        }

        return cancelled;
    }

    /**
     * May return the result, but does not guarantee the result will actually be returned.
     */
    @Nullable
    public T get() throws InterruptedException, ExecutionException {
        return future.get();
    }

    @NonNull
    public Future<T> execute(S... params) {
        return executeOnExecutor(DEFAULT_EXECUTOR, params);
    }

    /**
     * Called on the handler's thread after the completion of background processing.
     * @param result
     */
    protected void onPostExecute(T result) {
    }

    /**
     * Invoked on the handler's thread after a successful cancellation.
     */
    protected void onCancelled() {
    }

    /**
     * Returns value set through {@link #cancel(boolean)}. Does not return true if task has already
     * completed successfully.
     * @return flag that is updated when the background task executor attempts to cancel.
     */
    public boolean isCancelled() {
        return future.isCancelled();
    }

    /**
     * Invoked on the handler's thread prior to background processing.
     */
    protected void onPreExecute() {
    }

    @Override
    public final T call() throws Exception {
        // this API allows executors to only define a call() method and still invoke
        // the worker tasks, instead gracefully handling null params, when none are
        // provided.
        S[] params = paramQueue.poll();

        // If call() runs on the handler's own thread, the await below never returns, because the
        // posted onPreExecute cannot run while that thread waits.
        CountDownLatch preExecuteLatch = new CountDownLatch(1);
        handler.post(() -> {
            try {
              onPreExecute();
            } finally {
              preExecuteLatch.countDown();
            }
        });

        // task must run only after on-pre execute operations have finished execution
        preExecuteLatch.await();

        // Undo the sentinel so subclasses see null rather than a shared empty array.
        T result = doInBackground(params == EMPTY_PARAMS ? null : params);
        handler.post(() -> {
            if (!isCancelled()) {
                onPostExecute(result);
            }
        });
        return result;
    }

    /**
     * Returns whether the submitted work has completed.
     */
    public boolean isFinished() {
        return future.isDone();
    }
}
