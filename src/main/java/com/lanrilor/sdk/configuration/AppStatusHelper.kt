/*
 * Supports the app status feature. One call sends an app status request built from the stored
 * server URL and group id and returns the reply. The other reports whether the feature is switched
 * on in the app's metadata.
 */
package com.lanrilor.sdk.configuration

import android.content.Context
import androidx.annotation.WorkerThread
import com.lanrilor.net.AppStatusInfo
import com.lanrilor.net.AppStatusMessage
import com.lanrilor.sdk.AppInfoReader
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel
import com.lanrilor.util.AuditLog
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

internal object AppStatusHelper : KoinComponent {
    const val TAG = "AppStatusHelper"

    @WorkerThread
    @JvmStatic
    fun fetchAppStatus(context: Context): AppStatusInfo? {
        val sdkDataModel: SDKDataModel = get()
        val serverUrl = sdkDataModel.getServerUrl()
        val groupId = sdkDataModel.getGroupId()
        val message = AppStatusMessage(context, serverUrl, groupId)
        message.send()

        // The response is read only after send has returned, and it may be null.
        return message.getResponse()
    }

    @JvmStatic
    fun isAppStatusEnabled(): Boolean {
        // The flag is logged at debug level and then returned unchanged.
        val enabledFromJsonConfig = AppInfoReader.getMetaDataFlag(get(), "enableAppSupported")
        return enabledFromJsonConfig.also { enabled ->
            AuditLog.debug(TAG, "App status Feature enabled $enabled")
        }
    }
}
