/*
 * Holds one private model name string and has no other members.
 */
package com.lanrilor.util;

public final class ComplianceModelConstants {
    private static final String MODEL_NAME = "AWCompliance model";
}
