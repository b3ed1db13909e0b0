package com.lanrilor.core.compliance.policymodel

import com.lanrilor.core.compliance.CompliancePolicyResult
import com.lanrilor.core.compliance.ComplianceStatus
import com.squareup.moshi.JsonClass
import java.util.Date

/**
 * What the compliance report says of one policy: its status, which policy version was evaluated,
 * the action sets taken and why.
 */
@JsonClass(generateAdapter = true)
data class PolicyStatus(
    val compliance_status: ComplianceStatus,
    val policy_modified_on: Date,
    val policy_name: String,
    val policy_uuid: String,
    val action_sets: List<ActionSetTaken>,
    val reason_for_action: String? = null
) {
    companion object {
        /**
         * A non-compliant policy reports every action set it takes; other policies report none.
         */
        @JvmStatic
        fun getPolicyStatusFromResult(result: CompliancePolicyResult): PolicyStatus {
            val policy = result.policy
            val taken = if (result.status == ComplianceStatus.NON_COMPLIANT) {
                policy.action_sets.map { ActionSetTaken(it.action_set_uuid) }
            } else {
                emptyList()
            }
            return PolicyStatus(result.status, policy.last_updated_on, policy.name, policy.policy_uuid, taken,
                if (taken.isEmpty()) null else result.reason)
        }
    }
}
