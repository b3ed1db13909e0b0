/*
 * An abstract Android application base that satisfies AWSDKApplication by handing nearly every
 * call to one private AWSDKApplicationDelegate, created when the object is constructed and shared
 * by all members. Only getMainActivityIntent and the two SSL pinning failure callbacks have no
 * forwarding body, so concrete subclasses must supply them. Control enters through the final
 * onCreate, which runs the platform setup and then initialize(this), and initialize reaches the
 * delegate. getSystemService also passes every framework lookup through getExtra, so service
 * lookups on this context run through the delegate as well.
 */
package com.lanrilor.app

import android.app.Application
import android.content.Context
import android.content.Intent
import androidx.annotation.DrawableRes
import androidx.multidex.MultiDexApplication
import com.lanrilor.bizlib.beacon.BeaconPayloadBuilder
import app.beacon.BeaconCallback
import com.lanrilor.bizlib.command.CommandSendThread
import com.lanrilor.bizlib.command.CommandFactory
import com.lanrilor.bizlib.command.sdk.BaseCommandProcessor
import com.lanrilor.certpinning.repository.PinningStore
import com.lanrilor.clipboard.CopyPasteManager
import com.lanrilor.keymanagement.unifiedpin.api.KeyAccessor
import com.lanrilor.keymanagement.unifiedpin.api.PasscodeChangeSpec
import com.lanrilor.keymanagement.unifiedpin.api.UnifiedPinService2
import com.lanrilor.keymanagement.unifiedpin.escrow.EscrowKeyHandler
import com.lanrilor.keymanagement.unifiedpin.hwtoken.TokenCrypto
import com.lanrilor.keymanagement.unifiedpin.hwtoken.TokenStorage
import com.lanrilor.login.branding.BrandingProvider
import com.lanrilor.net.HttpRequestUrl
import com.lanrilor.sdk.configuration.ConfigFlags
import com.lanrilor.sdk.configuration.FieldPopulator
import com.lanrilor.sdk.context.awsdkcontext.AwSdkContext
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
     * Abstract with no delegate fallback, so every concrete subclass must return the intent
     * itself.
     */
    abstract override fun getMainActivityIntent(): Intent

    override fun getMainLauncherIntent(): Intent? = delegate.getMainLauncherIntent()

    override fun getNotificationActivityIntent(): Intent = delegate.getNotificationActivityIntent()

    override fun getHelper(): TokenStorage = delegate.getHelper()

    @DrawableRes
    override fun getNotificationIcon(): Int = delegate.getNotificationIcon()

    override fun getCommandFactory(): CommandFactory = delegate.getCommandFactory()

    override fun getIsStandAloneAllowed(): Boolean = delegate.getIsStandAloneAllowed()

    override fun getCommandHandler(): BaseCommandProcessor = delegate.getCommandHandler()

    override fun getSendThread(): CommandSendThread = delegate.getSendThread()

    override fun getBrandingProvider(): BrandingProvider = delegate.getBrandingProvider()

    override fun getIntent(): Intent = delegate.getIntent()

    override fun createBuilder(tokens: Map<String, String>?): BeaconPayloadBuilder = delegate.createBuilder(tokens)

    /**
     * getSystemService calls this with the name and the framework's possibly null result, and
     * returns whatever comes back. An override of getExtra in a subclass therefore changes what
     * every getSystemService caller on this context receives.
     */
    override fun getExtra(name: String, systemService: Any?): Any? =
        delegate.getExtra(name, systemService)

    /**
     * The channel table is kept by the delegate. Registering, looking up and removing all use the
     * identifier string unchanged, so the same string must be passed to each call.
     */
    override fun registerChannel(channelIdentifier: String, channel: P2PChannel?) {
        delegate.registerChannel(channelIdentifier, channel)
    }

    override fun getChannel(channelIdentifer: String): P2PChannel? = delegate.getChannel(channelIdentifer)

    override fun removeChannel(channelIdentifier: String) {
        delegate.removeChannel(channelIdentifier)
    }

    override fun getAppTextEula(): String = delegate.getAppTextEula()

    override fun getFieldPopulator(): FieldPopulator = delegate.getFieldPopulator()

    override fun getAwAppContext(): Context = delegate.getAwAppContext()

    override fun getKeyAccessor(): KeyAccessor = delegate.getKeyAccessor()

    override fun getReceiver(): TokenCrypto = delegate.getReceiver()

    override fun getPasscodeChangeSpec(): PasscodeChangeSpec = delegate.getPasscodeChangeSpec()

    override fun getUnifiedPinService(): UnifiedPinService2 = delegate.getUnifiedPinService()

    /**
     * Returns the result of the delegate's own getDelegate call rather than the private delegate
     * field.
     */
    override fun getDelegate(): AWSDKApplication = delegate.getDelegate()

    override fun getDeviceServiceUri(): HttpRequestUrl? = delegate.getDeviceServiceUri()

    override fun getPassword(): ByteArray = delegate.getPassword()

    override fun isAppProcess(): Boolean = delegate.isAppProcess()

    override fun getAppExtraSteps(chainCallBack: AwSdkContext.ResultCallback?): List<SDKBaseHandler> {
        return delegate.getAppExtraSteps(chainCallBack)
    }

    /**
     * onCreate reaches the delegate only through this method. A subclass that overrides initialize
     * must call super.initialize(application), or delegate.initialize never runs.
     */
    override fun initialize(application: Application) {
        delegate.initialize(application)
    }

    /**
     * The spread operator turns the received array back into separate vararg arguments, so the
     * delegate gets the same list of messages. Passing the array without it would not type-check
     * against a vararg String parameter.
     */
    override fun onPreferenceError(code: PreferenceErrorListener.PreferenceErrorCode, vararg errorMessage: String) {
        delegate.onPreferenceError(code, *errorMessage)
    }

    /**
     * Uses the same spreading as onPreferenceError so warnings reach the delegate with their
     * messages unchanged.
     */
    override fun onPreferenceWarning(code: PreferenceErrorListener.PreferenceErrorCode, vararg errorMessage: String) {
        delegate.onPreferenceWarning(code, *errorMessage)
    }

    override fun getEscrowKeyHandler(): EscrowKeyHandler = delegate.getEscrowKeyHandler()

    override fun onPostCreate() {
        delegate.onPostCreate()
    }

    // Routes the framework's service through getExtra before returning it.
    override fun getSystemService(name: String): Any? {
        // The framework lookup may return null for an unknown name. Both the name and that result
        // go to getExtra, and its return value is what callers receive, including the
        // isInProcess check when it runs on this context.
        return getExtra(name, super.getSystemService(name))
    }

    /**
     * The identifier is nullable here, unlike registerChannel and removeChannel, and is passed on
     * as is, including null.
     */
    override fun initService(channelIdentifier: String?) {
        delegate.initService(channelIdentifier)
    }

    override fun getConfigTypeId(): String = delegate.getConfigTypeId()

    override fun getApplicationConfigVersion(): String? = delegate.getApplicationConfigVersion()

    override fun getApplicationConfigType(): String? = delegate.getApplicationConfigType()

    override fun onKeysChanged(keySet: Set<String>?) {
        delegate.onKeysChanged(keySet)
    }

    /**
     * Subclasses must handle this themselves. serverCACert may be null, so implementations have to
     * check it before use.
     */
    abstract override fun onSSLPinningRequestFailure(host: String, serverCACert: X509Certificate?)

    /**
     * Also left to subclasses, with the same nullable certificate as the request failure callback.
     */
    abstract override fun onSSLPinningValidationFailure(host: String, serverCACert: X509Certificate?)

    override fun getRepository(): PinningStore = delegate.getRepository()

    override fun getFlags(): ConfigFlags? = delegate.getFlags()

    /**
     * The host, state code and expiry time are forwarded unchanged. This class does not interpret
     * certificateState or the units of certExpTime.
     */
    override fun onTLSCertificateRotationRequired(host: String, certificateState: Int, certExpTime: Long) {
        delegate.onTLSCertificateRotationRequired(host, certificateState, certExpTime)
    }

    override fun onPushMessageReceived(message: String) {
        delegate.onPushMessageReceived(message)
    }

    override fun isGeofencingSupported(): Boolean = delegate.isGeofencingSupported()

    override fun getAppHmac(): ByteArray = delegate.getAppHmac()

    override fun getBeaconSettings(): BeaconCallback = delegate.getBeaconSettings()

    override fun getRequestor(): String = delegate.getRequestor()

    override fun isBrandingEnabled(): Boolean = delegate.isBrandingEnabled()

    override fun getMagCertificateEnable(): Boolean = delegate.getMagCertificateEnable()

    override fun getScheduleSdkFetchTime(): Int = delegate.getScheduleSdkFetchTime()

    override fun getSettingsFetchThresholdTimeInMillis(): Int = delegate.getSettingsFetchThresholdTimeInMillis()

    /**
     * The getter runs on each access, so callers always get the delegate's current manager and no
     * copy is cached in this class.
     */
    override val copyPasteManager: CopyPasteManager
        get() = delegate.copyPasteManager

    override fun requiresSDKSettings(): Boolean = delegate.requiresSDKSettings()

    override fun shouldRegisterForSSO(): Boolean = delegate.shouldRegisterForSSO()

    override fun getNightMode(): Int = delegate.getNightMode()

    /**
     * A null packageName is passed straight to the delegate without any check here.
     */
    override fun refresh(packageName: String?) {
        delegate.refresh(packageName)
    }

    override fun isAvailable(): Boolean = delegate.isAvailable()

    override fun getUrl(): String? = delegate.getUrl()

    override fun getBundleId(): String = delegate.getBundleId()

    override fun isSecureChannelReady(): Boolean = delegate.isSecureChannelReady()

    override fun isReady(): Boolean = delegate.isReady()

    /**
     * Only the delegate's state is reset; this class keeps nothing of its own apart from the
     * delegate reference.
     */
    override fun reset() {
        delegate.reset()
    }

    /**
     * As with certificate rotation, the alias, status code and timestamp go to the delegate
     * without any checks.
     */
    override fun onRenewalStatusChanged(certAlias: String, renewalStatus: Int, timestamp: Long) {
        delegate.onRenewalStatusChanged(certAlias, renewalStatus, timestamp)
    }

    /**
     * This is final so the framework entry point always runs the platform setup and then the SDK
     * path. Subclasses hook in by overriding initialize(application) instead.
     */
    final override fun onCreate() {
        super.onCreate()
        // Passing this gives initialize the running Application instance. Because initialize is
        // open, a subclass override decides whether the delegate is initialized at all.
        initialize(this)
    }

}
