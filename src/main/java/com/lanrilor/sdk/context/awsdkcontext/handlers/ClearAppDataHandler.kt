/*
 * Chain step that clears app data for a given reason code. When the wipe is not local and the
 * context is a ChannelRegistry, it first gives the reason to the enterprise wipe channel and
 * pushes that channel's local data. Otherwise it only logs.
 */
package com.lanrilor.sdk.context.awsdkcontext.handlers

import android.content.Context
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel
import com.lanrilor.sdk.p2p.ChannelRegistry
import com.lanrilor.sdk.p2p.EnterpriseWipeChannel
import com.lanrilor.sdk.ServiceIntentHelper
import com.lanrilor.sdk.shareddevice.ClearReasonCode
import com.lanrilor.util.AuditLog

class ClearAppDataHandler(private val context: Context, private val clearReasonCode: ClearReasonCode, private val isLocalWipe: Boolean = false)  : SDKBaseHandler() {

    companion object {
        private var TAG = "appClearHandler"
    }

    override fun handle(dataModel: SDKDataModel) {
        AuditLog.info(TAG, "Clear App Data Handler Code: $clearReasonCode")
        if (!isLocalWipe) {
            if (context is ChannelRegistry) {
                // The channel id is built from this same context; if no channel is registered
                // under it, the push is skipped without any log.
                val channel: EnterpriseWipeChannel? = context.getChannel(EnterpriseWipeChannel.buildChannelId(context)) as EnterpriseWipeChannel?
                if (channel != null) {
                    channel.setClearReason(clearReasonCode)
                    channel.pushLocalData()
                }
            } else {
                AuditLog.info(TAG,"clear only app data")
            }
        } else {
            AuditLog.info(TAG,"clear only app data")
        }
        // Reached on every branch and after any channel push, so the clear reason is set on the
        // channel before app data is cleared.
        ServiceIntentHelper(context).clearAppData(clearReasonCode)
        proceed(dataModel)
    }
}
