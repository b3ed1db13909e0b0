/*
 * Coordinates rolling logs through one static instance created by init. Static log calls turn
 * messages into LogEntry objects in a shared queue and schedule a PersistLogTask on a background
 * HandlerThread about one minute later, so entries are written to the log file in batches. When
 * rolling is off or its duration has run out, a log call instead switches rolling off, saves the
 * config and schedules a SendRollingLogTask to upload the files. init must run before isLoggable
 * or onLogsSent, because both use the instance.
 */
package com.lanrilor.log.rolling;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.util.Log;

import app.beacon.ServerConfig;
import app.task.TaskFuture;
import com.lanrilor.log.BaseAppender;
import com.lanrilor.log.LogFilter;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.concurrent.ConcurrentLinkedQueue;

/*
 * Rolling Logs capture logging done by app in .txt file
 */
public class RollingLogger {

    protected static RollingLogger instance;

    /**
     * Delay before each persist task runs, so entries collect for about a minute before they are
     * written.
     */
    protected static final int SEND_DELAY_MS = 1 * 60 * 1000;       // 1 min
    private static final String TAG = "RollingLogs";
    private static final String QUEUE_THREAD_NAME = "rolling_logs_queue";

    private ServerConfig endpoint;

    private RollingLogConfig config = null;

    private HandlerThread handlerThread;
    private Handler handler;

    protected TaskFuture<Boolean> sendFuture;
    protected TaskFuture<Boolean> flushFuture;

    protected Context context;
    protected final ConcurrentLinkedQueue<LogEntry> queue;

    /**
     * The config is read from preferences and the background thread is started before any task can
     * be scheduled.
     */
    protected RollingLogger(final Context ctx) {
        super();
        this.context = ctx;
        this.queue = new ConcurrentLinkedQueue<>();
        this.config = RollingLogConfig.ConfigFactory.create(this.context);
        startHandlerThread();
    }

    /**
     * Only the first call creates the instance, so the context passed to later calls is ignored;
     * each call replaces the endpoint.
     */
    public static RollingLogger init(final Context ctx, final ServerConfig endpoint) {
        if (instance == null) {
            instance = new RollingLogger(ctx);
        }
        instance.initSettings(instance.config);
        instance.endpoint = endpoint;
        return instance;
    }

    public static boolean isLoggable(int logLevel) {
            // Passes levels at or above the configured one: with DEBUG configured, INFO passes and
            // VERBOSE does not.
            return instance.config.getLogLevel() <= logLevel;
    }


    public synchronized static void log(String message, final int logLevel, final Throwable error) {

        //Enqueue log only if Rolling Logs are enabled
        if (instance == null) {
            Log.w(TAG, "Rolling logs instance is uninitialized ");
            return;
        }

        final boolean isLoggingTimeout = instance.isTimedOut();
        final boolean isRollingStarted = instance.config.isRollingStarted();

        // Entries are kept only while rolling is started and a nonzero start time lies less than
        // logDuration minutes back. Otherwise this call, and every later call, drops its message,
        // because rolling is now switched off.
        if (!isRollingStarted || isLoggingTimeout) {
            // if duration timeout reached skip the log request and send persist the log entries to server
            Log.d(TAG, "Send persisted Rolling logs to server and reset config: logging timeout state " + isLoggingTimeout);

            // mark as not started
            instance.config.setRollingStarted(false);
            instance.config.saveSettings();

            // send the persisted logs to the server
            onLogsSent();
            return;
        }

        instance.enqueue(message, logLevel, error);
    }

    public static boolean isRollingStarted() {
        boolean started = false;

        if (instance != null && instance.config != null) {
            started = instance.config.isRollingStarted();
        }

        return started;
    }

    /**
     * Schedules an upload at once. Then, if rolling is on, it restarts the timing window from now;
     * if rolling is off, it leaves the config as it is.
     */
    public static void onLogsSent() {

        // send the persisted logs to the server
        instance.startSending();

        String message;
        if (instance.config.isRollingStarted()) {
            // if Rolling logging is started configure new log start time
            instance.config.setLoggingStartTime(System.currentTimeMillis());
            instance.config.saveSettings();
            message = "After sending logs to sever, resetting start time for Rolling logs";
        } else {
            instance.initSettings(instance.config);
            message = "After sending logs to sever, re-initLoggerSettings for Rolling logs";
        }

        Log.d(TAG, message);

    }

    public RollingLogConfig getConfig() {
        return this.instance.config;
    }

