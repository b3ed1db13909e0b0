package com.lanrilor.core.compliance.policymodel

import com.squareup.moshi.Json

/**
 * How the rules of a rule set make the policy non-compliant: all of them, or any one.
 */
enum class Combination {
    @Json(name = "All")
    ALL,
    @Json(name = "Any")
    ANY,
    UNKNOWN
}
