package com.lanrilor.core.compliance.policymodel;

import java.util.List;

/**
 * The compliance payload: the policies to evaluate.
 */
public class CompliancePolicies {
    public List<Policy> policies;
}
