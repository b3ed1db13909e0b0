package com.lanrilor.core.compliance.policymodel;

import java.util.List;

/**
 * One rule of a policy: the values it names (what is checked, against which value) and the
 * comparison.
 */
public class Rule {
    public List<RuleValue> rule_values;
    public Operators operator_type;
}
