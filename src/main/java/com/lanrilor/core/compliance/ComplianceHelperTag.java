/*
 * Final class holding just one private log tag string constant.
 */
package com.lanrilor.core.compliance;

public final class ComplianceHelperTag {
    private static final String logTag = "AWComplianceHelper";
}
