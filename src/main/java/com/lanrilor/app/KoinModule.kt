package com.lanrilor.app

import android.app.Application
import android.content.Context
import com.lanrilor.apteligent.ApteligentServiceClient
import com.lanrilor.core.LanriLorDevice
import com.lanrilor.core.compliance.AWComplianceHelper
import com.lanrilor.core.compliance.ComplianceScheduler
import com.lanrilor.core.compliance.ComplianceStorage
import com.lanrilor.core.compliance.ComplianceReportMessage
import com.lanrilor.core.compliance.ReportingConfig
import com.lanrilor.core.security.CompromiseChecker
import com.lanrilor.core.security.CompromiseDetector
import com.lanrilor.crypto.openssl.OpenSslCrypto
import com.lanrilor.keymanagement.KeyUtils
import com.lanrilor.keymanagement.unifiedpin.PasscodeChangeChannel
import com.lanrilor.keymanagement.unifiedpin.UnifiedPinChannel
import com.lanrilor.keymanagement.unifiedpin.api.PasscodeChangeSpec
import com.lanrilor.keymanagement.unifiedpin.api.UnifiedPinService2
import com.lanrilor.keymanagement.unifiedpin.hwtoken.EscrowKeyManager
import com.lanrilor.keymanagement.unifiedpin.hwtoken.TokenCrypto
import com.lanrilor.keymanagement.unifiedpin.hwtoken.TokenStorage
import com.lanrilor.login.biometrics.BiometricUtility
import com.lanrilor.login.masterhmac.FetchCertificateTask
import com.lanrilor.login.masterhmac.PivdCertificateFetcher
import com.lanrilor.net.AnalyticsCredentialTokenMessage
import com.lanrilor.certpinning.repository.DbPinStore
import com.lanrilor.clipboard.CopyPasteManager
import com.lanrilor.keymanagement.unifiedpin.TokenKeyAccessor
import com.lanrilor.keymanagement.unifiedpin.api.KeyAccessor
import com.lanrilor.keymanagement.unifiedpin.escrow.DefaultEscrowKeyManager
import com.lanrilor.keymanagement.unifiedpin.escrow.EscrowKeyHandler
import com.lanrilor.revocationcheck.RevocationCheckManager
import com.lanrilor.sdk.certificate.CertificateFetchDetails
import com.lanrilor.sdk.certificate.CertificateManager
import com.lanrilor.sdk.certificate.CertificateProvider
import com.lanrilor.sdk.certificate.DefaultSCEPCertificateFetcher
import com.lanrilor.sdk.configuration.ComplianceSettingsMessage
import com.lanrilor.sdk.configuration.ConfigurationLoader
import com.lanrilor.sdk.context.SDKContext
import com.lanrilor.sdk.context.SDKContextManager
import com.lanrilor.sdk.context.SecureDataStore
import com.lanrilor.sdk.context.awsdkcontext.AwSdkContext
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModelImpl
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel
import com.lanrilor.sdk.context.awsdkcontext.unenroll.UnEnrollChain
import com.lanrilor.sdk.shareddevice.ClearReasonCode
import com.lanrilor.storage.CertificateDataStore
import com.lanrilor.storage.DefaultSDKKeyStore
import com.lanrilor.storage.SCEPInfoStore
import com.lanrilor.storage.SDKCertificateStore
import com.lanrilor.storage.databases.SecureDatabase
import com.lanrilor.storage.databases.SqlCipherDelegate
import com.lanrilor.storage.databases.UnSecureDB
import com.lanrilor.util.ApplicationLifecycleUtil
import com.lanrilor.util.AuditLog
import com.lanrilor.util.CertificateUtils
import com.lanrilor.util.ComplianceModel
import org.koin.android.ext.koin.androidContext
import org.koin.core.annotation.KoinInternal
import org.koin.core.context.GlobalContext
import org.koin.core.context.loadKoinModules
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.core.logger.Level
import org.koin.core.logger.Logger
import org.koin.core.qualifier.named
import org.koin.dsl.bind
import org.koin.dsl.module

/**
 * Common [Koin] [Module] class for initialising and providing Koin dependency injection for the lanrilor module.
 */
object KoinModule {

    private const val TAG = "DI"

