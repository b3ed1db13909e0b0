/*
 * Two guards that throw while the shared SDK context reports the IDLE state and return silently in
 * every other state. They differ only in visibility and in the exception type.
 */
package com.lanrilor.util

import com.lanrilor.sdk.LanriLorSDKException
import com.lanrilor.sdk.SDKStatusCode
import com.lanrilor.sdk.context.SDKContext
import com.lanrilor.sdk.context.SDKContextException
import com.lanrilor.sdk.context.SDKContextManager

@Throws(SDKContextException::class)
internal fun checkSdkInitialized() {
    val sdkContext = SDKContextManager.getInstance()
    // Only IDLE counts as uninitialized, so any other state passes this check.
    if (sdkContext.getState() == SDKContext.State.IDLE) {
        throw SDKContextException("SDK not initialized!")
    }
}

@Throws(LanriLorSDKException::class)
fun requireSdkInitialized() {
    val sdkContext = SDKContextManager.getInstance()
    // Same IDLE check as above, but reported as an LanriLorSDKException with a status code.
    if (sdkContext.getState() == SDKContext.State.IDLE) {
        throw LanriLorSDKException(SDKStatusCode.SDK_CONTEXT_MANAGER_MUST_INIT_FIRST)
    }
}
