/*
 * Lets every record through; BaseAppender uses it as its default filter.
 */
package com.lanrilor.log

internal object AcceptAllFilter : LogFilter {
    override fun shouldLog(level: Int, tag: String, msg: String, th: Throwable?): Boolean = true


}
