package com.lanrilor.core.compliance;

import android.content.SharedPreferences;

import androidx.annotation.WorkerThread;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ComplianceStorage {
    @Nullable String getOptionalStringValue(@NotNull String key);

    @Nullable String getStringValue(@NotNull String key);

    boolean hasData();

    /**
     * The annotation restricts callers to worker threads, and lint flags calls from the main
     * thread.
     */
    @WorkerThread
    boolean removeKey(@NotNull String key);

    @NotNull SharedPreferences getPreferences();

    /** Sends a compliance report to the console; true when it was accepted. */
    @WorkerThread
    boolean reportPayload(@NotNull String payload);
}
