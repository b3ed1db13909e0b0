/*
 * Runs a root check through a CompromiseDetector obtained from Koin and maps its outcome to a
 * compliance result. The policy's isCheckEnabled decides whether the check runs at all. When it
 * runs, executeTask blocks on the detector's future, and an interrupted or failed wait yields
 * UNKNOWN with BLOCK instead of a verdict.
 */
package com.lanrilor.core.compliance.task

import com.lanrilor.core.compliance.ComplianceAction
import com.lanrilor.core.compliance.ComplianceStatus
import com.lanrilor.core.compliance.ComplianceTask
import com.lanrilor.core.compliance.ComplianceTaskResult
import com.lanrilor.core.security.CompromiseDetector
import com.lanrilor.sdk.shareddevice.ClearReasonCode
import com.lanrilor.util.AuditLog
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import java.util.concurrent.ExecutionException

/**
 * This task addresses jailbreak or root detection for Android devices.
 */
class CompromisedProtectionTask(private val compromisedPolicy: CompromisedPolicy) : ComplianceTask(), KoinComponent {

    override val taskName: String = "CompromisedProtection"

    override fun executeTask(): ComplianceTaskResult {
        // The detector is resolved from Koin on every call, before the policy is consulted.
        val compromiseDetector: CompromiseDetector = get()

        return try {
            if (compromisedPolicy.isCheckEnabled()) {
                val futureTask =
                    compromiseDetector.checkRoot(context, CompromiseDetector.RootCheckType.LANRILOR_ROOT_DETECTION)
                // get() blocks the calling thread until the check completes, and the return inside
                // let leaves executeTask directly.
                futureTask.get().let {
                    // The result carries WIPE and COMPROMISE_DETECTED_AW even when the status is
                    // COMPLIANT.
                    return ComplianceTaskResult(
                        status = if (it.isCompromised) {
                            ComplianceStatus.NON_COMPLIANT
                        } else {
                            ComplianceStatus.COMPLIANT
                        },
                        failureMessage = null,
                        taskName = taskName,
                        complianceActionEnum = ComplianceAction.WIPE,
                        wipeReasonCodeEnum = ClearReasonCode.COMPROMISE_DETECTED_AW
                    )
                }
            } else {
                // With the check disabled, no detection runs and the task passes.
                provideSuccessResult()
            }
        } catch (e: InterruptedException) {
            AuditLog.warn("CompromisedProtection", "Unable to complete compromised protection check", e)
            // Both catch blocks build the same result, so the outcome is UNKNOWN rather than a
            // pass.
            ComplianceTaskResult(
                status = ComplianceStatus.UNKNOWN,
                taskName = taskName,
                complianceActionEnum = ComplianceAction.BLOCK,
                failureMessage = "Unable to perform compromised protection check"
            )
        } catch (e: ExecutionException) {
            AuditLog.warn("CompromisedProtection", "Unable to complete compromised protection check", e)
            ComplianceTaskResult(
                status = ComplianceStatus.UNKNOWN,
                taskName = taskName,
                complianceActionEnum = ComplianceAction.BLOCK,
                failureMessage = "Unable to perform compromised protection check"
            )
        }
    }

    abstract class CompromisedPolicy {
        /**
         * Implementations choose whether executeTask runs the root check.
         */
        abstract fun isCheckEnabled(): Boolean
    }
}
