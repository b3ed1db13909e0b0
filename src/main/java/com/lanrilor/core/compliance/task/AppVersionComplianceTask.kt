/*
 * Checks the installed app's versionName against a required version taken from a policy rule.
 * fromRule builds the task with an AppVersionPolicy holding the rule's version value and operator.
 * executeTask reads the package info, compares the two versions through Version.isVersionCompliant
 * and builds a localized message used for either outcome. A task without a policy reports
 * COMPLIANT, and a failed package lookup is reported as NON_COMPLIANT with BLOCK.
 */
package com.lanrilor.core.compliance.task

import android.content.pm.PackageManager
import com.lanrilor.core.compliance.ComplianceAction
import com.lanrilor.core.compliance.ComplianceLogger
import com.lanrilor.core.compliance.ComplianceManager
import com.lanrilor.core.compliance.ComplianceStatus
import com.lanrilor.core.compliance.ComplianceTask
import com.lanrilor.core.compliance.ComplianceTaskResult
import com.lanrilor.core.compliance.Version
import com.lanrilor.core.compliance.R
import com.lanrilor.core.compliance.policymodel.Operators
import com.lanrilor.core.compliance.policymodel.Rule
import com.lanrilor.core.compliance.policymodel.RuleValue

/**
 * Logic and framework for Android App Version compliance evaluation task
 */
class AppVersionComplianceTask(private val appVersionPolicy: AppVersionPolicy?) :
    ComplianceTask() {
    override val taskName: String = "ApplicationVersion"

    override fun executeTask(): ComplianceTaskResult {
        return try {
            // This looks up the app's own package by its package name; a NameNotFoundException
            // from here lands in the catch below.
            val pInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            // A null policy comes from fromRule when the rule targets another ApplicationID.
            if (appVersionPolicy == null) {
                ComplianceLogger.debug(taskName, "No matched AppVersion policy")
                ComplianceTaskResult(
                    ComplianceStatus.COMPLIANT,
                    null,
                    taskName,
                    null
                )
            } else {
                val versionName = pInfo.versionName
                val requiredVersion = appVersionPolicy.version
                val operator = appVersionPolicy.versionOperator
                // Both versions are parsed from strings and passed installed first, required
                // second, together with the rule's operator.
                val compliance = Version.isVersionCompliant(
                    Version(versionName),
                    Version(requiredVersion),
                    operator,
                    true
                )
                // The same message serves as the success text and as the failure message.
                val complianceAppVersionMessage = String.format(
                    context.getString(
                        R.string.compliance_app_version_msg,
                        versionName,
                        operator.value,
                        requiredVersion
                    )
                )

                if (compliance) {
                    provideSuccessResult(complianceAppVersionMessage)
                } else {
                    // failureAction is null unless it was set when the policy was built, and
                    // fromRule never sets it.
                    ComplianceTaskResult(
                        status = ComplianceStatus.NON_COMPLIANT,
                        taskName =  taskName,
                        complianceActionEnum = appVersionPolicy.failureAction,
                        failureMessage = complianceAppVersionMessage
                    )
                }
            }
        } catch (nameNotFoundException: PackageManager.NameNotFoundException) {
            ComplianceLogger.error(taskName, "resolving packagemanager", nameNotFoundException)
            // A rule that cannot be evaluated is treated as failed and blocks, with the exception
            // message kept as detail.
            ComplianceTaskResult(
                status = ComplianceStatus.NON_COMPLIANT,
                taskName = taskName,
                complianceActionEnum = ComplianceAction.BLOCK,
                detailMessage = "Error: ${nameNotFoundException.message}",
                failureMessage = "Rule cannot be evaluated"
            )
        }
    }

    companion object {
        fun fromRule(rule: Rule): AppVersionComplianceTask? {
            //In case multiple rules of same type are sent, check if there is a match for current application.
            //Return a task without policy in case there isn't. This will just skip the rule and continue evaluation of other rules
            rule.rule_values?.forEach {
                if (it.name == "ApplicationID") {
                    // Any ApplicationID other than this app's package name yields a policy-less
                    // task, which executeTask reports as COMPLIANT; appContext must be set or the
                    // !! throws.
                    if (it.value != ComplianceManager.appContext!!.packageName) {
                        return AppVersionComplianceTask(null)
                    }
                }
            }

            // The last ApplicationVersion value wins and is paired with the rule's operator_type;
            // without one, fromRule returns null.
            val versionPolicy = rule.rule_values?.findLast { ruleValue: RuleValue -> ruleValue.name == "ApplicationVersion" }?.value?.let {
                AppVersionPolicy(it, rule.operator_type)
            }
            return versionPolicy?.let { AppVersionComplianceTask(it) }
        }
    }

    data class AppVersionPolicy(
        val version: String,
        val versionOperator: Operators,
        val failureAction : ComplianceAction? = null
    )
}
