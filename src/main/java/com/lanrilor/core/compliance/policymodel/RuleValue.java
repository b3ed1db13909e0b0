package com.lanrilor.core.compliance.policymodel;

public class RuleValue {
    public String name;
    public String value;
}
