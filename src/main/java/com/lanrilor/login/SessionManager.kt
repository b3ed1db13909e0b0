package com.lanrilor.login

import android.app.Activity
import android.content.Context
import androidx.annotation.MainThread
import com.lanrilor.login.session.SessionManager as SDKSessionManagerInternal

/**
 * Entry point that hands routing and authentication state queries to the internal
 * session manager.
 */
class SessionManager
(context: Context) {

    // Every call below forwards to this object; this class keeps no state of its own.
    private val internalManager: SDKSessionManagerInternal = SDKSessionManagerInternal.getInstance(context)

    /**
     * Reads the authentication mode from the internal session manager.
     *
     * @return the current authentication mode
     */
    fun getAuthenticationMode(): String {
        return internalManager.authMode
    }

    /**
     * Routes the given activity according to the current authentication mode.
     *
     * @param activity the currently active activity
     */
    fun registerActivity(activity: Activity) {
        // Routing acts on the activity passed in, so pass the one currently in the foreground.
        internalManager.routeByAuthMode(activity)
    }

    /**
     * Checks the passcode state of the session.
     *
     * @param context the calling application's context
     */
    @MainThread
    fun initialize(context: Context) = internalManager.checkPasscode(context)

    /**
     * Gets the current state of the SDK authentication
     *
     * @return the current authentication state
     */
    fun getSessionState() = internalManager.authType

    /**
     * Checks if the current session is active and valid
     *
     * @return True if session is valid, otherwise false
     */
    fun isSessionActive() = internalManager.isSessionValid

    /**
     * Locks the session if needed.
     */
    fun logout() {
        // Logout only forwards to lockIfNeeded; this class clears no session data itself.
        internalManager.lockIfNeeded()
    }
}
