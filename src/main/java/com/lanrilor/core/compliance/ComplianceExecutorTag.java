/*
 * Final class whose only member is a private string constant named logTag.
 */
package com.lanrilor.core.compliance;

public final class ComplianceExecutorTag {
    private static final String logTag = "ComplianceExecutor";
}
