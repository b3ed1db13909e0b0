package com.lanrilor.core.compliance

import com.lanrilor.core.compliance.policymodel.Policy

/**
 * The outcome of evaluating one policy of the compliance payload.
 */
class CompliancePolicyResult(val status: ComplianceStatus, val reason: String?, val policy: Policy)
