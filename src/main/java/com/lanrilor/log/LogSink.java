package com.lanrilor.log;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Interface definition for a logging sink
 *
 * @param <T> Result type of {@link #log}.
 */
public interface LogSink<T> {

    /**
     * Map from a log level to a string representation of that level.
     *
     * @param level Integer representing a log level
     * @return String representation of a log level
     */
    @NotNull String levelName(int level);

    /**
     * Convert a Java throwable stack trace into a textual string.
     *
     * @param throwable Java exception throwable
     * @return String representation of the exception [never null]
     */
    @NotNull String stackTraceToString(@Nullable Throwable throwable);

    /**
     * Log information to the sink.
     *
     * @param level     Log level
     * @param tag       Log tag
     * @param message   Log message
     * @param throwable [Nullable] Exception Throwable
     * @return Sink-specific result
     */
    T log(int level, @NotNull String tag, @NotNull String message, @Nullable Throwable throwable);
}
