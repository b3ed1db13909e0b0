/*
 * Passes a record only when its level is at least the threshold, which defaults to WARN.
 */
package com.lanrilor.log

open class LogLevelFilter(var threshold: Int = LogLevel.WARN) : LogFilter {
    override fun shouldLog(level: Int, tag: String, msg: String, th: Throwable?): Boolean {
        return level >= threshold
    }
}
