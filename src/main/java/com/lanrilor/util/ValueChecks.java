/*
 * Static null-safe checks: positive means strictly above zero, and non-empty means not null with a
 * length above zero.
 */
package com.lanrilor.util;

/**
 * Utility class for primitive value checks.
 *
 */
public class ValueChecks {
    public static boolean isPositive(int value) {
        return value > 0;
    }

    public static boolean isNonEmpty(String value) {
        return value != null && value.length() > 0;
    }

    public static boolean isNonEmpty(byte[] value) {
        return value != null && value.length > 0;
    }
}
