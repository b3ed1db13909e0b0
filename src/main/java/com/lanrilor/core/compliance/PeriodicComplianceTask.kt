/*
 * Runs a compliance task again and again by rescheduling it after each run. call runs the base
 * task, then posts a delayed message on a main-looper Handler that is kept per taskName in a map
 * shared by all subclasses. When that message arrives, handleMessage passes the task to
 * ComplianceManager.executeTask. An intervalPeriod of zero or less ends the cycle and drops the
 * handler.
 */
package com.lanrilor.core.compliance

import android.os.Handler
import android.os.Looper
import android.os.Message

abstract class PeriodicComplianceTask : ComplianceTask(), Handler.Callback {

    /**
     * The same message code is used for every post and every removal.
     */
    private val what = 1000
    protected abstract var intervalPeriod: Long

    override fun handleMessage(message: Message?): Boolean {
        ComplianceManager.executeTask(this)
        return true
    }

    protected fun cancelSchedule() {
        synchronized(handlers) {
            if (handlers.containsKey(taskName)) {
                handlers[taskName]!!.removeMessages(what)
                // Removing the entry means the next call creates a fresh handler.
                handlers.remove(taskName)
            }
        }
    }

    override fun call(): ComplianceTaskResult {
        val result = super.call()
        synchronized(handlers) {
            val handler = if (handlers.containsKey(taskName)) {
                handlers[taskName]!!
            } else {
                Handler(Looper.getMainLooper(), this).also { handlers[taskName] = it }
            }
            // Clearing any pending message first means repeated calls leave at most one scheduled
            // run.
            handler.removeMessages(what)
            if (intervalPeriod > 0) {
                handler.sendEmptyMessageDelayed(what, intervalPeriod)
            } else {
                handlers.remove(taskName)
            }
            return result
        }
    }

    companion object {
        private val handlers = HashMap<String, Handler>()
    }
}
