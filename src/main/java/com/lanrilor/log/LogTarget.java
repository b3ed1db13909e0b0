package com.lanrilor.log;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A target that log messages are sent to.
 */
public interface LogTarget {

    /**
     * Log the message via the specified target.
     *
     * @param level:     The log level (eg log.v, log.d, log.i)
     * @param tag:       The tag attached to the log entry (eg SITH, Configuration)
     * @param message:   The message to be logged
     * @param throwable: Any throwable associated with this message may be null
     */
    void log(int level, @NotNull String tag, @NotNull String message, @Nullable Throwable throwable);

    /**
     * Is this TargetLogEntry enabled.
     *
     * @return True if this target is enabled.
     */
    boolean isEnabled();

    /**
     * @return The name of this target
     */
    @NotNull
    String getName();

}
