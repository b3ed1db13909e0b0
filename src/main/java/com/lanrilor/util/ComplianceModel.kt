/*
 * Adapts ApplicationLifecycleUtil to the ComplianceScheduler interface. Scheduling is enabled only
 * while the app is in the foreground. A check calls the Koin-provided compliance helper only after
 * the app has started.
 */
package com.lanrilor.util

import com.lanrilor.core.compliance.AWComplianceHelper
import com.lanrilor.core.compliance.ComplianceScheduler
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

class ComplianceModel internal constructor(private val applicationLifecycleUtil: ApplicationLifecycleUtil): ComplianceScheduler, KoinComponent {

    override fun isEnabled(): Boolean {
        return applicationLifecycleUtil.isAppInForeground
    }

    /**
     * Passes the last interaction time through unchanged as the interval value.
     */
    override fun getIntervalMillis(): Long {
        return applicationLifecycleUtil.getLastAppInteractionTime()
    }

    override fun runCheck() {
        if (applicationLifecycleUtil.isAppStarted) {
            AuditLog.info("AWCompliance model", "Triggering compliance check")
            val helper = get<AWComplianceHelper>()
            helper.executeRestrictionsAndCompliance()
        }
    }
}
