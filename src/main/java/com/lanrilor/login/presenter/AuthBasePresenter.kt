/*
 * Completes or abandons user authentication. The constructor gets the data model from Koin and
 * builds an InitTokenTask from the timeout, time unit and retry count stored in the P2P settings
 * under the unified-pin settings key. initSdk runs that task and either marks the user
 * authenticated or clears the stored token. clearAppData clears the session and then, after a
 * delay on the IO dispatcher, resolves an UnEnrollChain and wipes the app.
 */
package com.lanrilor.login.presenter

import android.content.Context
import com.lanrilor.keymanagement.unifiedpin.UnifiedPinUtils
import com.lanrilor.keymanagement.unifiedpin.api.UnifiedPinDependencies
import com.lanrilor.keymanagement.unifiedpin.task.InitTokenTask
import com.lanrilor.keymanagement.unifiedpin.hwtoken.TokenStorage
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel
import com.lanrilor.sdk.context.awsdkcontext.unenroll.UnEnrollChain
import com.lanrilor.sdk.p2p.P2PSettingsProvider
import com.lanrilor.sdk.shareddevice.ClearReasonCode
import com.lanrilor.util.AuditLog
import java.util.concurrent.Callable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

open class AuthBasePresenter {
    protected val context: Context
    protected val dataModel: SDKDataModel

    internal var tokenStorage: TokenStorage? = null

    constructor(context: Context) {
        this.context = context
        dataModel = org.koin.java.KoinJavaComponent.get(SDKDataModel::class.java)
        // tokenStorage stays null when the context does not implement UnifiedPinDependencies; on
        // failure, initSdk then has no token to clear.
        val unifiedPinDependencies = context as? UnifiedPinDependencies
        tokenStorage = unifiedPinDependencies?.helper
        val configPref = P2PSettingsProvider.get(context)
        val settingsKey: String = UnifiedPinUtils.getSettingsKey(context)
        val timeout = configPref.getTimeout(settingsKey)
        val timeUnit = configPref.getTimeUnit(settingsKey)
        val retryCount = configPref.getRetryCount(settingsKey)
        initTokenTask = InitTokenTask(
            context,
            timeout,
            timeUnit,
            retryCount,
            true,
            true
        )
    }

    private fun setUserAuthenticated() {
        // Resets the failed-attempt counter before setting the authenticated flag.
        dataModel.setFailedAttempts(0)
        dataModel.setAuthenticated(true, true)
    }

    /**
     * Assigned in the constructor; because it is an internal var, code in the same module can swap
     * in another Callable.
     */
    internal var initTokenTask: Callable<Boolean>

    fun initSdk(): Boolean {
        var isSuccessful = false
        try {
            // An exception counts as failure: isSuccessful stays false, a warning is logged and
            // the token is cleared.
            isSuccessful = initTokenTask.call()
        } catch (e: Exception) {
            AuditLog.warn("SDKAuthBasePresenter", "Error initializing SDK", e)
        }
        if (isSuccessful == false) {
            tokenStorage?.clearToken()
        } else {
            setUserAuthenticated()
        }
        return isSuccessful
    }

    fun clearAppData() {
        dataModel.clearSession()
        // A new scope is created on every call and is not tied to any lifecycle, so the wipe still
        // runs after the presenter is gone.
        val scope = CoroutineScope(Dispatchers.IO)
        scope.launch {
            delay(PresenterDelay.getDelay())
            org.koin.java.KoinJavaComponent.get<UnEnrollChain>(UnEnrollChain::class.java, null) {
                // Passes the reason code MAX_ATTEMPT_VIOLATION, and as the third argument the
                // negation of the stored "current_sso_status" flag, which is true when the flag is
                // absent.
                org.koin.core.parameter.parametersOf(
                    null,
                    ClearReasonCode.MAX_ATTEMPT_VIOLATION,
                    !dataModel.preferences
                        .getBoolean(
                            "current_sso_status",
                            false
                        )
                )
            }.wipeApp()
        }
    }
}
