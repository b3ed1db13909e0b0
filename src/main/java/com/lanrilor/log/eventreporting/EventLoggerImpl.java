/*
 * Receives audit callbacks and routes them to background work. Events at or above a minimum
 * severity go into a static in-memory queue that PersistTask drains to disk. A reset submits a
 * SendTask that uploads the file.
 */
package com.lanrilor.log.eventreporting;

import app.task.BackgroundTaskQueue;
import app.task.TaskFuture;

import com.lanrilor.util.AuditLog;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

class EventLoggerImpl implements AuditLog.AuditListener {
    private static final String TAG = "EventLogger";

    static Queue<EventLog> pendingEvents = new ConcurrentLinkedQueue<>();

    private LogConfig config;
    private ServerInfoProvider serverInfo;

    static TaskFuture<Boolean> persistFuture;
    static TaskFuture<Boolean> flushFuture;

    /**
     * Static, so a threshold set through any instance applies to all of them. It defaults to
     * Information.
     */
    static int minSeverity = EventSeverity.Information.getValue();

    public EventLoggerImpl(LogConfig config, ServerInfoProvider serverInfo) {
        this.config = config;
        this.serverInfo = serverInfo;
    }

    @Override
    public void onReset() {
        if (flushFuture == null || flushFuture.isDone()) {
            flushFuture = BackgroundTaskQueue.submit(new SendTask(this.config, this.serverInfo));
        }
    }

    @Override
    public void onSeverity(EventSeverity severity) {
        if (severity != null) {
            minSeverity = severity.getValue();
        }
    }

    @Override
    public void onEvent(EventLog info) {
        if (info == null || info.getSeverity() < minSeverity) {
            return;
        }
        pendingEvents.add(info);
        // A new PersistTask is submitted only when none is pending. A running task keeps polling
        // the shared queue, so it also picks up events added in the meantime.
        if (persistFuture == null || persistFuture.isDone()) {
            persistFuture = BackgroundTaskQueue.submit(new PersistTask(this.config, pendingEvents));
        }
    }
}
