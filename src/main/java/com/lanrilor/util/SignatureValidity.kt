package com.lanrilor.util

/**
 * Signature validity can be valid, invalid or none
 *
 */
enum class SignatureValidity {
    VALID, INVALID, NONE;

    companion object {
        /**
         * Unknown or differently cased names yield null rather than an exception.
         */
        fun parseOrNull(string: String): SignatureValidity? {
            return try {
                valueOf(string)
            } catch (_: IllegalArgumentException) {
                null
            }
        }
    }
}
