/*
 * Collects the device's logcat output and posts it as a low-priority system log through
 * LogPostMessage. sendSystemLog reads logcat and posts on a background task, while
 * sendSystemLogAsync posts text the caller already holds. Each of the two keeps its own task
 * handle and cancels its earlier task before submitting a new one. postSystemLog is the shared
 * last step: it checks connectivity and swallows send failures.
 */
package com.lanrilor.log;

import android.content.Context;

import app.beacon.ServerConfig;
import app.task.BackgroundTaskQueue;
import app.task.TaskFuture;

import com.lanrilor.util.AuditLog;
import com.lanrilor.util.IoUtils;
import com.lanrilor.util.NetworkUtility;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class SystemLog {
    public static final String NETWORK_UNAVAILABLE_MESSAGE = "Network is not available.  Transmit skipped.";
    /**
     * Handle of the latest read-and-post task, replaced on each sendSystemLog call.
     */
    protected static TaskFuture<Boolean> sendTask;
    private static final String[] LOGCAT_EXTRA_ARGS = {"", ""};
    /**
     * Handle of the latest post-only task from sendSystemLogAsync, kept apart from sendTask so
     * that a call on one path never cancels work queued on the other.
     */
    private static TaskFuture<Boolean> asyncSendTask;

    protected SystemLog() {
    }

    /**
     * Runs logcat as a child process and copies each output line, ending it with CRLF, into one
     * buffer until the stream ends. On an Exception it logs a warning and returns whatever was
     * read so far, so callers get a partial or empty log rather than an error.
     */
    public static StringBuilder readLogcat() {
        Process process = null;
        BufferedReader bufferedReader = null;
        String line;
        // The char literal widens to int, so it sets the buffer's initial capacity, not its
        // content.
        StringBuilder systemLog = new StringBuilder('\uc350');
        try {
            ArrayList<String> commandLine = new ArrayList();
            commandLine.add("logcat");
            commandLine.add("");
            commandLine.add("");
            commandLine.add("time");
            ArrayList<String> newArgs = new ArrayList();
            if (LOGCAT_EXTRA_ARGS != null) {
                String[] strArr = LOGCAT_EXTRA_ARGS;
                int length = strArr.length;
                int i = 0;
                while (i < length) {
                    newArgs.add(strArr[i]);
                    i++;
                }
            }
            if (newArgs.size() > 0) {
                commandLine.addAll(newArgs);
            }
            // The list becomes an array so that each entry reaches exec as a separate argument.
            process = Runtime.getRuntime().exec((String[]) commandLine.toArray(new String[0]));
            bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            while (true) {
                line = bufferedReader.readLine();
                if (line == null) {
                    break;
                }
                systemLog.append(line);
                systemLog.append("\r\n");
            }
            if (process != null) {
                process.destroy();
            }
            IoUtils.closeQuietly(bufferedReader);
        } catch (Exception e) {
            AuditLog.warn("getSystemLog failed: ", e);
            if (process != null) {
                process.destroy();
            }
            IoUtils.closeQuietly(bufferedReader);
        } catch (Throwable th) {
            if (process != null) {
                process.destroy();
            }
            IoUtils.closeQuietly(bufferedReader);
            throw th;
        }
        return systemLog;
    }

    public static synchronized void sendSystemLog(Context context, ServerConfig config) {
        // The method modifier and this block both lock SystemLog.class, so checking and replacing
        // sendTask happen as one step. An unfinished earlier task is asked to cancel before the
        // new one is queued.
        synchronized (SystemLog.class) {
            if (!(sendTask == null || sendTask.isCancelled())) {
                sendTask.cancel(true);
            }
            // Reading logcat happens inside the queued task, so the calling thread never waits on
            // the child process.
            sendTask = BackgroundTaskQueue.submit(() -> {
                AuditLog.info("SystemLog.sendSystemLog: start; appVersion: " + config.getServerName() );
                StringBuilder logMessage = readLogcat();
                AuditLog.info("SystemLog.sendSystemLog: before send to endpoint");
                postSystemLog(context, config, logMessage);
                AuditLog.info("SystemLog.sendSystemLog: after send to endpoint");
            });
        }
    }

    public static synchronized void sendSystemLogAsync(Context context, ServerConfig config, StringBuilder logMessage) {
        synchronized (SystemLog.class) {
            if (!(asyncSendTask == null || asyncSendTask.isCancelled())) {
                asyncSendTask.cancel(true);
            }
            asyncSendTask = BackgroundTaskQueue.submit(()->{
                postSystemLog(context, config, logMessage);
            });
        }
    }

    /**
     * The response status is never checked and send exceptions are only logged, so the caller
     * cannot tell a delivered log from a failed one.
     */
    public static void postSystemLog(Context context, ServerConfig config, StringBuilder logMessage) {
        if (!NetworkUtility.isNetworkConnected(context)) {
            AuditLog.error(NETWORK_UNAVAILABLE_MESSAGE);
            return;
        }
        LogPostMessage logPostMessage = new LogPostMessage(context, config, context.getPackageName(), CrashLogSender.TYPE_SYSTEM, CrashLogSender.PRIORITY_LOW, logMessage.toString());
        try {
            AuditLog.info("SystemLog.send before send");
            logPostMessage.send();
        } catch (Exception e) {
            AuditLog.info("SystemLog.send exception: " + e);
        }
        AuditLog.info("SystemLog.send exit");
    }
}
