/*
 * Base for a Callable that evaluates one aspect of device compliance. call returns a result
 * already supplied through setResult; otherwise it runs the subclass's executeTask. Creating a
 * subclass reads ComplianceManager.appContext and model with !!, so both must be set first or
 * construction throws.
 */
package com.lanrilor.core.compliance

import android.content.Context

import androidx.annotation.AnyThread
import androidx.annotation.VisibleForTesting
import androidx.annotation.WorkerThread

import java.util.concurrent.Callable

/**
 * A class that independently evaluates some aspect of the device's compliance.
 */
abstract class ComplianceTask : Callable<ComplianceTaskResult> {
    protected val fallbackResult: ComplianceTaskResult? = null

    private val TAG = "ComplianceTask"
    protected val context: Context = ComplianceManager.appContext!!
    protected val config: ComplianceScheduler = ComplianceManager.model!!

    var result: ComplianceTaskResult? = null
        private set

    @get:AnyThread
    abstract val taskName: String

    fun setResult(taskResult: ComplianceTaskResult?) {
        result = taskResult
    }

    /**
     * Builds a COMPLIANT result tagged with this task's name and the optional message.
     */
    protected fun provideSuccessResult(message: String? = null): ComplianceTaskResult {
        return ComplianceTaskResult(ComplianceStatus.COMPLIANT, message, taskName, null)
    }

    override fun call(): ComplianceTaskResult {
        ComplianceLogger.debug(TAG, "Compliance task: " + taskName + " starting")
        // Setting the result back to null makes the next call run executeTask again.
        return result ?: executeTask()
    }

    @WorkerThread
    protected abstract fun executeTask(): ComplianceTaskResult

    companion object {
        @VisibleForTesting
        @JvmStatic
        fun resetForTesting() {
        }
    }
}
