/*
 * Tracks whether the app has started and is in the foreground through activity lifecycle
 * callbacks, and keeps the last interaction time in shared preferences. After init registers the
 * callbacks, the first created activity publishes APP_START once, resume sets the foreground flag,
 * and pause clears it and stores the current time.
 */
package com.lanrilor.util

import android.app.Activity
import android.app.Application
import android.content.SharedPreferences
import android.os.Bundle
import com.lanrilor.sdk.context.SDKAction
import com.lanrilor.sdk.context.SDKContextManager
import text.codepoint.TextShifter
import java.lang.reflect.InvocationTargetException

internal class ApplicationLifecycleUtil {
    internal var isAppStarted = false
        private set
    internal var isAppInForeground = false
        private set
    private var lastAppInteractionTime: Long
    private val sharedPreferences = SDKContextManager.getInstance().getPreferences()


    init {
        // With nothing stored yet, the time this object was created is used.
        lastAppInteractionTime = sharedPreferences.getLong("last_app_interaction_time", System.currentTimeMillis())
    }

    internal fun getLastAppInteractionTime(): Long {
        // While in the foreground, the interaction is ongoing, so the current time is reported
        // instead of the stored pause time.
        return if (isAppInForeground) {
            System.currentTimeMillis()
        } else {
            lastAppInteractionTime
        }
    }

    private fun setLastAppInteractionTime(lastAppInteractionTime: Long) {
        // The editor comes from a method looked up by reflection under an encoded name
        val method = SharedPreferences::class.java.getMethod(TextShifter.shift("USWa", '\u00d9', '\u0001'))
        val editor = try {
            method.invoke(sharedPreferences)
        } catch (e: InvocationTargetException) {
            // The invoked method's own exception is rethrown unwrapped, so callers never see the
            // reflection wrapper.
            throw e.cause!!
        }
        (editor as SharedPreferences.Editor).putLong("last_app_interaction_time", lastAppInteractionTime).apply()
        // The field is set after apply() queues the write, so reads in this process see the new
        // time at once.
        this.lastAppInteractionTime = lastAppInteractionTime
    }

    internal fun init(application: Application) {
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                // isAppStarted is never reset, so APP_START is published only for the first
                // activity created after init.
                if (!isAppStarted) {
                    SDKContextManager.getInstance().getStateManager().publishAction(SDKAction.APP_START)
                    isAppStarted = true
                }
            }

            override fun onActivityStarted(activity: Activity) {}

            override fun onActivityResumed(activity: Activity) {
                isAppInForeground = true
            }

            override fun onActivityPaused(activity: Activity) {
                isAppInForeground = false
                // When switching activities, the old one pauses before the new one resumes, so a
                // time is recorded on each switch.
                setLastAppInteractionTime(System.currentTimeMillis())
            }

            override fun onActivityStopped(activity: Activity) {

            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

            }

            override fun onActivityDestroyed(activity: Activity) {

            }

        })
    }

}
