/*
 * Contract for a periodic check: whether it is enabled, its interval in milliseconds, and the
 * check itself.
 */
package com.lanrilor.core.compliance;

public interface ComplianceScheduler {
    boolean isEnabled();

    long getIntervalMillis();

    void runCheck();
}
