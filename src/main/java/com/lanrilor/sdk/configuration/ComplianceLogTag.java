/*
 * Holds a single private constant tag string and exposes no members.
 */
package com.lanrilor.sdk.configuration;

public final class ComplianceLogTag {
    private static final String complianceTag = "ComplianceSettingsMessage";
}
