package com.lanrilor.sdk.context.awsdkcontext;

import android.util.Pair;

import androidx.annotation.MainThread;

import app.task.SuccessFailureCallback;
import app.task.TaskFuture;
import app.task.TaskQueueManager;

import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.SDKStatusCode;
import com.lanrilor.util.AuditLog;

import java.util.concurrent.Callable;

/**
 * A task that is posted to a task queue; its result is handed to the callback.
 */
abstract class ContextCallable implements Callable<Pair<Integer, Object>>, SuccessFailureCallback<Pair<Integer, Object>> {

    /**
     * Also serves as the default queue name used by submit.
     */
    private static final String TAG = "AWSDKContextCallable";

    private final AwSdkContext.ResultCallback callback;

    /**
     * The callback must be non-null, because both onSuccess and onFailure call it directly.
     */
    ContextCallable(AwSdkContext.ResultCallback callback) {
        this.callback = callback;
    }

    /**
     * Post to the default queue.
     *
     * @param contextCallable callback to post
     * @return future task representing the completion state and response
     */
    public static TaskFuture<Pair<Integer, Object>> submit(ContextCallable contextCallable) {
        return submitWithTag(contextCallable, TAG);
    }

    /**
     * Post to the named queue.
     *
     * @param contextCallable callback to post
     * @param tag queue name
     * @return future task representing the completion state and response
     */
    public static TaskFuture<Pair<Integer, Object>> submitWithTag(ContextCallable contextCallable, String tag) {
        // The callable is both the task and its own success/failure callback, so it is registered
        // on the future it produced.
        TaskFuture<Pair<Integer, Object>> futureTask = TaskQueueManager.getInstance().postTask(tag, contextCallable);
        futureTask.addCallback(contextCallable);

        return futureTask;
    }

    /**
     * Create a tuple result to support integer return values and optional objects.
     *
     * @param statusCode integer result
     * @param data object to return
     * @return fully described task result
     */
    protected Pair<Integer, Object> createResult(int statusCode, Object data) {
        return new Pair<>(statusCode, data);
    }

    /**
     * Not final, so subclasses may change how success is delivered; failure handling is final.
     */
    @Override
    @MainThread
    public void onSuccess(Pair<Integer, Object> pair) {
        callback.onSuccess(pair.first, pair.second);
    }

    /**
     * Hands an LanriLorSDKException to the callback as it is; any other exception is logged
     * and reported as an unexpected exception.
     *
     * @param e error exception to send back to the callback
     */
    @MainThread
    @Override
    public final void onFailure(Exception e) {
        if (e instanceof LanriLorSDKException) {
            callback.onFailure((LanriLorSDKException) e);
        } else {
            AuditLog.warn(TAG, "unexpected exception for AW SDK context", e);
            callback.onFailure(new LanriLorSDKException(SDKStatusCode.SDK_RES_UNEXPECTED_EXCEPTION));
        }
    }
}
