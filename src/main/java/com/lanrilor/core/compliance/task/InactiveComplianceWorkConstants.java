/*
 * Holds the public name string for the inactive compliance work.
 */
package com.lanrilor.core.compliance.task;

import org.jetbrains.annotations.NotNull;

public final class InactiveComplianceWorkConstants {
    @NotNull
    public static final String workName = "InactiveComplianceWork";
}
