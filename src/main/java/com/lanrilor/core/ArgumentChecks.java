/*
 * Static guards that throw IllegalArgumentException for a non-positive number, a null reference or
 * an empty string; requireNonEmpty runs the null check first.
 */
package com.lanrilor.core;

public class ArgumentChecks {
    public static void requirePositive(long value) {
        // Zero is rejected too, so the accepted range starts at 1.
        if (value <= 0) {
            throw new IllegalArgumentException("Argument must be positive.");
        }
    }

    public static void requireNonNull(Object obj) {
        if (obj == null) {
            throw new IllegalArgumentException("Argument can not be null.");
        }
    }

    public static void requireNonEmpty(String value) {
        requireNonNull(value);

        if ("".equals(value)) {
            throw new IllegalArgumentException("Argument can not be empty.");
        }
    }
}
