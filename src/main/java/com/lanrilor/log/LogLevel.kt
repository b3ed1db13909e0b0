/*
 * Integer log priorities from VERBOSE 2 up to ASSERT 7, matching android.util.Log, and nameOf
 * turns one into its name.
 */
package com.lanrilor.log

class LogLevel {
    companion object {
        const val VERBOSE = 2

        const val DEBUG = 3

        const val INFO = 4

        const val WARN = 5

        const val ERROR = 6

        const val ASSERT = 7

        @JvmStatic
        public fun nameOf(value: Int): String {
            return when (value) {
                VERBOSE -> "VERBOSE"
                DEBUG -> "DEBUG"
                INFO -> "INFO"
                WARN -> "WARN"
                ERROR -> "ERROR"
                ASSERT -> "ASSERT"
                else -> "UNKNOWN"
            }
        }
    }
}
