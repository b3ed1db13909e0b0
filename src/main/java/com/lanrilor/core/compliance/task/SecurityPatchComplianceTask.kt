/*
 * Checks the device's security patch date against a date taken from a compliance rule and reports
 * COMPLIANT, NON_COMPLIANT or UNKNOWN. fromRule builds the task by scanning the rule's values for
 * the patch date. If that date is missing, or parseDate yields null, the policy is null and
 * executeTask reports UNKNOWN. executeTask reads the device patch string, parses it as yyyy-MM-dd
 * and compares it with the policy date under the rule's operator. Only IS_BEFORE is evaluated; any
 * other operator gives UNKNOWN.
 */
package com.lanrilor.core.compliance.task

import android.os.Build
import com.lanrilor.core.compliance.ComplianceAction
import com.lanrilor.core.compliance.ComplianceLogger
import com.lanrilor.core.compliance.ComplianceStatus
import com.lanrilor.core.compliance.ComplianceTask
import com.lanrilor.core.compliance.ComplianceTaskResult
import com.lanrilor.core.compliance.R
import com.lanrilor.core.compliance.parseDate
import com.lanrilor.core.compliance.policymodel.Operators
import com.lanrilor.core.compliance.policymodel.Rule
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * This class is created to handle compliance security patch task.
 *
 * @property securityPatchPolicy Compliance policy object corresponding to device security patch version.
 *
 */
class SecurityPatchComplianceTask internal constructor(
    private val securityPatchPolicy: SecurityPatchPolicy?
) : ComplianceTask() {
    /**
     * System property key, read by reflection only on API levels below 23, where
     * Build.VERSION.SECURITY_PATCH is unavailable.
     */
    private val SECURITY_PATCH_PROP_NAME = "ro.build.version.security_patch"

    override val taskName = "SecurityPatch"

    override fun executeTask(): ComplianceTaskResult {
        if (securityPatchPolicy == null) {
            ComplianceLogger.warn(taskName, "securityPatch policy is null")
            return ComplianceTaskResult(
                ComplianceStatus.UNKNOWN,
                null,
                taskName,
                null,
                "Security patch data cannot be found in the rule"
            )
        }
        // Stays null or blank when the patch level cannot be read, which the final branch treats
        // as non-compliant.
        var securityPatchString: String?

        if (Build.VERSION.SDK_INT >= 23) {
            //return device security patch version on android M and above
            securityPatchString = Build.VERSION.SECURITY_PATCH
        } else {
            //fall back to property below android M
            securityPatchString = Class.forName("android.os.SystemProperties")
                .getMethod("get", String::class.java)
                .invoke(null, SECURITY_PATCH_PROP_NAME) as String?
        }

        var patchDate: Date = securityPatchPolicy.patchDate
        var versionOperator: Operators = securityPatchPolicy.versionOperator

        if (!securityPatchString.isNullOrBlank()) {
            val format = SimpleDateFormat("yyyy-MM-dd", Locale.US)

            // An unparseable patch string makes parse throw ParseException, which is not caught in
            // this method.
            val deviceSecurityLevel = format.parse(securityPatchString)

            // Both dates are reformatted with the same pattern, so the message shows them in one
            // uniform style whatever the source text looked like.
            val message =
                context.getString(R.string.compliance_security_patch_msg).format(
                    format.format(deviceSecurityLevel),
                    versionOperator.value,
                    format.format(patchDate)
                )

            when (versionOperator) {
                Operators.IS_BEFORE -> {
                    // The device is non-compliant when its patch predates the policy date. For
                    // example, policy 2023-06-01 with device 2023-05-05 fails. Equal dates pass,
                    // because after() is strict.
                    return if (patchDate.after(deviceSecurityLevel)) {
                        ComplianceTaskResult(
                            ComplianceStatus.NON_COMPLIANT,
                            message,
                            taskName,
                            securityPatchPolicy.failureAction)
                    } else {
                        provideSuccessResult(message)
                    }
                }
                else -> {
                    // No failure action is attached, so an unrecognized operator never triggers
                    // enforcement.
                    return ComplianceTaskResult(
                        ComplianceStatus.UNKNOWN,
                        message,
                        taskName,
                        null,
                        "Security patch operator is not recognized"
                    )
                }
            }
        } else {// failed to retrieve device patch level
            ComplianceLogger.error(taskName, "Device patch level is empty.")

            // An unreadable patch level counts as non-compliant and carries the policy's failure
            // action.
            return ComplianceTaskResult(
                ComplianceStatus.NON_COMPLIANT,
                context.getString(R.string.awsdk_non_compliance_error_msg_security_patch),
                taskName,
                securityPatchPolicy.failureAction)
        }
    }

    companion object {
        fun fromRule(rule: Rule): SecurityPatchComplianceTask {
            var securityPatchDate: Date? = null
            // If several values share this name, the last one wins; null rule_values leave the
            // date null.
            rule.rule_values?.forEach { ruleValue ->
                if (ruleValue.name == "SecurityPatchVersionDate") {
                    securityPatchDate = parseDate(ruleValue.value)
                }
            }
            return securityPatchDate?.let {
                SecurityPatchComplianceTask(SecurityPatchPolicy(it, rule.operator_type))
            } ?: run {
                SecurityPatchComplianceTask(null)
            }
        }
    }

    /**
     * fromRule never sets failureAction, so policies built from rules keep the null default.
     */
    data class SecurityPatchPolicy(
        val patchDate: Date,
        val versionOperator: Operators,
        val failureAction: ComplianceAction? = null)
}
