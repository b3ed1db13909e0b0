/*
 * Chain step that marks itself started, resolves the CertificateManager through Koin, initializes
 * it in the calling thread and only then passes the data model on.
 */
package com.lanrilor.sdk.context.awsdkcontext.handlers

import com.lanrilor.sdk.certificate.CertificateManager
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

class CertificateInitHandler : SDKBaseHandler(), KoinComponent {

    override fun handle(dataModel: SDKDataModel) {
        markStarted(dataModel)

        val certificateManager = get<CertificateManager>()

        certificateManager.initialize()

        proceed(dataModel)
    }
}
