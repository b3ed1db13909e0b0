/*
 * Connects the SCEP component's logging interface to the SDK's AuditLog. Each SCEPLogger call goes
 * unchanged to the AuditLog method of the same severity: i, d, v, w and e map to info, debug,
 * verbose, warn and error. Every severity has the same five overloads: a plain message, a format
 * with one or two arguments, a message with a throwable, and a format with varargs. The adapter
 * keeps no state and does no filtering or formatting of its own.
 */
package com.lanrilor.sdk.certificate

import com.lanrilor.sdk.certificate.scep.logging.SCEPLogger
import com.lanrilor.util.AuditLog

internal class ScepLogAdapter : SCEPLogger {
    override fun i(tag: String, message: String) = AuditLog.info(tag, message)

    override fun i(tag: String, format: String, arg1: Any) = AuditLog.info(tag, format, arg1)

    override fun i(tag: String, format: String, arg1: Any, arg2: Any) = AuditLog.info(tag, format, arg1, arg2)

    /**
     * Throwable is more specific than Any, so a call that passes an exception as the third
     * argument binds to this overload and not to the one-argument format overload.
     */
    override fun i(tag: String, message: String, throwable: Throwable) = AuditLog.info(tag, message, throwable)

    /**
     * The spread operator passes the arguments on one by one. Without it, AuditLog would receive
     * the whole array as a single format argument.
     */
    override fun i(tag: String, format: String, vararg args: Any) = AuditLog.info(tag, format, *args)

    override fun d(tag: String, message: String) = AuditLog.debug(tag, message)

    override fun d(tag: String, format: String, arg1: Any) = AuditLog.debug(tag, format, arg1)

    override fun d(tag: String, format: String, arg1: Any, arg2: Any) = AuditLog.debug(tag, format, arg1, arg2)

    override fun d(tag: String, message: String, throwable: Throwable) = AuditLog.debug(tag, message, throwable)

    override fun d(tag: String, format: String, vararg args: Any) = AuditLog.debug(tag, format, *args)

    override fun v(tag: String, message: String) = AuditLog.verbose(tag, message)

    override fun v(tag: String, format: String, arg1: Any) = AuditLog.verbose(tag, format, arg1)

    override fun v(tag: String, format: String, arg1: Any, arg2: Any) = AuditLog.verbose(tag, format, arg1, arg2)

    override fun v(tag: String, message: String, throwable: Throwable) = AuditLog.verbose(tag, message, throwable)

    override fun v(tag: String, format: String, vararg args: Any) = AuditLog.verbose(tag, format, *args)

    override fun w(tag: String, message: String) = AuditLog.warn(tag, message)

    override fun w(tag: String, format: String, arg1: Any) = AuditLog.warn(tag, format, arg1)

    override fun w(tag: String, format: String, arg1: Any, arg2: Any) = AuditLog.warn(tag, format, arg1, arg2)

    override fun w(tag: String, message: String, throwable: Throwable) = AuditLog.warn(tag, message, throwable)

    /**
     * Warnings follow the same five-overload pattern as every other level, so adding a level means
     * adding all five forwards.
     */
    override fun w(tag: String, format: String, vararg args: Any) = AuditLog.warn(tag, format, *args)

    override fun e(tag: String, message: String) = AuditLog.error(tag, message)

    override fun e(tag: String, format: String, arg1: Any) = AuditLog.error(tag, format, arg1)

    override fun e(tag: String, format: String, arg1: Any, arg2: Any) = AuditLog.error(tag, format, arg1, arg2)

    override fun e(tag: String, message: String, throwable: Throwable) = AuditLog.error(tag, message, throwable)

    override fun e(tag: String, format: String, vararg args: Any) = AuditLog.error(tag, format, *args)
}
