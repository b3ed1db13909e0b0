package com.lanrilor.app

import android.app.Application
import android.content.Context
import android.content.Intent
import androidx.annotation.DrawableRes
import androidx.multidex.MultiDexApplication
import com.lanrilor.bizlib.beacon.BeaconEntity
import app.beacon.BeaconCallback
import com.lanrilor.bizlib.command.CommandSendThread
import com.lanrilor.bizlib.command.ICommandDefinitionFactory
import com.lanrilor.bizlib.command.chain.CommandProcessor
import com.lanrilor.certpinning.repository.CertPinRepository
import com.lanrilor.clipboard.CopyPasteManager
import com.lanrilor.crypto.MasterKeyManager
import com.lanrilor.keymanagement.unifiedpin.escrow.EscrowKeyManger
import com.lanrilor.keymanagement.unifiedpin.interfaces.TokenChangeChannel
import com.lanrilor.keymanagement.unifiedpin.interfaces.TokenChannel
import com.lanrilor.keymanagement.unifiedpin.interfaces.UnifiedPinInputManager
import com.lanrilor.keymanagement.unifiedpin.token.TokenFactory
import com.lanrilor.keymanagement.unifiedpin.hwtoken.TokenStorage
import com.lanrilor.login.branding.BrandingManager
import com.lanrilor.net.HttpServerConnection
import com.lanrilor.sdk.configuration.AppSettingFlags
import com.lanrilor.sdk.configuration.SettingsExtension
import com.lanrilor.sdk.context.awsdkcontext.SDKContextHelper
import com.lanrilor.sdk.context.awsdkcontext.handlers.SDKBaseHandler
import com.lanrilor.sdk.p2p.P2PChannel
import com.lanrilor.storage.PreferenceErrorListener
import java.security.cert.X509Certificate

/**
 *  Base abstract class for all android applications which consumes lanrilor SDK.
 */

abstract class AWApplication : MultiDexApplication(), AWSDKApplication {
    // Every AWSDKApplication call not implemented here is forwarded to this instance.
    private val delegate = AWSDKApplicationDelegate()

    /**
     * Subclasses must supply the main activity intent, because this class has no default for it.
     */
    abstract override fun getMainActivityIntent(): Intent

    override fun getMainLauncherIntent(): Intent? = delegate.getMainLauncherIntent()

    override fun getNotificationActivityIntent(): Intent = delegate.getNotificationActivityIntent()

    override fun getTokenStorage(): TokenStorage = delegate.getTokenStorage()

    @DrawableRes
    override fun getNotificationIcon(): Int = delegate.getNotificationIcon()

    override fun getCommandDefinitionFactory(): ICommandDefinitionFactory = delegate.getCommandDefinitionFactory()

    override fun getIsStandAloneAllowed(): Boolean = delegate.getIsStandAloneAllowed()

    override fun getCommandProcessor(): CommandProcessor = delegate.getCommandProcessor()

    override fun getCommandSendThread(): CommandSendThread = delegate.getCommandSendThread()

    override fun getBrandingManager(): BrandingManager = delegate.getBrandingManager()

    override fun getTokenFactory(): TokenFactory = delegate.getTokenFactory()

    override fun getBeaconEntity(tokens: Map<String, String>?): BeaconEntity = delegate.getBeaconEntity(tokens)

    override fun getAWSystemService(name: String, systemService: Any?): Any? =
        delegate.getAWSystemService(name, systemService)

    override fun registerChannel(channelIdentifier: String, channel: P2PChannel?) {
        delegate.registerChannel(channelIdentifier, channel)
    }

    override fun getChannel(channelIdentifer: String): P2PChannel? = delegate.getChannel(channelIdentifer)

    override fun unRegisterChannel(channelIdentifier: String) {
        delegate.unRegisterChannel(channelIdentifier)
    }

    override fun getAppTextEula(): String = delegate.getAppTextEula()

    override fun getSettingsExtension(): SettingsExtension = delegate.getSettingsExtension()

    override fun getAwAppContext(): Context = delegate.getAwAppContext()

    override fun getKeyManager(): MasterKeyManager? = delegate.getKeyManager()

    override fun getTokenChannel(): TokenChannel = delegate.getTokenChannel()

    override fun getUnifiedPinChangePinManager(): TokenChangeChannel = delegate.getUnifiedPinChangePinManager()

    override fun getUnifiedPinInputManager(): UnifiedPinInputManager = delegate.getUnifiedPinInputManager()

    override fun getDelegate(): AWSDKApplication = delegate.getDelegate()

