/*
 * Holds one private model name string and has no other members.
 */
package com.lanrilor.util;

public final class SdkComplianceConstants {

    private static final String SDK_MODEL_NAME = "AWSDKCompliance";
}
