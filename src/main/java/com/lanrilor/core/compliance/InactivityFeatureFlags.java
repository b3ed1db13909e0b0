/*
 * Holds the public string key that names the inactivity compliance feature.
 */
package com.lanrilor.core.compliance;

import org.jetbrains.annotations.NotNull;

public final class InactivityFeatureFlags {
    @NotNull
    public static final String inactivityFeatureKey = "EnableInactivityComplianceFeature";
}
