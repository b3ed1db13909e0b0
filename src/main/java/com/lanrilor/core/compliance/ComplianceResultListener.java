/*
 * Callback that receives a non-null compliance task result and is annotated to run on the main
 * thread.
 */
package com.lanrilor.core.compliance;

import androidx.annotation.MainThread;

import org.jetbrains.annotations.NotNull;

public interface ComplianceResultListener {
    @MainThread
    void onComplianceResult(@NotNull ComplianceTaskResult result);
}
