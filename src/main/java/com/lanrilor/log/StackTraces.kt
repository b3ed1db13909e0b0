package com.lanrilor.log

import java.io.PrintWriter
import java.io.StringWriter
import java.net.UnknownHostException

/**
 * Converts the stack trace to a string.
 * Returns an empty string when this throwable or any of its causes is an [UnknownHostException].
 */
public fun Throwable.getStackTraceString(): String {
    var currentThrowable: Throwable? = this
    // Walks the whole cause chain, so an UnknownHostException nested at any depth suppresses the
    // entire trace.
    while(currentThrowable != null){
        if (currentThrowable is UnknownHostException) {
            return ""
        }
        currentThrowable = currentThrowable.cause
    }
    val sw = StringWriter()
    val pw = PrintWriter(sw)
    printStackTrace(pw)
    pw.flush()
    pw.close()
    return sw.toString()
}
