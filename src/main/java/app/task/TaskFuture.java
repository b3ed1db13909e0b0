/*
 * Extends FutureTask so success and failure callbacks can be attached before or after the task
 * finishes, and every callback runs on the main thread. When the task ends, done stores the result
 * or the exception and notifies the matching list. Callbacks added later are checked at once
 * against that stored outcome. Callback registration and done share the object's lock, so a
 * callback cannot slip in between completion and notification.
 */
package app.task;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * Convenience future class which enables tasks to add post completion
 * success or failure handlers. Used throughout the @{link TaskQueueManager}
 * API.
 *
 * @param <T> The result of the running task.
 */
public class TaskFuture<T> extends FutureTask<T> {
    /**
     * Caches one main-looper Handler per posting thread, so repeated posts from the same thread
     * reuse it.
     */
    static final ThreadLocal<Handler> mainHandler = new ThreadLocal<>();
    private LinkedList<SuccessCallback<T>> successCallbacks;
    private LinkedList<FailureCallback> failureCallbacks;
    private T result;
    private Exception exception;
    private boolean completed = false;

    public TaskFuture(Runnable runnable, T result) {
        super(runnable, result);
    }

    public TaskFuture(Callable<T> callable) {
        super(callable);
    }

    /**
     * Before completion neither branch applies, so newly added callbacks wait for done.
     */
    private void notifyCompletion() {
        if (completed) {
            notifySuccess(result);
        }
        else if (exception != null) {
            notifyFailure(exception);
        }
    }

    private void notifyFailure(Exception exception) {
        if (failureCallbacks == null) {
            return;
        }

        // Once failure is known, success callbacks are dropped. Success-only registrations made
        // later are discarded the same way, since their list is nulled on the next notification.
        successCallbacks = null;
        // The list is copied and then cleared, so each callback is posted once even when a later
        // registration triggers notification again.
        ArrayList<FailureCallback> callbacks = new ArrayList<>(failureCallbacks);
        failureCallbacks.clear();

        postToMain(() -> {
            for (FailureCallback callback : callbacks) {
                callback.onFailure(exception);
            }
        });
    }

    private void notifySuccess(T result) {
        if (successCallbacks == null) {
            return;
        }

        failureCallbacks = null;
        ArrayList<SuccessCallback<T>> callbacks = new ArrayList<>(successCallbacks);
        successCallbacks.clear();

        postToMain(() -> {
            for (SuccessCallback<T> callback : callbacks) {
                callback.onSuccess(result);
            }
        });
    }

    static void postToMain(Runnable runnable) {
        // the main thread Handler is created lazily on a per-thread basis
        // and cached with a ThreadLocal
        Handler handler = mainHandler.get();
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
            mainHandler.set(handler);
        }
        handler.post(runnable);
    }

    private void registerFailure(FailureCallback callback) {
        if (failureCallbacks == null) {
            failureCallbacks = new LinkedList<>();
        }

        failureCallbacks.add(callback);
    }

    private void registerSuccess(SuccessCallback<T> callback) {
        if (successCallbacks == null) {
            successCallbacks = new LinkedList<>();
        }

        successCallbacks.add(callback);
    }

    public synchronized TaskFuture<T> addCallback(SuccessFailureCallback<T> callback) {
        registerSuccess(callback);
        registerFailure(callback);
        notifyCompletion();
        return this;
    }

    public synchronized TaskFuture<T> addFailureCallback(FailureCallback callback) {
        registerFailure(callback);
        notifyCompletion();
        return this;
    }

    public synchronized TaskFuture<T> addSuccessCallback(SuccessCallback<T> callback) {
        registerSuccess(callback);
        notifyCompletion();
        return this;
    }

    @Override
    protected synchronized void done() {
        try {
            // get does not block here, because done runs only after the task has finished.
            result = get();
            completed = true;
            notifySuccess(result);
        }
        catch (InterruptedException | ExecutionException | CancellationException e) {
            // A cancelled task has no cause, so its callbacks receive a new Exception wrapping
            // null. An ExecutionException passes on the thrown exception itself when it is an
            // Exception; any other cause is wrapped.
            Throwable cause = e.getCause();
            exception = cause instanceof Exception ? (Exception) cause : new Exception(cause);
            notifyFailure(exception);
        }
    }
}
