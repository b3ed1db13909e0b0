package com.lanrilor.core.compliance.policymodel

import com.squareup.moshi.JsonClass
import java.util.Date

@JsonClass(generateAdapter = true)
data class Policy(
    val policy_uuid: String,
    val last_updated_on: Date,
    val name: String,
    val rule_set: RuleSet,
    val action_sets: List<ActionSet>
)
