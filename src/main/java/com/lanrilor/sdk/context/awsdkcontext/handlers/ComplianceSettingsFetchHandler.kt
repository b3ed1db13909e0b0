/*
 * Chain step whose behaviour depends on whether the app's context implements
 * SDKLoginDataCollector. With a collector, restrictions and compliance run only for non-offline
 * login modes, and the chain proceeds at once. Without one, a warning is logged and the chain
 * proceeds only after fetchSettings calls back.
 */
package com.lanrilor.sdk.context.awsdkcontext.handlers

import com.lanrilor.core.compliance.AWComplianceHelper
import com.lanrilor.sdk.context.SDKContext
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel
import com.lanrilor.sdk.context.awsdkcontext.chain.SDKLoginDataCollector
import com.lanrilor.util.AuditLog
import app.task.SuccessCallback
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/**
 * Purpose - handles settings fetch and set, based on whether current mode is offline log in or not
 */
class ComplianceSettingsFetchHandler : SDKBaseHandler(), KoinComponent{

    override fun handle(dataModel: SDKDataModel?) {
        markStarted(dataModel)
        val sdkContext = get<SDKContext>()
        val complianceHelper = get<AWComplianceHelper>()

        if(sdkContext.getContext() is SDKLoginDataCollector){
            // An offline login skips the compliance call but still reaches proceed below.
            if(!sdkContext.isOfflineLogin((sdkContext.getContext() as SDKLoginDataCollector).getLoginMode())){
                complianceHelper.executeRestrictionsAndCompliance()
            }
            proceed(dataModel)
        }else{
            AuditLog.warn("ComplianceSettingsHandler","Application needs to implement SDKLoginDataCollector for compliance settings fetch scheduling to work")
            // Only onSuccess is overridden, so the chain moves on only if fetchSettings invokes
            // that callback; the Boolean result is ignored.
            sdkContext.fetchSettings(object : SuccessCallback<Boolean?> {
                override fun onSuccess(result: Boolean?) {
                    proceed(dataModel)
                }
            })
        }
    }

}
