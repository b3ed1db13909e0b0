package com.lanrilor.core.compliance;

/**
 * Constants for reporting configurations
 */
public final class ReportingConfig {
    /**
     * This counts attempts, not retries. It is private, so it is visible only here.
     */
    private static final int maxAttempts = 3;

    /** Log tag for AWReportingConfig related logs */
    private static final String logTag = "AWReportingConfig";
}
