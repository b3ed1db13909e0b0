/*
 * Compares the running Android release against a version and operator taken from a policy rule,
 * returning success or NON_COMPLIANT with a formatted message. fromRule builds the policy from the
 * rule value named DeviceOperatingSystem and falls back to a null policy. executeTask reports a
 * null policy as UNKNOWN instead of comparing versions.
 */
package com.lanrilor.core.compliance.task

import android.os.Build
import com.lanrilor.core.compliance.ComplianceAction
import com.lanrilor.core.compliance.ComplianceLogger
import com.lanrilor.core.compliance.ComplianceStatus
import com.lanrilor.core.compliance.ComplianceTask
import com.lanrilor.core.compliance.ComplianceTaskResult
import com.lanrilor.core.compliance.Version
import com.lanrilor.core.compliance.R
import com.lanrilor.core.compliance.policymodel.Operators
import com.lanrilor.core.compliance.policymodel.Rule

class OSVersionComplianceTask(private val osVersionPolicy: OSVersionPolicy?) : ComplianceTask() {

    override val taskName: String
        get() = "OsVersion"

    /**
     * failureAction defaults to null, and fromRule never sets it, so a NON_COMPLIANT result from a
     * rule-built task carries no action.
     */
    data class OSVersionPolicy(val version: String, val versionOperator: Operators, val failureAction: ComplianceAction? = null)

    companion object {

        fun fromRule(rule: Rule): OSVersionComplianceTask {
            var version: String? = null
            // If several values share that name, the last one wins, because each match overwrites
            // version.
            rule.rule_values?.forEach { ruleValue -> if (ruleValue.name == "DeviceOperatingSystem") version = ruleValue.value }
            return if (version != null) {
                OSVersionComplianceTask(OSVersionPolicy(version!!, rule.operator_type))
            } else {
                OSVersionComplianceTask(null)
            }
        }
    }


    override fun executeTask(): ComplianceTaskResult {
        if (osVersionPolicy == null) {
            ComplianceLogger.warn(taskName, "osVersion policy is null")
            return ComplianceTaskResult(ComplianceStatus.UNKNOWN, null, taskName, null, "OS version cannot be found in the rule")
        }

        val version = osVersionPolicy.version
        var osVersion = Build.VERSION.RELEASE
        // Keeps only the leading numeric version, dropping any suffix after it
        osVersion = osVersion.replace(Regex("(\\d+[.]\\d+[.]\\d+)(.*)"), "$1")
        // Releases such as "14" don't match the three-part pattern and reach Version unchanged,
        // while "12.1.0-beta" becomes "12.1.0".
        val complianceVersion = Version(osVersion)
        val policyVersion = Version(version)
        val isOSVersionApplicable = Version.isVersionCompliant(complianceVersion, policyVersion, osVersionPolicy.versionOperator, false)
        val versionMessage = String.format(context.getString(R.string.compliance_os_version_msg), osVersion,
                osVersionPolicy.versionOperator.value,
                version)
        // Both results carry the same message, so callers see the compared values whichever way
        // the check goes.
        return if (isOSVersionApplicable) {
            provideSuccessResult(versionMessage)
        } else {
            ComplianceTaskResult(ComplianceStatus.NON_COMPLIANT, versionMessage, taskName, osVersionPolicy.failureAction)
        }
    }
}
