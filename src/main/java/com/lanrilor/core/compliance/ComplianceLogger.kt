/*
 * Writes compliance messages to Android's Log under one tag prefix, dropping any below the
 * configured minimum priority; each level helper passes its fixed priority to one shared filter.
 */
package com.lanrilor.core.compliance

import android.util.Log

internal object ComplianceLogger {
    /**
     * Read once on first use, so ComplianceManager.init must have set config before any logging,
     * and later config changes are not seen.
     */
    private val minLogLevel: Int = ComplianceManager.config.minLogLevel

    fun error(tag: String,
              message: String,
              e: Throwable? = null) {
        log(Log.ERROR, tag, message, e)
    }

    fun warn(tag: String,
             message: String,
             e: Throwable? = null) {
        log(Log.WARN, tag, message, e)
    }

    fun info(tag: String,
             message: String,
             e: Throwable? = null) {
        log(Log.INFO, tag, message, e)
    }

    fun debug(tag: String,
              message: String,
              e: Throwable? = null) {
        log(Log.DEBUG, tag, message, e)
    }

    fun verbose(tag: String,
                message: String,
                e: Throwable? = null) {
        log(Log.VERBOSE, tag, message, e)
    }

    private fun log(priority: Int, tag: String, message: String, e: Throwable?) {
        // Priorities rise from VERBOSE to ERROR, so with the default INFO minimum, debug and
        // verbose calls are dropped.
        if (priority >= minLogLevel) {
            val strTag: String = tagFor(tag)
            when (priority) {
                Log.VERBOSE -> Log.v(strTag, message, e)
                Log.DEBUG -> Log.d(strTag, message, e)
                Log.INFO -> Log.i(strTag, message, e)
                Log.WARN -> Log.w(strTag, message, e)
                Log.ERROR -> Log.e(strTag, message, e)
            }
        }
    }

    private fun tagFor(tag: String): String {
        // An empty tag gives AW_COMP alone; "Net" gives AW_COMP_Net.
        return if (tag.isEmpty()) ("AW_COMP") else "AW_COMP_$tag"
    }
}
