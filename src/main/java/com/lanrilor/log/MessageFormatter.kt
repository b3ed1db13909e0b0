/*
 * Turns a record into one string: the level number, tag and message joined by dashes, then a
 * newline and any stack trace.
 */
package com.lanrilor.log

open class MessageFormatter : LogSink<String> {

    override fun levelName(level: Int): String {
        return when (level) {

            2 -> "V"

            3 -> "D"

            4 -> "I"

            5 -> "W"

            6 -> "E"

            7 -> "ASSERT"

            else -> ""
        }

    }

    override fun log(level: Int, tag: String, msg: String, th: Throwable?): String {
        // The newline is added even when th is null, so level 5, tag net and msg down give
        // "5-net-down \n".
        val trace = "\n" + stackTraceToString(th)
        return "$level-$tag-$msg $trace"
    }

    override fun stackTraceToString(th: Throwable?): String {
        th?.let {
            return it.getStackTraceString()
        }
        return ""
    }
}
