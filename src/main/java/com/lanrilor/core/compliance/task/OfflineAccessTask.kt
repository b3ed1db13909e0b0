/*
 * Blocks the app once it has been offline longer than a policy allows, as a singleton periodic
 * task that is re-run on every network change. getInstance must supply the policy first; without
 * one, executeTask always succeeds. While offline, the first run stamps the last sync time and
 * schedules a re-check after maxOfflinePeriod. Later runs compare elapsed time to the limit and
 * reschedule for the remainder. Coming back online clears the stamp and cancels the schedule.
 */
package com.lanrilor.core.compliance.task

import android.annotation.SuppressLint
import com.lanrilor.core.compliance.ComplianceAction
import com.lanrilor.core.compliance.ComplianceLogger
import com.lanrilor.core.compliance.ComplianceManager
import com.lanrilor.core.compliance.ComplianceStatus
import com.lanrilor.core.compliance.ComplianceTaskResult
import com.lanrilor.core.compliance.NetworkUtility
import com.lanrilor.core.compliance.PeriodicComplianceTask
import com.lanrilor.core.compliance.R
import kotlin.jvm.JvmStatic

@SuppressLint("StaticFieldLeak")
object OfflineAccessTask :PeriodicComplianceTask(), NetworkUtility.NetworkStateListener {
    private var offlinePolicy: OfflinePolicy? = null
    override var intervalPeriod: Long = 0
    override val taskName: String
        get() = "OfflineAccessTask"

    init {
        NetworkUtility.registerListener(this)
    }

    abstract class OfflinePolicy {
        abstract val maxOfflinePeriod: Long
        abstract fun getLastSyncTime(): Long
        abstract fun setLastSyncTime(lastSyncTime: Long)
        abstract fun isConnected(): Boolean
    }

    override fun executeTask(): ComplianceTaskResult {
        // This is reset on each run, so only the branches that assign it leave a schedule; an
        // early return keeps it at 0.
        intervalPeriod = 0
        offlinePolicy?.let { policy ->
            if (!NetworkUtility.isNetworkConnected()) {
                // When the policy's own isConnected reports false, access is blocked at once,
                // before any offline-period check.
                if (policy.isConnected().not()) {
                    return ComplianceTaskResult(ComplianceStatus.NON_COMPLIANT,
                            context.getString(R.string.awsdk_login_connectivity_required), taskName,
                            ComplianceAction.BLOCK)
                }
                // A limit of 0 means no offline limit is enforced, and no time is stamped.
                if (policy.maxOfflinePeriod == 0L) {
                    return provideSuccessResult()
                }

                if (policy.getLastSyncTime() == 0L) {
                    intervalPeriod = policy.maxOfflinePeriod
                    policy.setLastSyncTime(System.currentTimeMillis())
                } else {
                    cancelSchedule()
                    val currentTime = System.currentTimeMillis()
                    val offlineInterval = currentTime - policy.getLastSyncTime()
                    if (offlineInterval >= policy.maxOfflinePeriod) {
                        ComplianceLogger.info(taskName, "Offline limit exceeded")
                        return ComplianceTaskResult(ComplianceStatus.NON_COMPLIANT,
                                context.getString(R.string.awsdk_login_dialog_max_offline_period_done), taskName,
                                ComplianceAction.BLOCK)
                    }

                    // This is the time left until the limit. For example, a limit of 3600000 ms, a
                    // last sync at 1000000 and now at 2000000 give 2600000 ms until the next
                    // check.
                    intervalPeriod = policy.maxOfflinePeriod + policy.getLastSyncTime() - currentTime
                }
            } else {
                policy.setLastSyncTime(0L)
                cancelSchedule()
            }
        }
        return provideSuccessResult()
    }

    override fun onNetworkStateChanged(isNetworkConnected: Boolean) {
        // Evaluated again on every change, whether the network came up or went down.
        ComplianceManager.executeTask(this)
    }

    @JvmStatic
    fun getInstance(offlinePolicy: OfflinePolicy) : OfflineAccessTask {
        // This overwrites the policy on the shared object, so the most recent caller's policy
        // applies to every later run.
        this.offlinePolicy = offlinePolicy
        return this
    }

}
