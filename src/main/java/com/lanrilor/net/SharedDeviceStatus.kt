/*
 * Device check-in states read from a numeric string by position; text such as "5" or "x" yields
 * NotAvailable.
 */
package com.lanrilor.net

import androidx.annotation.Keep

@Keep
internal enum class SharedDeviceStatus {
    NotAvailable,
    CheckedIn,
    CheckedOut;

    companion object {
        fun fromValue(value: String): SharedDeviceStatus {
            return try {
                values()[value.toInt()]
            } catch (e: Exception) {
                NotAvailable
            }
        }
    }
}
