/*
 * Writes each record that passes a level filter to Android logcat. It replaces BaseAppender's log,
 * so no template or aggregator is used. The tag gets a fixed prefix, and the level picks the Log
 * method that is called.
 */
package com.lanrilor.log.logcat

import android.text.TextUtils
import android.util.Log
import com.lanrilor.log.BaseAppender
import com.lanrilor.log.LogLevel
import com.lanrilor.log.LogLevelFilter

class AndroidLogcatAppender constructor(filter: LogLevelFilter) : BaseAppender<Any, Any>(filter) {


    companion object {
        const val DEFAULT_TAG = "ExampleApp"
    }

    override fun isEnabled(): Boolean = true

    override fun getName(): String = "Android Logcat Appender"

    override fun log(level: Int, tag: String, msg: String, th: Throwable?) {

        if (!this.filter.shouldLog(level, tag, msg, th)) return

        // A tag of "net" becomes "ExampleApp_net", and an empty tag becomes just "ExampleApp".
        val rTag = if (TextUtils.isEmpty(tag)) DEFAULT_TAG else "${DEFAULT_TAG}_$tag"

        // Levels outside 2 to 7 match no branch and write nothing.
        when (level) {

            LogLevel.VERBOSE -> {
                Log.v(rTag, msg, th)
            }

            LogLevel.DEBUG -> {
                Log.d(rTag, msg, th)
            }

            LogLevel.INFO -> {
                Log.i(rTag, msg, th)
            }

            LogLevel.WARN -> {
                Log.w(rTag, msg, th)
            }

            LogLevel.ERROR -> {
                Log.e(rTag, msg, th)
            }

            LogLevel.ASSERT -> {
                Log.wtf(rTag, msg, th)
            }
            else -> {

            }
        }

    }
}
