/*
 * Final class declaring one private string constant named logTag.
 */
package com.lanrilor.core.compliance;

public final class RestrictionPolicyTag {
    private static final String logTag = "AWRestrictionPolicies";
}
