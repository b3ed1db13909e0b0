package com.lanrilor.sdk

/**
 * Task which triggers some function when the task is completed.
 * @param task task which triggers
 * @param callback function without input and void type
 */
internal class TaskWithCallback(private val task: Runnable, private val callback: () -> Void?) : Runnable {
    /**
     * The callback runs only if the task returns normally; an exception skips it.
     */
    override fun run() {
        task.run()
        callback.invoke()
    }

}