    /**
     * Returns null when the Handler refuses the post; callers store that null, so their next check
     * schedules again.
     */
    protected synchronized TaskFuture<Boolean> schedule(final Runnable task, final long delay) {
        final boolean useDelay = delay > 0;
        TaskFuture<Boolean> future = new TaskFuture<Boolean>(task, true) {
            @Override
            protected void done() {
                super.done();
            }
        };

        // A delay of 0 or less posts the task to run as soon as the thread is free.
        if (!(useDelay ? handler.postDelayed(future, delay) : handler.post(future))) {
            return null;
        }

        return future;
    }

    /**
     * Replaces and saves the config; when rolling is off, the persisted logs are uploaded right
     * away.
     */
    public void applyConfig(final RollingLogConfig config) {
        Log.i(TAG, "Rolling logs applying config : started state " + config.isRollingStarted());
        this.config = config;
        this.config.saveSettings();
        initSettings(this.config);

        if (!instance.config.isRollingStarted()) {
            // if Rolling logging is not started send the persisted logs
            onLogsSent();
        }

    }

    public void setEndpoint(final ServerConfig apiServer) {
        this.instance.endpoint = apiServer;
    }

    /**
     * Only one persist task is pending at a time. Entries queued in the meantime are written by
     * that task, because it drains the whole queue.
     */
    protected void enqueue(final String tag, final int logLevel, final Throwable error) {
        final LogEntry entry = new LogEntry(tag, logLevel, error);
        queue.add(entry);
        // Flush operations run once a minute; do not schedule a new task till
        // the previous one finishes
        if (this.flushFuture == null || this.flushFuture.isDone()) {
            instance.startHandlerThread();
            this.flushFuture = this.schedule(new PersistLogTask(queue, context,
                    config), SEND_DELAY_MS);
        }
    }

    public void initSettings(final RollingLogConfig config) {
        if (config == null) {
            Log.w(TAG, "Rolling logs config is uninitialized ");
            return;
        }

        // Only fills in a missing config; an existing one is kept.
        if (instance.config == null) {
            instance.config = config;
        }

        Log.d(TAG, "Rolling logs initLoggerSettings ");
    }

    public boolean isTimedOut() {
        //  Calculate logging status is timed out or not in rolling log
        // Log rolling is terminated when Log duration timeout is reached.

        long loggingDuration = 0L;
        long startLoggingTime = instance.config.getLoggingStartTime();

        // A start time of 0 counts as timed out, so rolling stays stopped until a start time is
        // set.
        if (startLoggingTime == 0L) {
            return true;
        }

        // Whole minutes elapsed: if logging started 250 minutes ago and the default is 240, this
        // is 250 and the method returns true.
        loggingDuration = (System.currentTimeMillis() - startLoggingTime) / (60 * 1000);

        return loggingDuration >= instance.config.getLogDuration();
    }

    public void startHandlerThread() {
        // Returns early when the thread is already set up, so calling this before each schedule
        // starts the thread only once.
        if (handlerThread != null || handler != null) {
            return;
        }

        handlerThread = new HandlerThread(QUEUE_THREAD_NAME, Process.THREAD_PRIORITY_BACKGROUND);
        if (!handlerThread.isAlive()) {
            handlerThread.start();
        }

        // getLooper waits until the started thread has prepared its looper.
        handler = new Handler(handlerThread.getLooper());
    }

    public synchronized boolean startSending() {
        // Returns false while an earlier upload is still pending, so uploads do not overlap.
        if (this.sendFuture != null && !this.sendFuture.isDone()) {
            return false;
        }

        instance.startHandlerThread();

        // Send logs to server on the handler thread
        this.sendFuture = this.schedule(new SendRollingLogTask(context, endpoint), 0L);

        return true;
    }

    /**
     * Appender that forwards log calls to the legacy rolling logger.
     */
    public static class RollingLogAppender extends BaseAppender<String, Object> {

        public RollingLogAppender() {
            super(new LogFilter() {
                @Override
                public boolean shouldLog(final int level, @NotNull final String tag,
                                         @NotNull final String message, @Nullable final Throwable throwable) {
                    // Filters by the configured level through isLoggable.
                    return isLoggable(level);
                }
            });
        }

        @Override
        public void log(final int level, @NotNull final String tag, @NotNull final String message,
                        @Nullable final Throwable throwable) {
            // The tag and the message are joined with no separator.
            RollingLogger.log(tag + message, level, throwable);
        }

        @Override
        public boolean isEnabled() {
            // Enabled only while rolling is started; this is false before init.
            return isRollingStarted();
        }

        @NotNull
        @Override
        public String getName() {
            return "Legacy Rolling Logs Appender";
        }
    }
}
