package com.lanrilor.core.compliance.policymodel

import com.squareup.moshi.Json

/**
 * Whether a reported sample is the current state or one kept from a report that failed to send.
 */
enum class SampleType {
    @Json(name = "Current")
    CURRENT,
    @Json(name = "History")
    HISTORY
}
