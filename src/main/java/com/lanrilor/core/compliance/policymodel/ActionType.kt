package com.lanrilor.core.compliance.policymodel

import com.lanrilor.core.compliance.ComplianceAction
import com.squareup.moshi.Json

/**
 * The action a policy's action set takes when the policy is not met.
 */
enum class ActionType(private val complianceAction: ComplianceAction?) {
    @Json(name = "Block")
    BLOCK(ComplianceAction.BLOCK),
    @Json(name = "Wipe")
    WIPE(ComplianceAction.WIPE),
    @Json(name = "WipeAppData")
    WIPE_APP_DATA(ComplianceAction.WIPE_APP_DATA),
    UNKNOWN(null);

    fun getComplianceAction(): ComplianceAction? = complianceAction
}
