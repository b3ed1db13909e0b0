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
    /**
     * Both registry values must be set before any task is constructed; a null throws
     * NullPointerException here.
     */
    protected val context: Context = ComplianceRegistry.context!!
    protected val config: ComplianceScheduler = ComplianceRegistry.scheduler!!

    var result: ComplianceTaskResult? = null
        private set

    @AnyThread
    abstract fun getTaskName(): String

    fun setResult(taskResult: ComplianceTaskResult?) {
        result = taskResult
    }

    protected fun provideSuccessResult(message: String? = null): ComplianceTaskResult {
        return ComplianceTaskResult(ComplianceStatus.COMPLIANT, message, getTaskName(), null)
    }

    override fun call(): ComplianceTaskResult {
        ComplianceLogger.debug(TAG, "Compliance task: " + getTaskName() + " starting")
        // A preset result is returned without evaluating; setResult(null) makes the next call
        // evaluate again.
        return result ?: evaluate()
    }

    @WorkerThread
    protected abstract fun evaluate(): ComplianceTaskResult

    companion object {
        @VisibleForTesting
        @JvmStatic
        fun resetForTesting() {
        }
    }
}
