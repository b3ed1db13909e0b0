package com.lanrilor.util;

import androidx.annotation.Nullable;

import java.util.Arrays;

/**
 * General utility methods for objects
 */
public class ObjectUtility {

    /**
     * Generate a hash code which is the composite of all the supplied objects
     * @param objects one or more objects that are included in the hash
     * @return the hash code
     */
    public static int hashObjects(@Nullable Object... objects) {
        // Order matters, and a null array hashes to 0. For example, (a, b) and (b, a) usually
        // differ.
        return Arrays.hashCode(objects);
    }

    /**
     * Null-safe compare of two objects for equality
     *
     * @param first first object
     * @param second second object
     * @return indication if they are equal or not
     */
    public static boolean objectsEqual(@Nullable Object first, @Nullable Object second) {
        // The identity check covers both being null. A null first with a non-null second is false.
        return (first == second) || (first != null && first.equals(second));
    }
}
