/*
 * A bound Android service that lets in-process clients check whether the SDK has left its idle
 * state, trigger a credentials token fetch, and encrypt or decrypt tokens with the SDK's data
 * encryptor. Clients bind, receive the inner binder, and call getService to reach the service
 * instance directly. Every operation except the readiness check first requires the SDK to be
 * ready.
 */
package com.lanrilor.apteligent

import android.app.Service
import android.content.Intent
import android.os.Binder
import com.lanrilor.sdk.LanriLorSDKException
import com.lanrilor.sdk.context.SDKContext
import com.vmware.awapteligentbridge.IAWApteligentBinder
import com.vmware.awapteligentbridge.IAWApteligentService
import org.koin.android.ext.android.get
import org.koin.android.ext.android.inject

class AWApteligentService : Service(), IAWApteligentService {
    private val binder = AWApteligentBinder()

    private val sdkContext: SDKContext by inject()

    /**
     * Any state other than IDLE counts as ready.
     */
    override fun isSDKReady() = sdkContext.state != SDKContext.State.IDLE

    @Throws(LanriLorSDKException::class)
    override fun fetchLanrilorCredentialsToken() {
        // check throws IllegalStateException when the SDK is idle, before the helper is resolved
        // from Koin.
        check(isSDKReady()) { "SDK is not ready!" }
        get<ApteligentServiceClient.Helper>().fetchCredentialsToken()
    }

    override fun encryptToken(token: String?): ByteArray? {
        check(isSDKReady()) { "SDK is not ready!" }
        // Null or whitespace-only tokens return null without touching the encryptor.
        return if (token != null && !token.isBlank())
            sdkContext.dataEncryptor.encrypt(token)
        else null
    }

    override fun decryptToken(encryptedToken: ByteArray?): String? {
        check(isSDKReady()) { "SDK is not ready!" }
        // A null or zero-length array returns null instead of being decrypted.
        return if (encryptedToken != null && !encryptedToken.isEmpty())
            sdkContext.dataEncryptor.decrypt(encryptedToken)
        else null
    }

    override fun onBind(intent: Intent?): AWApteligentBinder {
        return binder
    }

    /**
     * As an inner class, the binder keeps a reference to its service, so getService returns that
     * same instance.
     */
    inner class AWApteligentBinder : Binder(), IAWApteligentBinder {
        override fun getService(): AWApteligentService = this@AWApteligentService
    }
}
