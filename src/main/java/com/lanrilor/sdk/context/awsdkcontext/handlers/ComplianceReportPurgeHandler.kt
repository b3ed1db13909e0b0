/*
 * Chain step that uploads and clears compliance reports; proceed runs only inside the completion
 * callback, so the chain waits for that work.
 */
package com.lanrilor.sdk.context.awsdkcontext.handlers

import com.lanrilor.core.compliance.ComplianceManager
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel

class ComplianceReportPurgeHandler : SDKBaseHandler() {
    override fun handle(dataModel: SDKDataModel?) {
        markStarted(dataModel)
        ComplianceManager.uploadReportsAndClear {
            proceed(dataModel)
        }
    }
}
