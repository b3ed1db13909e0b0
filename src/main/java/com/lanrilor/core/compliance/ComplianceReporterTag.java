/*
 * Final class whose sole member is a private log tag string.
 */
package com.lanrilor.core.compliance;

public final class ComplianceReporterTag {
    private static final String logTag = "ComplianceReporter";
}
