/*
 * Static entry point holding one EventLoggerImpl. The first call to getInstance or initialize
 * creates it, and later calls return that same logger whatever arguments they pass.
 */
package com.lanrilor.log.eventreporting;

import android.content.Context;

import com.lanrilor.core.ArgumentChecks;
import com.lanrilor.util.AuditLog;

public final class EventReporter {
    static EventLoggerImpl logger;

    private EventReporter() {
    }

    /**
     * Builds a file-backed config and an SDK-backed server info provider from the given context.
     */
    public static synchronized AuditLog.AuditListener getInstance(Context context) {
        ArgumentChecks.requireNonNull(context);
        if (logger == null) {
            logger = new EventLoggerImpl(new FileLogConfig(context), new SdkServerInfoProvider(context));
        }
        return logger;
    }

    public static synchronized AuditLog.AuditListener initialize(LogConfig config, ServerInfoProvider infoProvider) {
        if (logger == null) {
            logger = new EventLoggerImpl(config, infoProvider);
        }
        return logger;
    }

    /**
     * setSeverity, log and flush do nothing until one of the initializers has run.
     */
    public static void setSeverity(EventSeverity severity) {
        if (logger != null)
            logger.onSeverity(severity);
    }

    public static void log(EventLog event) {
        if (logger != null) {
            logger.onEvent(event);
        }
    }

    public static boolean isInitialized() {
        return logger != null;
    }

    public static void flush(){
        if (logger != null) {
            logger.onReset();
        }
    }
}
