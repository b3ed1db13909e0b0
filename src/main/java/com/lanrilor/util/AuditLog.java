/*
 * Routes every log call through one static list of targets. The level methods build a message, a
 * private log overload formats it, logThrowable hands it to dispatch, and dispatch offers it to
 * each enabled target in list order. The list starts with a logcat target, which is given the
 * shared level filter, and a rolling-file target; addAppender appends further targets. audit
 * forwards an event to the registered listener and then writes the event's text at debug level
 * under the audit tag.
 */
package com.lanrilor.util;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanrilor.log.LogTarget;
import com.lanrilor.log.LogLevelFilter;
import com.lanrilor.log.eventreporting.EventLog;
import com.lanrilor.log.eventreporting.EventSeverity;
import com.lanrilor.log.rolling.RollingLogger.RollingLogAppender;
import com.lanrilor.log.logcat.AndroidLogcatAppender;

import java.util.ArrayList;
import java.util.List;

public class AuditLog {
    private static final String AUDIT_TAG = "LanriLorAudit";

    private static final String SEPARATOR = "-----";

    /**
     * The logcat target is given this same instance at startup, and setLevel changes it in place;
     * the rolling target is built without it.
     */
    private static LogLevelFilter logger;
    /**
     * Targets in dispatch order. The reference is final, but the list grows through addAppender
     * and nothing in this class removes entries.
     */
    private static final List<LogTarget> appenders;

    /**
     * Stays null until setAuditListener is called; while it is null, audit drops events without
     * logging them.
     */
    private static AuditListener auditListener;

    static {
        // The initial threshold is Android's Log.DEBUG priority until setLevel replaces it.
        logger = new LogLevelFilter(Log.DEBUG);

        appenders = new ArrayList<LogTarget>(1);
        appenders.add(new AndroidLogcatAppender(logger));
        appenders.add(new RollingLogAppender());
    }

    /**
     * Override reporting level for Logs
     *
     * @param logLevel
     */

    public static void setLevel(int logLevel) {
        logger.setThreshold(logLevel);
    }

    /**
     * Does nothing for a null event or when no listener is set. Otherwise the listener sees the
     * event before the debug line is written, so a listener that throws prevents the log line.
     */
    public static void audit(EventLog event) {
        if (event != null && auditListener != null) {
            auditListener.onEvent(event);
            debug(AUDIT_TAG, event.toString());
        }
    }

    /**
     * Appended after the built-in targets, so it receives each message after them; adding the same
     * target twice makes it log each message twice.
     */
    public static void addAppender(@NonNull LogTarget target) {
        appenders.add(target);
    }

    public static void setAuditListener(AuditListener listener) {
        auditListener = listener;
    }

    /**
     * Of these three methods, only onEvent is called from this class.
     */
    public static interface AuditListener {
        void onEvent(EventLog event);
        void onSeverity(EventSeverity severity);
        void onReset();
    }

    private static void log(String tag, int priority, String message) {
        logThrowable(tag, priority, message, null);
    }

    private static void log(String tag, int priority, String formatString, @NonNull Object arg1, @Nullable Object arg2) {
        // A null arg2 is treated as absent, so the format gets only one argument: for example,
        // ("%s=%s", "a", null) calls String.format with just "a".
        String message = arg2 == null ? String.format(formatString, arg1) : String.format(formatString, arg1, arg2);
        logThrowable(tag, priority, message, null);
    }


    /**
     * Every public level method ends here. No formatting happens at this point, so the Throwable
     * overloads log their format string verbatim and pass the throwable unchanged to each target.
     */
    private static void logThrowable(String tag, int priority, String message, @Nullable Throwable t) {
        dispatch(tag, priority, message, t);
    }

    private static void log(String tag, int priority, String formatString, Object... arg) {
        String message = String.format(formatString, arg);
        logThrowable(tag, priority, message, null);
    }

    /**
     * Info logs
     */
    @Deprecated
    public static void info(String message) {
        log("", Log.INFO, message);
    }

    public static void info(String tag, String message) {
        log(tag, Log.INFO, message);
    }

    public static void info(String tag, String format, Object arg) {
        log(tag, Log.INFO, format, arg, null);
    }

    public static void info(String tag, String format, Object arg1, Object arg2) {
        log(tag, Log.INFO, format, arg1, arg2);
    }

    @Deprecated
    public static void info(String format, Throwable throwable) {
        info("", format, throwable);
    }

