package com.lanrilor.core.compliance

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Reads a rule's date value, "yyyy-MM-dd" as the security patch level is written; null when the
 * value is missing or not such a date.
 */
fun parseDate(value: String?): Date? {
    if (value.isNullOrBlank()) return null
    return try {
        SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(value)
    } catch (e: ParseException) {
        null
    }
}
