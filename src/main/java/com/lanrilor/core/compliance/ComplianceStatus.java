/*
 * Compliance states, each with a numeric value and display text; Moshi reads and writes them in
 * JSON using the names in their Json annotations rather than the constant names.
 */
package com.lanrilor.core.compliance;

import androidx.annotation.Keep;

import com.squareup.moshi.Json;

import org.jetbrains.annotations.NotNull;

@Keep
public enum ComplianceStatus {
    /**
     * Values 1, 2, 4 and 8 are distinct powers of two, each using a single bit.
     */
    @Json(name = "Compliant")
    COMPLIANT(1, "Compliant"),
    @Json(name = "NonCompliant")
    NON_COMPLIANT(2, "Non-Compliant"),
    @Json(name = "Unknown")
    UNKNOWN(4, "Unknown"),
    @Json(name = "CompliantWithExceptions")
    COMPLIANT_WITH_EXCEPTION(8, "Compliant With Exceptions");

    private final int value;
    @NotNull
    private final String status;

    @NotNull
    public final String getStatus() {
        return this.status;
    }

    public final int getValue() {
        return this.value;
    }

    ComplianceStatus(int value, String status) {
        this.value = value;
        this.status = status;
    }
}
