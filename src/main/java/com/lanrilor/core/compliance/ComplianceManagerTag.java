/*
 * Final class declaring only a private log tag string.
 */
package com.lanrilor.core.compliance;

public final class ComplianceManagerTag {
    private static final String logTag = "ComplianceManager";
}
