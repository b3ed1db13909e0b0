/*
 * Final class with a single private constant named as a log tag.
 */
package com.lanrilor.core.compliance;

public final class ComplianceLogTag {
    private static final String logTag = "AW_COMP";
}
