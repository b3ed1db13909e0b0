package com.lanrilor.sdk.certificate.scep.logging;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the loggers the SCEP client writes to. Every registered logger gets every message.
 */
public final class SCEPLoggerRegistry {

    private static final List<SCEPLogger> LOGGERS = new CopyOnWriteArrayList<>();

    private SCEPLoggerRegistry() {
    }

    public static void registerLogger(SCEPLogger logger) {
        if (logger != null) {
            LOGGERS.add(logger);
        }
    }

    public static void d(String tag, String message) {
        for (SCEPLogger logger : LOGGERS) {
            logger.d(tag, message);
        }
    }

    public static void w(String tag, String message, Throwable throwable) {
        for (SCEPLogger logger : LOGGERS) {
            logger.w(tag, message, throwable);
        }
    }
}