    /**
     * Java picks this overload over the single-Object one whenever the third argument's static
     * type is Throwable, because it is the more specific type. Placeholders in the format
     * therefore appear literally.
     */
    public static void info(String tag, String format, Throwable throwable) {
        logThrowable(tag, Log.INFO, format, throwable);
    }

    public static void info(String tag, String format, Object... arg) {
        // Chosen for three or more format arguments or when an array is passed; the array goes
        // straight to String.format.
        log(tag, Log.INFO, format, arg);
    }


    /**
     * Warn Logs
     */
    @Deprecated
    public static void warn(String message) {
        warn("", message);
    }

    public static void warn(String tag, String message) {
        log(tag, Log.WARN, message);
    }

    public static void warn(String tag, String format, Object arg) {
        log(tag, Log.WARN, format, arg, null);
    }

    public static void warn(String tag, String format, Object arg1, Object arg2) {
        log(tag, Log.WARN, format, arg1, arg2);
    }

    @Deprecated
    public static void warn(String format, Throwable throwable) {
        warn("", format, throwable);
    }

    public static void warn(String tag, String format, Throwable throwable) {
        logThrowable(tag, Log.WARN, format, throwable);
    }

    public static void warn(String tag, String format, Object... arg) {
        log(tag, Log.WARN, format, arg);
    }


    /**
     * Debug Logs
     */
    @Deprecated
    public static void debug(String message) {
        debug("", message);
    }

    public static void debug(String tag, String message) {
        log(tag, Log.DEBUG, message);
    }

    public static void debug(String tag, String format, Object arg) {
        log(tag, Log.DEBUG, format, arg, null);
    }

    public static void debug(String tag, String format, Object arg1, Object arg2) {
        log(tag, Log.DEBUG, format, arg1, arg2);
    }

    @Deprecated
    public static void debug(String format, Throwable throwable) {
        debug("", format, throwable);
    }

    public static void debug(String tag, String format, Throwable throwable) {
        logThrowable(tag, Log.DEBUG, format, throwable);
    }

    public static void debug(String tag, String format, Object... arg) {
        log(tag, Log.DEBUG, format, arg);
    }


    /**
     * Verbose Logs
     */
    @Deprecated
    public static void verbose(String message) {
        verbose("", message);
    }

    public static void verbose(String tag, String message) {
        log(tag, Log.VERBOSE, message);
    }

    public static void verbose(String tag, String format, Object arg) {
        log(tag, Log.VERBOSE, format, arg, null);
    }

    public static void verbose(String tag, String format, Object arg1, Object arg2) {
        log(tag, Log.VERBOSE, format, arg1, arg2);
    }

    @Deprecated
    public static void verbose(String format, Throwable throwable) {
        verbose("", format, throwable);
    }

    public static void verbose(String tag, String format, Throwable throwable) {
        logThrowable(tag, Log.VERBOSE, format, throwable);
    }

    public static void verbose(String tag, String format, Object... arg) {
        log(tag, Log.VERBOSE, format, arg);
    }

    /**
     * Error Logs
     */
    @Deprecated
    public static void error(String message) {
        error("", message);
    }

    public static void error(String tag, String message) {
        log(tag, Log.ERROR, message);
    }

    public static void error(String tag, String format, Object arg) {
        log(tag, Log.ERROR, format, arg, null);
    }

    public static void error(String tag, String format, Object arg1, Object arg2) {
        log(tag, Log.ERROR, format, arg1, arg2);
    }

    @Deprecated
    public static void error(String format, Throwable throwable) {
        error("", format, throwable);
    }

    public static void error(String tag, String format, Throwable throwable) {
        logThrowable(tag, Log.ERROR, format, throwable);
    }

    public static void error(String tag, String format, Object... arg) {
        log(tag, Log.ERROR, format, arg);
    }

    @Deprecated
    public static void traceEnter(String method) {
        verbose("", String.format("", SEPARATOR, method, " entered."));
    }

    @Deprecated
    public static void traceExit(String method) {
        verbose("", String.format("", SEPARATOR, method, " exited."));
    }

    /**
     * Uses an indexed loop over the live list. isEnabled is asked for every message, so a target
     * can be switched off and on without being removed. A target that throws stops delivery to the
     * targets after it.
     */
    private static void dispatch(String tag, int priority, String msg, @Nullable Throwable tr) {
        LogTarget target;

        for (int i = 0; i < appenders.size(); i++) {
            target = appenders.get(i);
            if (target.isEnabled()) {
                target.log(priority, tag, msg, tr);
            }
        }
    }
}
