/*
 * Scheduler ticks trigger command sending on a background queue: each tick submits a task that
 * runs the application's command send thread. The scheduler is created on the first startFetching
 * call and reused after that, and every tick shares the same listener and stored application
 * context.
 */
package com.lanrilor.sdk.context;

import android.content.Context;

import androidx.annotation.NonNull;

import app.task.BackgroundTaskQueue;

import com.lanrilor.bizlib.command.CommandSyncContext;
import com.lanrilor.login.scheduler.HandlerScheduler;
import com.lanrilor.util.AuditLog;

public class CommandsFetchHelper {
    private static final String TAG = "SDKCommandsFetchHelper";

    private Context context;

    private HandlerScheduler fetcher;
    private final HandlerScheduler.TickListener fetchListener = new HandlerScheduler.TickListener() {
        @Override
        public void onTick() {
            BackgroundTaskQueue.submit(() -> {
                // The check is on the application object, because the constructor keeps only
                // getApplicationContext(). If that object is not a CommandSyncContext, the tick
                // does nothing. run() is called directly, so sending happens on the queue worker.
                if (context instanceof CommandSyncContext) {
                    ((CommandSyncContext) context).getSendThread().run();
                }
            });
        }
    };

    public CommandsFetchHelper(@NonNull final Context context) {
        this.context = context.getApplicationContext();
    }

    public void startFetching(final int interval) {
        // Repeated calls reuse one scheduler and one listener and only pass a new interval to it.
        if (fetcher == null) {
            fetcher = new HandlerScheduler(fetchListener);
        }
        AuditLog.info(TAG + "Commands fetch will be triggered every " + interval + " milliseconds");
        fetcher.runNow(interval);
    }
}
