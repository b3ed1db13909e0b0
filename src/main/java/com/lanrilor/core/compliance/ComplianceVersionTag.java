/*
 * Final class containing only a private log tag string constant.
 */
package com.lanrilor.core.compliance;

public final class ComplianceVersionTag {
    private static final String logTag = "ComplianceVersion";
}
