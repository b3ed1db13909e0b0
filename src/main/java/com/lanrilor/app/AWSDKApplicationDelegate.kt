package com.lanrilor.app

import android.app.Application
import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatDelegate
import app.beacon.BeaconCallback
import com.lanrilor.bizlib.beacon.BeaconPayloadBuilder
import com.lanrilor.bizlib.beacon.ExtraDataBeacon
import com.lanrilor.bizlib.beacon.SdkBeacon
import com.lanrilor.bizlib.command.sdk.BaseCommandProcessor
import com.lanrilor.bizlib.command.CommandFactory
import com.lanrilor.bizlib.command.CommandSendThread
import com.lanrilor.bizlib.command.DefaultCommandFactory
import com.lanrilor.bizlib.command.SdkCommandSendThread
import com.lanrilor.bizlib.command.sdk.SdkCommandProcessor
import com.lanrilor.certpinning.repository.DbPinStore
import com.lanrilor.certpinning.repository.PinningStore
import com.lanrilor.clipboard.CopyPasteManager
import com.lanrilor.keymanagement.unifiedpin.api.KeyAccessor
import com.lanrilor.keymanagement.unifiedpin.api.PasscodeChangeSpec
import com.lanrilor.keymanagement.unifiedpin.api.UnifiedPinService2
import com.lanrilor.keymanagement.unifiedpin.escrow.EscrowKeyHandler
import com.lanrilor.keymanagement.unifiedpin.hwtoken.TokenCrypto
import com.lanrilor.keymanagement.unifiedpin.hwtoken.TokenStorage
import com.lanrilor.login.branding.BrandingManager
import com.lanrilor.login.branding.BrandingProvider
import com.lanrilor.net.HttpRequestUrl
import com.lanrilor.sdk.configuration.ConfigFlags
import com.lanrilor.sdk.configuration.DefaultFieldPopulator
import com.lanrilor.sdk.configuration.FieldPopulator
import com.lanrilor.sdk.context.SDKContextManager
import com.lanrilor.sdk.context.awsdkcontext.AwSdkContext
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel
import com.lanrilor.sdk.context.awsdkcontext.handlers.SDKBaseHandler
import com.lanrilor.sdk.p2p.P2PChannel
import com.lanrilor.sdk.p2p.SynchronizedChannelRegistry
import com.lanrilor.storage.PreferenceErrorListener
import com.lanrilor.util.AWSDKCompliance
import com.lanrilor.util.AuditLog
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/**
 * The SDK side of [AWApplication]: [initialize] starts Koin ([KoinModule.load]) and the SDK
 * context, then runs the application's own [AWSDKApplication.onPostCreate]. Every other call gets
 * the SDK's default; an application overrides in its [AWApplication] subclass what it wants
 * otherwise. Objects the SDK builds elsewhere are looked up in Koin.
 */
class AWSDKApplicationDelegate : KoinComponent {

    private lateinit var application: AWSDKApplication
    private val channels = SynchronizedChannelRegistry()
    private val flags = ConfigFlags()
    private var started = false
    private val commandSendThread: CommandSendThread by lazy { SdkCommandSendThread(getAwAppContext(), application) }
    private val commandProcessor: BaseCommandProcessor by lazy { SdkCommandProcessor(getAwAppContext()) }
    private val branding: BrandingProvider by lazy {
        BrandingManager(SDKContextManager.getInstance().configStore, get(), getAwAppContext(), application.isBrandingEnabled())
    }

    fun initialize(application: Application) {
        this.application = application as AWSDKApplication
        KoinModule.load(application)
        SDKContextManager.getInstance().init(application)
        AWSDKCompliance.registerAndInitComplianceListeners()
        started = true
        AuditLog.info(TAG, "SDK started for ${application.packageName}")
        this.application.onPostCreate()
    }

    /** The application's own start-up; nothing by default. */
    fun onPostCreate() = Unit

    fun isReady(): Boolean = started

    /** Drops the SDK context and Koin's objects and starts both again for the same application. */
    fun reset() {
        SDKContextManager.reset()
        SDKContextManager.getInstance().init(getAwAppContext())
        KoinModule.restartKoin()
    }

    fun getDelegate(): AWSDKApplication = application

    fun getAwAppContext(): Context = application as Context

    fun getMainLauncherIntent(): Intent? =
        getAwAppContext().packageManager.getLaunchIntentForPackage(getAwAppContext().packageName)

    fun getNotificationActivityIntent(): Intent = getMainLauncherIntent() ?: Intent()

    /** No caller reads this intent. */
    fun getIntent(): Intent = Intent()

    fun getNotificationIcon(): Int = getAwAppContext().applicationInfo.icon

