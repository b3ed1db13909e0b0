package com.lanrilor.core.compliance.policymodel

import com.squareup.moshi.Json

/**
 * The comparison a policy rule applies between the device's value and the rule's value; [value]
 * is the operator as the compliance messages show it.
 */
enum class Operators(val value: String) {
    @Json(name = "LessThan")
    LESS_THAN("<"),
    @Json(name = "LessThanOrEqualTo")
    LESS_THAN_OR_EQUAL_TO("<="),
    @Json(name = "Is")
    IS("="),
    @Json(name = "IsNot")
    IS_NOT("!="),
    @Json(name = "GreaterThanOrEqualTo")
    GREATER_THAN_OR_EQUAL_TO(">="),
    @Json(name = "GreaterThan")
    GREATER_THAN(">"),
    @Json(name = "IsBefore")
    IS_BEFORE("before"),
    UNKNOWN("?")
}
