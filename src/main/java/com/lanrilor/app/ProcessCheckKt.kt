package com.lanrilor.app

import android.app.ActivityManager
import android.content.Context
import android.os.Process
import com.lanrilor.core.R

/**
 * Extension method to determine if the current process is the session data token process.
 *
 * @return True if the current process is the one responsible for storing session data tokens, otherwise false.
 */
fun Context.isSessionTokenProcess(): Boolean {
    // The single resource name is wrapped in an array so it can be spread into the vararg check.
    val process = arrayOf(getString(R.string.session_data_process))
    return isInProcess(*process)
}

/**
 * Extension method to check if the current process matches any of the specified process names.
 *
 * This method checks if the current process is included in the provided list of process names.
 *
 * @param processNames List of process names to check against the current process.
 * @return True if the current process matches any of the specified process names, otherwise false.
 */
fun Context.isInProcess(vararg processNames: String): Boolean {
    // This stays false when ActivityManager is unavailable, the process list is null, or no names
    // are given.
    var inProcess = false
    val pid = Process.myPid()
    val manager = getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
    val appProcesses = manager?.runningAppProcesses

    appProcesses?.forEach { appProcess ->
        processNames.forEach { processName ->
            if (appProcess.pid == pid && appProcess.processName == processName) {
                inProcess = true
            }
        }
    }
    return inProcess
}
