/*
 * Sets up the compliance manager with the Context, ComplianceScheduler and ComplianceStorage taken
 * from Koin, then registers one listener that acts on compliance results. Koin must be able to
 * supply those types before registerAndInitComplianceListeners is called. Once the SDK data model
 * is initialized, each result makes the listener check the result store and wipe the app through
 * an UnEnrollChain.
 */
package com.lanrilor.util

import android.content.Context
import com.lanrilor.core.compliance.ComplianceAction
import com.lanrilor.core.compliance.ComplianceConfiguration
import com.lanrilor.core.compliance.ComplianceResultListener
import com.lanrilor.core.compliance.ComplianceManager
import com.lanrilor.core.compliance.ComplianceResultStore
import com.lanrilor.core.compliance.ComplianceScheduler
import com.lanrilor.core.compliance.ComplianceStorage
import com.lanrilor.core.compliance.ComplianceTaskResult
import com.lanrilor.sdk.configuration.SecureChannelConfig
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel
import com.lanrilor.sdk.context.awsdkcontext.unenroll.UnEnrollChain
import com.lanrilor.sdk.shareddevice.ClearReasonCode
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.parameter.parametersOf

object AWSDKCompliance: KoinComponent {

    fun registerAndInitComplianceListeners() {
        val context = get<Context>()
        val scheduler = get<ComplianceScheduler>()
        val storage = get<ComplianceStorage>()

        // The inactivity feature flag is read from the secure channel flags, and it is false when
        // no flags are present.
        ComplianceManager.init(
            context,
            scheduler,
            storage,
            ComplianceConfiguration.Builder()
                    .setFeatureFlag("EnableInactivityComplianceFeature", (context as SecureChannelConfig).flags?.getBooleanFlag("enableInactiveCompliance") ?: false)
                    .build()
        )

        ComplianceManager.registerListener(object : ComplianceResultListener {
            override fun onComplianceResult(taskResult: ComplianceTaskResult) {
                // Results that arrive before the SDK data model is initialized are ignored.
                if (get<SDKDataModel>().isInitialized) {
                    when {
                        // The listener queries the store instead of using taskResult. Because WIPE
                        // is checked first, only the non-compliant wipe runs when both actions
                        // have stored results.
                        ComplianceResultStore.getResultsForAction(ComplianceAction.WIPE).isNotEmpty() -> {
                            AuditLog.debug("AWSDKCompliance", "Device unenrolling because of WIPE action")
                            val unEnrollChain = get<UnEnrollChain> {
                                parametersOf(null, ClearReasonCode.NON_COMPLIANT, false)
                            }
                            unEnrollChain.wipeApp()
                        }
                        ComplianceResultStore.getResultsForAction(ComplianceAction.WIPE_APP_DATA).isNotEmpty() -> {
                            AuditLog.debug("AWSDKCompliance", "Wiping App data because of WIPE APP action")
                            // This chain is built with APP_NOT_SUPPORTED and true, where the WIPE
                            // branch uses NON_COMPLIANT and false.
                            val unEnrollChain = get<UnEnrollChain> {
                                parametersOf(null, ClearReasonCode.APP_NOT_SUPPORTED, true)
                            }
                            unEnrollChain.wipeApp()
                        }
                    }
                }
            }
        })
    }
}