    override fun getDeviceServiceUri(): HttpServerConnection? = delegate.getDeviceServiceUri()

    override fun getPassword(): ByteArray = delegate.getPassword()

    override fun isAppProcess(): Boolean = delegate.isAppProcess()

    override fun getAppExtraSteps(chainCallBack: SDKContextHelper.AWContextCallBack?): List<SDKBaseHandler> {
        return delegate.getAppExtraSteps(chainCallBack)
    }

    /**
     * Only the final onCreate() calls this, passing this instance. An override that skips super
     * never lets the delegate initialise.
     */
    override fun onCreate(application: Application) {
        delegate.onCreate(application)
    }

    override fun onPreferenceError(code: PreferenceErrorListener.PreferenceErrorCode, vararg errorMessage: String) {
        // The spread operator forwards the messages as separate vararg elements. Passing the array
        // itself would not compile against the vararg parameter.
        delegate.onPreferenceError(code, *errorMessage)
    }

    override fun onSDKException(code: PreferenceErrorListener.PreferenceErrorCode, vararg errorMessage: String) {
        // The spread operator forwards the messages as separate vararg elements here too.
        delegate.onSDKException(code, *errorMessage)
    }

    override fun getEscrowKeyManager(): EscrowKeyManger = delegate.getEscrowKeyManager()

    override fun onPostCreate() {
        delegate.onPostCreate()
    }

    // Routes the framework's service through getAWSystemService before returning it.
    override fun getSystemService(name: String): Any? {
        // The framework lookup may return null for an unknown name. Both the name and that result
        // go to getAWSystemService, and its return value is what callers receive, including the
        // isInProcess check when it runs on this context.
        return getAWSystemService(name, super.getSystemService(name))
    }

    override fun initService(channelIdentifier: String?) {
        delegate.initService(channelIdentifier)
    }

    override fun getSDKConfigType(): String = delegate.getSDKConfigType()

    override fun getApplicationConfigVersion(): String? = delegate.getApplicationConfigVersion()

    override fun getApplicationConfigType(): String? = delegate.getApplicationConfigType()

    override fun onConfigurationChanged(keySet: Set<String>?) {
        delegate.onConfigurationChanged(keySet)
    }

    /**
     * Pinning request failures are never sent to the delegate, so every subclass must decide how
     * to react to one.
     */
    abstract override fun onSSLPinningRequestFailure(host: String, serverCACert: X509Certificate?)

    /**
     * Validation failures also stay with the subclass. serverCACert may be null, so a handler must
     * not assume a certificate is present.
     */
    abstract override fun onSSLPinningValidationFailure(host: String, serverCACert: X509Certificate?)

    override fun getRepository(): CertPinRepository = delegate.getRepository()

    override fun getFlags(): AppSettingFlags? = delegate.getFlags()

    override fun onTLSCertificateRotationRequired(host: String, certificateState: Int, certExpTime: Long) {
        delegate.onTLSCertificateRotationRequired(host, certificateState, certExpTime)
    }

    override fun onSecureMessageReceived(message: String) {
        delegate.onSecureMessageReceived(message)
    }

    override fun isGeofencingSupported(): Boolean = delegate.isGeofencingSupported()

    override fun getAppHmac(): ByteArray = delegate.getAppHmac()

    override fun getBeaconCallback(): BeaconCallback = delegate.getBeaconCallback()

    override fun getRequestorId(): String = delegate.getRequestorId()

    override fun isInputLogoBrandable(): Boolean = delegate.isInputLogoBrandable()

    override fun getMagCertificateEnable(): Boolean = delegate.getMagCertificateEnable()

    override fun getScheduleSdkFetchTime(): Int = delegate.getScheduleSdkFetchTime()

    override fun getSettingsFetchThresholdTimeInMillis(): Int = delegate.getSettingsFetchThresholdTimeInMillis()

    /**
     * This getter has no backing field, so every read goes to the delegate and nothing is cached
     * here.
     */
    override val copyPasteManager: CopyPasteManager
        get() = delegate.copyPasteManager

    override fun requiresSDKSettings(): Boolean = delegate.requiresSDKSettings()

    override fun shouldRegisterForSSO(): Boolean = delegate.shouldRegisterForSSO()

    override fun getNightMode(): Int = delegate.getNightMode()

    /**
     * This is final so the framework entry point always runs the platform setup and then the SDK
     * path. Subclasses hook in by overriding onCreate(application) instead.
     */
    final override fun onCreate() {
        super.onCreate()
        // This runs after super.onCreate(), so the Application base setup is finished before the
        // delegate receives this instance.
        onCreate(this)
    }

}
