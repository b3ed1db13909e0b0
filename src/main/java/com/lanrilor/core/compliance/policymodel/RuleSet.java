package com.lanrilor.core.compliance.policymodel;

import java.util.List;

/**
 * The rules of a policy and how they combine.
 */
public class RuleSet {
    public Combination combination;
    public List<Rule> rules;
}
