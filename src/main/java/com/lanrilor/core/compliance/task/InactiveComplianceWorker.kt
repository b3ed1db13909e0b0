package com.lanrilor.core.compliance.task

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.lanrilor.core.compliance.ComplianceManager

/**
 * Fires when the app's inactivity window may have passed: runs the compliance check again, which
 * evaluates the inactivity rule with the current last-activity time.
 */
class InactiveComplianceWorker(context: Context, params: WorkerParameters) : Worker(context, params) {

    override fun doWork(): Result {
        ComplianceManager.model?.runCheck()
        return Result.success()
    }
}
