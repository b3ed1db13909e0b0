/*
 * Decides whether the app has gone unused longer than a policy allows, and keeps at most one
 * WorkManager job under the unique name "InactiveComplianceWork" to re-run the check. fromRule
 * turns a rule into a task holding an AppInactivePolicy. executeTask branches on the inherited
 * config.isEnabled: when true it schedules periodic work; when false it cancels that work and
 * either reports NON_COMPLIANT or queues one delayed re-check.
 */
package com.lanrilor.core.compliance.task

import android.util.Log
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.Operation
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import com.lanrilor.core.compliance.ComplianceManager
import com.lanrilor.core.compliance.ComplianceStatus
import com.lanrilor.core.compliance.ComplianceTask
import com.lanrilor.core.compliance.ComplianceTaskResult
import com.lanrilor.core.compliance.policymodel.Rule
import com.lanrilor.core.compliance.policymodel.RuleValue
import java.util.concurrent.TimeUnit

/**
 * Logic and framework for Android App Inactivity compliance evaluation task
 */
class AppInactivityComplianceTask(private val appInactivityPolicy: AppInactivePolicy?) :
    ComplianceTask() {
    override val taskName: String = "AppInactivityComplianceTask"

    override fun executeTask(): ComplianceTaskResult {

        // With no policy or the feature flag off, nothing is scheduled or cancelled and the method
        // falls through to COMPLIANT.
        if (appInactivityPolicy != null && ComplianceManager.config.getFeatureFlag("EnableInactivityComplianceFeature")) {

            val workManager = WorkManager.getInstance(context)
            if (config.isEnabled) {
                Log.d("InactiveComplianceWork", "App in foreground. Application considered active")
                // The repeat interval is the policy timeout itself, e.g. 30 with TimeUnit.DAYS
                // gives a run every 30 days.
                val finalInactivityWorker =
                    PeriodicWorkRequest.Builder(
                        InactiveComplianceWorker::class.java,
                        appInactivityPolicy.timeout.toLong(),
                        appInactivityPolicy.timeoutUnit
                    )
                        .build()
                // REPLACE cancels whatever is queued under this name before enqueuing, so repeated
                // calls never stack jobs.
                workManager.enqueueUniquePeriodicWork(
                    "InactiveComplianceWork",
                    ExistingPeriodicWorkPolicy.REPLACE,
                    finalInactivityWorker
                )
            } else {
                Log.d("InactiveComplianceWork", "App in background. Application considered inactive")
                // Cancelling first stops the periodic job from running alongside the one-time
                // check queued below.
                workManager.cancelUniqueWork("InactiveComplianceWork")

                // The threshold is in milliseconds, e.g. 3 days gives 259,200,000.
                val inactivityThreshold = appInactivityPolicy.timeoutUnit.toMillis(appInactivityPolicy.timeout.toLong())
                val currentTime = System.currentTimeMillis()
                // Elapsed time runs from config.intervalMillis to now, and the comparison is
                // strict, so elapsed exactly equal to the threshold still counts as compliant.
                val inactiveTime = currentTime - config.intervalMillis
                if (inactiveTime > inactivityThreshold) {
                    Log.d("InactiveComplianceWork", "Inactive timeout exceeded. App non-compliant")

                    return ComplianceTaskResult(
                        ComplianceStatus.NON_COMPLIANT,
                        "App inactivity time exceeded",
                        taskName,
                        null
                    )
                } else {
                    //adding buffer time before next check
                    val timeToFire = inactivityThreshold + config.intervalMillis - currentTime + 60 * 1000

                    Log.d(
                        "InactiveComplianceWork",
                        "Inactive timeout not exceeded. Application considered compliant. Next interval: ${timeToFire / 1000} seconds"
                    )
                    // timeToFire is the time left until the threshold plus one minute: with a
                    // 3-day threshold and 86,400,000 ms elapsed, 259,200,000 - 86,400,000 + 60,000
                    // = 172,860,000 ms, about 2 days and 1 minute.
                    val finalInactivityWorker =
                        OneTimeWorkRequest.Builder(InactiveComplianceWorker::class.java)
                            .setInitialDelay(timeToFire, TimeUnit.MILLISECONDS)
                            .build()
                    workManager.enqueueUniqueWork(
                        "InactiveComplianceWork",
                        ExistingWorkPolicy.REPLACE,
                        finalInactivityWorker
                    )
                }

            }
        }

        return ComplianceTaskResult(ComplianceStatus.COMPLIANT, null, taskName, null)
    }

    companion object {
        fun fromRule(rule: Rule): AppInactivityComplianceTask? {
            //In case multiple rules of same type are sent, check if there is a match for current application.
            //Return a task without policy in case there isn't. This will just skip the rule and continue evaluation of other rules
            rule.rule_values?.forEach {
                if (it.name == "ApplicationID") {
                    // Any ApplicationID other than this app's package name yields a policy-less
                    // task, which executeTask reports as COMPLIANT; appContext must be set or the
                    // !! throws.
                    if (it.value != ComplianceManager.appContext!!.packageName) {
                        return AppInactivityComplianceTask(null)
                    }
                }
            }

            // If several ApplicationInactivityDays values exist, the last one wins; a value that
            // is not a whole number makes toInt throw NumberFormatException.
            val inactivityPolicy = rule.rule_values?.findLast { ruleValue: RuleValue -> ruleValue.name == "ApplicationInactivityDays" }?.value?.let {
                AppInactivePolicy(it.toInt(), TimeUnit.DAYS)
            }
            // Returns null when the rule has no ApplicationInactivityDays value.
            return inactivityPolicy?.let { AppInactivityComplianceTask(it) }
        }

        /**
         * Call this when we need to cancel inactive work
         */
        fun cancelInactivityWork(): Operation {
            // Uses the same unique name as executeTask, so it stops either the periodic or the
            // one-time check.
            val workManager = WorkManager.getInstance(ComplianceManager.appContext!!)
            return workManager.cancelUniqueWork("InactiveComplianceWork")
        }
    }

    data class AppInactivePolicy(
        val timeout: Int,
        val timeoutUnit: TimeUnit
    )
}
