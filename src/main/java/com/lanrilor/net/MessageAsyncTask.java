/*
 * Base for background tasks that send one BaseMessage. execute always goes through one static
 * executor shared by every instance, and subclasses call runMessage to send the message and read
 * its HTTP status.
 */
package com.lanrilor.net;

import android.content.Context;

import app.executor.ProgressAsyncTask;
import app.executor.SerialExecutorService;

import com.lanrilor.util.AuditLog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public abstract class MessageAsyncTask extends ProgressAsyncTask<Void, Integer, Integer> {
    private Context context;

    private BaseMessage message;

    /**
     * Shared across all instances and built over a cached thread pool.
     */
    private static final ExecutorService EXECUTOR = new SerialExecutorService(Executors.newCachedThreadPool());

    protected MessageAsyncTask(Context context) {
        this.context = context;
    }
    protected MessageAsyncTask(BaseMessage message, Context context) {
        this.message = message;
        this.context = context;
    }

    @Override
    public final Future<Integer> execute(Void... voids) {
        return super.executeOnExecutor(EXECUTOR, voids);
    }

    public void setMessage(BaseMessage message) {
        this.message = message;
    }

    public BaseMessage getMessage() {
        return message;
    }

    /**
     * Returns the response status, or -1 when any exception is thrown while sending;
     * releaseConnection runs on both paths.
     */
    public final int runMessage() {
        try {
            message.setContext(context);
            message.send();
            return message.getResponseStatusCode();
        } catch (Exception e) {
            AuditLog.info(e.toString());
            return -1;
        } finally {
            message.releaseConnection();
        }
    }
}
