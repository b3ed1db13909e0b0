/*
 * Final class containing one private string constant called logTag.
 */
package com.lanrilor.core.compliance;

public final class ComplianceReportMessageTag {
    private static final String logTag = "ComplianceRepMsg";
}
