package com.lanrilor.log;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * This is for filtering the logging
 */
public interface LogFilter {

    /**
     * Check if the message should be logged
     *
     * @param logLevel:  The log level (eg log.v, log.d, log.i)
     * @param tag:       The tag attached to the log entry (eg SITH, Configuration)
     * @param message:   The message to be logged
     * @param throwable: Any throwable associated with this message may be null
     */
    boolean shouldLog(int logLevel, @NotNull String tag, @NotNull String message, @Nullable Throwable throwable);

}
