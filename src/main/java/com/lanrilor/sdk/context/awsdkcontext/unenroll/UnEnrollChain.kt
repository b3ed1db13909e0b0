/*
 * Unenrolls the app by running a chain of handlers that ends with this object, whose own step
 * reports success to the optional callback. Both paths start by purging compliance reports. A
 * local wipe then only clears app data, while a console wipe first unenrolls from the console and
 * clears the anchor app.
 */
package com.lanrilor.sdk.context.awsdkcontext.unenroll

import android.content.Context
import com.lanrilor.app.RuntimeMarker
import com.lanrilor.sdk.context.awsdkcontext.AwSdkContext
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel
import com.lanrilor.sdk.context.awsdkcontext.handlers.AnchorClearAppHandler
import com.lanrilor.sdk.context.awsdkcontext.handlers.ClearAppDataHandler
import com.lanrilor.sdk.context.awsdkcontext.handlers.ComplianceReportPurgeHandler
import com.lanrilor.sdk.context.awsdkcontext.handlers.ConsoleUnEnrollHandler
import com.lanrilor.sdk.context.awsdkcontext.handlers.SDKBaseHandler
import com.lanrilor.sdk.shareddevice.ClearReasonCode
import com.lanrilor.util.AuditLog

@RuntimeMarker
open class UnEnrollChain @JvmOverloads constructor(private val context: Context,
                                                   private val dataModel: SDKDataModel,
                                                   private val callback: AwSdkContext.ResultCallback?,
                                                   private val code: ClearReasonCode,
                                                   private val isLocal: Boolean = false) : SDKBaseHandler() {

    /**
     * This is the last step in the chain. It ignores its data model and reports success with code
     * 0 only when a callback was supplied.
     */
    override fun handle(dataModel: SDKDataModel) {
        callback?.onSuccess(0, true)
    }

    open fun wipeApp() {
        AuditLog.info("UnEnrollChain", "Wiping app. Is local: $isLocal")
        val logReportPurge = ComplianceReportPurgeHandler()

        // This object is linked last in both branches, so success is reported only if every
        // earlier handler passes control along.
        val nextChain =
             if(isLocal) ClearAppDataHandler(context, code, isLocal).setNext(this)
             else
                 ConsoleUnEnrollHandler(context).setNext(
                      AnchorClearAppHandler(context).setNext(
                          ClearAppDataHandler(context, code).setNext(this)))

        // The purge handler runs first, so it runs before either branch, and it starts the chain
        // with the stored data model.
        logReportPurge.setNext(nextChain).handle(dataModel)
    }
}
