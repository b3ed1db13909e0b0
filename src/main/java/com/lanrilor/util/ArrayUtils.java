package com.lanrilor.util;

/**
 * Checks on arrays.
 */
public class ArrayUtils {

    public static boolean isEmpty(byte[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isEmpty(char[] array) {
        return array == null || array.length == 0;
    }

    public static char[] copy(char[] array) {
        return array == null ? null : array.clone();
    }
}