    /**
     * All definitions provided by the lanrilor module.
     */
    private val appModules = module {
        single<SDKDataModel> {
            SDKDataModelImpl(androidContext())
        }
        single {
            AwSdkContext()
        }
        // A factory, so the UID is read again on every injection. It must be requested with
        // named(UDID).
        factory(named(UDID)) {
            LanriLorDevice.getAwDeviceUid(androidContext())
        }

        factory {
            AnalyticsCredentialTokenMessage()
        }

        single {
            ApteligentServiceClient()
        }
        factory {
            ApteligentServiceClient.Helper()
        }
        // A factory, so each injection gets the SDK context current at that moment rather than a
        // cached one.
        factory {
            SDKContextManager.getInstance()
        }

        // Callers pass parametersOf(eventName, message) in this order; the Android context is
        // added here.
        factory { (eventName: String, message: ByteArray) ->
            ComplianceSettingsMessage(eventName, message, androidContext())
        }

        factory { ComplianceSettingsMessage.ComplianceSettingsBuilder() } bind ComplianceSettingsMessage.Fetcher::class

        single {
            AWComplianceHelper()
        }

        factory { CompromiseChecker() }

        factory { CompromiseDetector() }

        // Parameters are positional: configKey, messageContent, then wsType.
        factory { (configKey: String, messageContent: ByteArray, wsType: String) ->
            ComplianceReportMessage(configKey, messageContent, wsType)
        }

        factory<SqlCipherDelegate> {
            SecureDatabase(get())
        }

        factory {
            CertificateUtils()
        }

        factory {
            OpenSslCrypto.getInstance(androidContext())
        }

        single {
            // Each get() is resolved by the type of its constructor parameter, so each of those
            // types needs a definition.
            RevocationCheckManager(
                androidContext(), get(), get(), get(), get()
            )
        }

        // Parameters are positional: callback, clearReasonCode, then willClearData. The Android
        // context and the fourth dependency come from Koin.
        factory { (callback: AwSdkContext.ResultCallback, clearReasonCode: ClearReasonCode, willClearData: Boolean) ->
            UnEnrollChain(this.androidContext(), get(), callback, clearReasonCode, willClearData)
        }

        factory<ComplianceStorage> {
            ReportingConfig()
        }

        single { CertificateDataStore() }

        factory {
            SDKCertificateStore(get())
        }

        single {
            CertificateManager(get())
        }

        single { DefaultSDKKeyStore(get()) }

        factory { SCEPInfoStore(get()) }

        single { DefaultSCEPCertificateFetcher() }

        factory { CertificateProvider() }

        factory { (sdkContext: SDKContext, scepUrl: String) ->
            PivdCertificateFetcher(sdkContext, scepUrl)
        }

        factory { (fetchDetails: CertificateFetchDetails, fetchRevCert: Boolean) ->
            FetchCertificateTask(fetchDetails, fetchRevCert)
        }

        // the secure data store is served by the SDK data model
        single<SecureDataStore> {
            // Both keys resolve to the one SDKDataModel single, so the SecureDataStore and the
            // SDKDataModel are always the same SDKDataModelImpl instance.
            get<SDKDataModel>()
        }

        factory {
            BiometricUtility()
        }

        factory {
            ConfigurationLoader(androidContext())
        }

        single {
            DbPinStore(androidContext())
        }

        single { ApplicationLifecycleUtil() }

        single<EscrowKeyHandler> { DefaultEscrowKeyManager() }

        single<KeyAccessor> { TokenKeyAccessor(androidContext()) }

        // the copy/paste policy reads the SDK settings current at each injection
        factory { CopyPasteManager(get<SDKContext>().configStore) }

        single<ComplianceScheduler> { ComplianceModel(get()) }

        factory { UnSecureDB.getInstance(androidContext()) }

        // the platform's token storage, chosen once (hardware backed where the key is in secure hardware)
        single<TokenStorage> { KeyUtils.getKeyStorage(androidContext(), androidContext().mainLooper) }

        single<TokenCrypto> { EscrowKeyManager(androidContext()) }

        single<UnifiedPinService2> { UnifiedPinChannel(androidContext()) }

        single<PasscodeChangeSpec> { PasscodeChangeChannel(androidContext()) }
    }

    private lateinit var application: Application

    /**
     * The [Koin] [Logger] instance used during the initialisation process.
     * This logger sends [Level.ERROR] logs to [AuditLog.warn] and [Level.INFO] logs to [AuditLog.debug];
     * every other level is ignored.
     */
    val koinLogger: Logger = object : Logger() {
        override fun log(level: Level, msg: String) {
            // Only ERROR and INFO are forwarded. ERROR is logged at warn level, and all other
            // levels are dropped.
            when (level) {
                Level.ERROR -> AuditLog.warn(TAG, msg)
                Level.INFO -> AuditLog.debug(TAG, msg)
                else -> Unit
            }
        }
    }

    /**
     * Load the [Koin] dependency injection [Module]s for the lanrilor module.
     * This will provide the [koinLogger] and an [Application] which is the Application Entrypoint to the system,
     * starting Koin first if it is not running yet.
     *
     * @param application The [Application] entrypoint to the system.
     */
    @OptIn(KoinInternal::class)
    fun load(application: Application) {
        this.application = application
        // A host app may already have started Koin; calling startKoin a second time throws in
        // Koin, so an existing application is reused instead.
        val koin = GlobalContext.getOrNull()
        if (koin == null) {
            startKoin {
                logger(koinLogger)
                androidContext(application)
            }
        } else {
            // The existing Koin's logger and Android context are replaced with this module's own.
            koin.setupLogger(koinLogger)
            koin.loadModules(listOf(module(override = true) {
                single<Context> { application }
                single { application }
            }))
        }
        // Loaded only after the Android context is set, because many definitions call
        // androidContext() when they are resolved.
        loadKoinModules(appModules)
    }

    /**
     * Closes the running Koin application and loads the modules again with the last loaded [Application].
     */
    fun restartKoin() {
        // Stopping closes Koin, which drops every single, so the singles are built again after the
        // reload.
        stopKoin()
        // Needs an earlier load(); otherwise the lateinit application throws
        // UninitializedPropertyAccessException. After stopKoin(), getOrNull() returns null, so
        // load() takes the startKoin branch.
        load(KoinModule.application)
    }

    /**
     * Qualifier name of the device UDID definition.
     */
    const val UDID = "udid"
}
