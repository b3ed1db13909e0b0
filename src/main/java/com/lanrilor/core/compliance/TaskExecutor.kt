package com.lanrilor.core.compliance

import com.lanrilor.core.compliance.policymodel.Combination
import com.lanrilor.core.compliance.policymodel.CompliancePolicies
import com.lanrilor.core.compliance.policymodel.Policy
import com.lanrilor.core.compliance.policymodel.Rule
import com.lanrilor.core.compliance.task.AppInactivityComplianceTask
import com.lanrilor.core.compliance.task.AppVersionComplianceTask
import com.lanrilor.core.compliance.task.OSVersionComplianceTask
import com.lanrilor.core.compliance.task.SecurityPatchComplianceTask
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Runs compliance tasks, and evaluates the policies of a compliance payload, one at a time on a
 * background thread; the callback gets the results on that thread.
 */
internal object TaskExecutor {

    private const val TAG = "TaskExecutor"

    private val executor: ExecutorService = Executors.newSingleThreadExecutor()

    fun execute(task: ComplianceTask, callback: (ComplianceTaskResult) -> Unit) {
        executor.execute { callback(task.call()) }
    }

    fun execute(policies: CompliancePolicies, callback: (List<CompliancePolicyResult>) -> Unit) {
        executor.execute {
            callback(policies.policies.orEmpty().map { evaluate(it) })
        }
    }

    /**
     * A policy is non-compliant when its rules are not met: all of them for [Combination.ALL],
     * any one otherwise. A rule that cannot be evaluated makes the policy UNKNOWN unless the
     * others already decide it.
     */
    private fun evaluate(policy: Policy): CompliancePolicyResult {
        val rules = policy.rule_set.rules.orEmpty()
        val results = rules.map { evaluate(it) }
        val failed = results.filter { it.status == ComplianceStatus.NON_COMPLIANT }
        val unknown = results.any { it.status != ComplianceStatus.NON_COMPLIANT && it.status != ComplianceStatus.COMPLIANT }
        val status = when {
            results.isEmpty() -> ComplianceStatus.UNKNOWN
            policy.rule_set.combination == Combination.ALL ->
                if (failed.size == results.size) ComplianceStatus.NON_COMPLIANT
                else if (results.any { it.status == ComplianceStatus.COMPLIANT }) ComplianceStatus.COMPLIANT else ComplianceStatus.UNKNOWN
            failed.isNotEmpty() -> ComplianceStatus.NON_COMPLIANT
            unknown -> ComplianceStatus.UNKNOWN
            else -> ComplianceStatus.COMPLIANT
        }
        val reason = if (status == ComplianceStatus.NON_COMPLIANT) failed.mapNotNull { it.uiString }.joinToString("\n") else null
        ComplianceLogger.debug(TAG, "Policy ${policy.name}: $status")
        return CompliancePolicyResult(status, reason, policy)
    }

    private fun evaluate(rule: Rule): ComplianceTaskResult {
        val names = rule.rule_values.orEmpty().map { it.name }
        val task: ComplianceTask? = when {
            "DeviceOperatingSystem" in names -> OSVersionComplianceTask.fromRule(rule)
            "SecurityPatchVersionDate" in names -> SecurityPatchComplianceTask.fromRule(rule)
            "ApplicationVersion" in names -> AppVersionComplianceTask.fromRule(rule)
            "ApplicationInactivityDays" in names -> AppInactivityComplianceTask.fromRule(rule)
            else -> null
        }
        return try {
            task?.call() ?: ComplianceTaskResult(ComplianceStatus.UNKNOWN, null, names.joinToString(), null)
        } catch (e: Exception) {
            ComplianceLogger.error(TAG, "Rule $names could not be evaluated", e)
            ComplianceTaskResult(ComplianceStatus.UNKNOWN, e.message, names.joinToString(), null)
        }
    }
}
