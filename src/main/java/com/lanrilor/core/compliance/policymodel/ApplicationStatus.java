package com.lanrilor.core.compliance.policymodel;

import java.util.List;

/**
 * One compliance report sample of the application: its policies' statuses, or the reason the
 * compliance payload could not be read.
 */
public class ApplicationStatus {
    public List<PolicyStatus> policies;
    public String compliance_bad_payload_parsing;
    public SampleType compliance_sample_type = SampleType.CURRENT;

    public ApplicationStatus(List<PolicyStatus> policies) {
        this.policies = policies;
    }

    public ApplicationStatus(String compliance_bad_payload_parsing) {
        this.compliance_bad_payload_parsing = compliance_bad_payload_parsing;
    }
}