    fun getIsStandAloneAllowed(): Boolean = false

    fun isAppProcess(): Boolean = getAwAppContext().isInProcess(getAwAppContext().packageName)

    fun getExtra(name: String, systemService: Any?): Any? = systemService

    fun registerChannel(channelIdentifier: String, channel: P2PChannel?) = channels.registerChannel(channelIdentifier, channel)

    // the unified PIN channels are found under their current ids (host and group id can change)
    fun getChannel(channelIdentifier: String): P2PChannel? = channels.getChannel(channelIdentifier)
        ?: listOf(getUnifiedPinService(), getPasscodeChangeSpec()).firstOrNull { it.id == channelIdentifier }

    fun removeChannel(channelIdentifier: String) = channels.removeChannel(channelIdentifier)

    fun refresh(packageName: String?) = channels.refresh(packageName)

    fun isAvailable(): Boolean = channels.isAvailable

    fun initService(channelIdentifier: String?) {
        AuditLog.debug(TAG, "service for channel $channelIdentifier")
    }

    fun getCommandFactory(): CommandFactory = DefaultCommandFactory()

    fun getCommandHandler(): BaseCommandProcessor = commandProcessor

    fun getSendThread(): CommandSendThread = commandSendThread

    fun getRequestor(): String = getAwAppContext().packageName

    fun getBeaconSettings(): BeaconCallback = SdkBeacon()

    fun createBuilder(tokens: Map<String, String>?): BeaconPayloadBuilder = ExtraDataBeacon(getAwAppContext(), tokens)

    fun getBrandingProvider(): BrandingProvider = branding

    fun isBrandingEnabled(): Boolean = false

    fun getHelper(): TokenStorage = get()

    fun getKeyAccessor(): KeyAccessor = get()

    fun getReceiver(): TokenCrypto = get()

    fun getPasscodeChangeSpec(): PasscodeChangeSpec = get()

    fun getUnifiedPinService(): UnifiedPinService2 = get()

    fun getEscrowKeyHandler(): EscrowKeyHandler = get()

    val copyPasteManager: CopyPasteManager
        get() = get()

    fun getRepository(): PinningStore = get<DbPinStore>()

    fun getAppHmac(): ByteArray = get<SDKDataModel>().secureData ?: ByteArray(0)

    fun getDeviceServiceUri(): HttpRequestUrl? = null

    fun getUrl(): String? = get<SDKDataModel>().serverUrl

    fun getBundleId(): String = getAwAppContext().packageName

    fun getConfigTypeId(): String = ""

    fun getApplicationConfigVersion(): String? = null

    fun getApplicationConfigType(): String? = null

    fun getFlags(): ConfigFlags? = flags

    fun getFieldPopulator(): FieldPopulator = DefaultFieldPopulator()

    fun isSecureChannelReady(): Boolean = false

    fun getAppTextEula(): String = ""

    fun getPassword(): ByteArray = ByteArray(0)

    fun getAppExtraSteps(chainCallBack: AwSdkContext.ResultCallback?): List<SDKBaseHandler> = emptyList()

    fun onPreferenceError(code: PreferenceErrorListener.PreferenceErrorCode, vararg errorMessage: String) {
        AuditLog.error(TAG, "preference error $code: ${errorMessage.joinToString()}")
    }

    fun onPreferenceWarning(code: PreferenceErrorListener.PreferenceErrorCode, vararg errorMessage: String) {
        AuditLog.warn(TAG, "preference warning $code: ${errorMessage.joinToString()}")
    }

    fun onKeysChanged(keySet: Set<String>?) {
        AuditLog.debug(TAG, "configuration keys changed: $keySet")
    }

    fun onTLSCertificateRotationRequired(host: String, certificateState: Int, certExpTime: Long) {
        AuditLog.info(TAG, "TLS certificate of $host needs rotation, state $certificateState, expires $certExpTime")
    }

    fun onRenewalStatusChanged(certAlias: String, renewalStatus: Int, timestamp: Long) {
        AuditLog.info(TAG, "certificate $certAlias renewal status $renewalStatus at $timestamp")
    }

    fun onPushMessageReceived(message: String) {
        AuditLog.info(TAG, "push message received")
    }

    fun isGeofencingSupported(): Boolean = false

    fun getMagCertificateEnable(): Boolean = false

    fun getScheduleSdkFetchTime(): Int = 0

    fun getSettingsFetchThresholdTimeInMillis(): Int = 0

    fun requiresSDKSettings(): Boolean = false

    fun shouldRegisterForSSO(): Boolean = false

    fun getNightMode(): Int = AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM

    private companion object {
        const val TAG = "AWSDKApplication"
    }
}
