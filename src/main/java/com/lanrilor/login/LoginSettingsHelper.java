/*
 * Keeps the passcode and login settings in one process-wide instance. Each getInstance call
 * rebinds the context, configuration and token, then reloads the session metadata. That metadata
 * comes from the token when the token carries it, and otherwise from the receiver's stored
 * preferences. Getters answer from that AuthMetaData session when one is loaded, and otherwise
 * fall back to local fields and "PasscodePoliciesV2" configuration values. Setters write through
 * to the session, and persistSession saves it into a rebuilt token or into preferences, then
 * pushes local data over the app's P2P channel. A session whose policy type is 0 triggers key
 * rotation and clears the token-backed state.
 */
package com.lanrilor.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.lanrilor.keymanagement.unifiedpin.api.UnifiedPinDependencies;
import com.lanrilor.keymanagement.unifiedpin.hwtoken.EscrowKeyManager;
import com.lanrilor.keymanagement.unifiedpin.hwtoken.TokenCrypto;
import com.lanrilor.keymanagement.unifiedpin.hwtoken.TokenUtil;
import com.lanrilor.keymanagement.unifiedpin.hwtoken.UnifiedPinToken;
import com.lanrilor.keymanagement.unifiedpin.hwtoken.WrappedKeyMaterial;
import com.lanrilor.keymanagement.unifiedpin.UnifiedPinInitializer;
import com.lanrilor.keymanagement.unifiedpin.UnifiedPinUtils;
import com.lanrilor.login.authmetadata.AuthMetaData;
import com.lanrilor.login.authmetadata.PasscodeHistory;
import com.lanrilor.login.authmetadata.PasscodeMetadata;
import com.lanrilor.login.authmetadata.PasscodeSettingMetadata;
import com.lanrilor.login.passcodepolicy.PasscodeHistoryManager;
import com.lanrilor.login.passcodepolicy.PasscodePolicyChecker;
import com.lanrilor.sdk.configuration.DefaultValueStore;
import com.lanrilor.sdk.context.SDKContext;
import com.lanrilor.sdk.context.SDKContextException;
import com.lanrilor.sdk.context.SDKContextManager;
import com.lanrilor.sdk.context.awsdkcontext.AwSdkContext;
import com.lanrilor.sdk.context.awsdkcontext.PasscodeManager;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModelImpl;
import com.lanrilor.sdk.context.awsdkcontext.handlers.AnchorClearAppHandler;
import com.lanrilor.sdk.p2p.ChannelRegistry;
import com.lanrilor.sdk.p2p.P2PChannel;
import com.lanrilor.sdk.p2p.SsoStatusHandler;
import com.lanrilor.util.ArrayUtils;
import com.lanrilor.util.AuditLog;
import com.google.gson.Gson;
import text.codepoint.TextShifter;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class LoginSettingsHelper
{
    private static final String DEFAULT_APP_NAME = "LanriLor";
    private static final String LOG_TAG = "SDKLoginSettingsHelper";
    private static final String SEPARATOR = " ";
    /**
     * Shared instance created lazily by getInstance and dropped by rotateToDisabledKeys.
     */
    private static LoginSettingsHelper instance = null;
    private Context context;
    private DefaultValueStore configuration;
    private UnifiedPinToken profile;
    private PasscodePolicy passcodePolicy;
    private AuthMetaData session;
    private SDKDataModel dataModel;
    /**
     * Cached history manager, built only for a type-1 session with a token; loadSettings resets it
     * to null.
     */
    private PasscodeHistoryManager authenticator;
    /**
     * Cached policy checker for the session's passcode metadata; loadSettings resets it to null.
     */
    private PasscodePolicyChecker authInfo;
    /**
     * These four fields hold values used while no session is loaded. Each setter also copies its
     * value into the session when one exists, and getCurrentSession packs them into a synthesized
     * session.
     */
    private boolean ssoEnabled = false;
    private boolean passcodeRequired = false;
    private long lockTimeout = 0l;
    private int state = 0;
    
    private LoginSettingsHelper() {
    }
    
    /**
     * Copies every key field of the token (rs1, both encoded keys and labels, salt, pzlebox,
     * version) into a new WrappedKeyMaterial, replacing only the metadata and the last-change
     * time.
     */
    private UnifiedPinToken withMetadata(final UnifiedPinToken unifiedPinToken, final AuthMetaData authMetaData, final long lastChangeTimeInMilli) {
        return new WrappedKeyMaterial(unifiedPinToken.getRs1(), lastChangeTimeInMilli, unifiedPinToken.getEncodedKey(1), unifiedPinToken.getKeyLabel(1), unifiedPinToken.getDkSalt(), unifiedPinToken.getPzlebox(), authMetaData, unifiedPinToken.getEncodedKey(2), unifiedPinToken.getKeyLabel(2), unifiedPinToken.getVersion());
    }
    
    /**
     * The data model is created only when the instance is first built. Every call overwrites the
     * context, configuration and token and reruns loadSettings, so passing a different token
     * switches where the session is read from.
     */
    public static synchronized LoginSettingsHelper getInstance(final UnifiedPinToken unifiedPinToken, final DefaultValueStore defaultValueStore, final Context context) {
        if (LoginSettingsHelper.instance == null) {
            (LoginSettingsHelper.instance = new LoginSettingsHelper()).dataModel = new SDKDataModelImpl(context);
        }
        // The application context is stored because later code casts it to UnifiedPinDependencies,
        // ChannelRegistry and AwSdkContext.ChainContext.
        instance.context = context.getApplicationContext();
        instance.configuration = defaultValueStore;
        instance.profile = unifiedPinToken;
        instance.loadSettings();
        return LoginSettingsHelper.instance;
    }
    
    public static void initialize(final Context context) {
        new AnchorClearAppHandler(context).handle(new SDKDataModelImpl(context));
    }
    
    /**
     * Acts only when both keys are non-empty. Once rotateKeys succeeds, it clears the PIN service
     * and escrow handler, forgets the session, token, policy and lock timeout, and turns debug
     * mode on. If rotation throws, the exception is logged and none of those fields change.
     */
    private void rotateToDisabled(final byte[] escrowKey, final byte[] rootKey) {
        try {
            if (!ArrayUtils.isEmpty(escrowKey) && !ArrayUtils.isEmpty(rootKey)) {
                SDKContextManager.getInstance().rotateKeys(this.context, escrowKey, rootKey);
                ((UnifiedPinDependencies)this.context).getUnifiedPinService().clear();
                ((UnifiedPinDependencies)this.context).getEscrowKeyHandler().reset();
                this.session = null;
                this.profile = null;
                this.passcodePolicy = null;
                this.lockTimeout = 0l;
                this.dataModel.setDebugMode(true);
            }
        }
        catch (SDKContextException | IllegalArgumentException ex) {
            AuditLog.warn("SDKLoginSettingsHelper", "Rotation to disabled failed", ex);
        }
    }
    
    /**
     * If the current session is type 1 with a token, the current key plus the base64 salt, joined
     * by a space, is added to the cached history manager. The key is slot 1, or slot 2 when slot 1
     * is empty. The new session is returned but not stored in this object.
     */
    private AuthMetaData buildAuthMetaData(final char[] passcode, final int authType) {
        final PasscodeHistoryManager authenticator = this.getAuthenticator();
        if (this.profile != null && this.session != null && this.session.authType == 1) {
            String key;
            if (TextUtils.isEmpty(this.profile.getEncodedKey(1))) {
                key = this.profile.getEncodedKey(2);
            }
            else {
                key = this.profile.getEncodedKey(1);
            }
            authenticator.addEntry(key + " " + TokenUtil.encodeBase64Compact(this.profile.getDkSalt()));
        }
        PasscodeMetadata passcodeMetadata = null;
        // Passcode metadata is built only for type 1, so the passcode must be non-null then.
        // Complexity is 2 when it has both letters and digits, otherwise 1.
        if (authType == 1) {
            passcodeMetadata = new PasscodeMetadata(PasscodeManager.hasLetterAndDigit(passcode) ? 2 : 1, PasscodeManager.isSimplePasscode(passcode), passcode.length, TokenUtil.currentUtcMillis(), PasscodeManager.countSymbols(passcode));
        }
        // Uses the same argument order as getCurrentSession: SSO on, last auth time now, zero
        // offline attempts, and the passcode-set flag true only for type 1.
        return new AuthMetaData(authenticator.toPasscodeHistory(), passcodeMetadata, this.getPasscodePolicy().getPolicy(), authType, true, TokenUtil.currentUtcMillis(), 0, authType == 1, TokenUtil.currentUtcMillis(), this.context.getPackageName(), getAppLabel(this.context));
    }
    
    /**
     * With labelRes 0 the label comes from the non-localized label; otherwise it is loaded from
     * the string resource. An empty result becomes "LanriLor".
     */
    public static String getAppLabel(final Context context) {
        final ApplicationInfo applicationInfo = context.getApplicationInfo();
        String nonLocalizedLabel;
        if (applicationInfo.labelRes == 0) {
            nonLocalizedLabel = applicationInfo.nonLocalizedLabel.toString();
        }
        else {
            nonLocalizedLabel = context.getString(applicationInfo.labelRes);
        }
        String label = nonLocalizedLabel;
        if (TextUtils.isEmpty(label)) {
            label = "LanriLor";
        }
        return label;
    }
    
    public AuthMetaData createSession(final char[] passcode, final int authType) {
        return this.buildAuthMetaData(passcode, authType);
    }
    
    /**
     * Always stores a cleared token, but pushes local data and runs initialize only when a channel
     * is registered under the app's channel name.
     */
    public static void reinitialize(final Context context) {
        ((UnifiedPinDependencies)context).getHelper().storeToken(TokenUtil.createClearToken());
        final P2PChannel channel = ((ChannelRegistry)context).getChannel(UnifiedPinUtils.getChannelName(context));
        if (channel != null) {
            channel.pushLocalData();
            initialize(context);
        }
    }
    
    /**
     * A loaded session is returned as is. Otherwise a new one is built on each call from the
     * fallback fields and the configured policy, and it is never stored.
     */
    private AuthMetaData getCurrentSession() {
        AuthMetaData session;
        if (this.session != null) {
            session = this.session;
        }
        else {
            session = new AuthMetaData(this.getAuthenticator().toPasscodeHistory(), (this.getAuthInfo() == null) ? null : this.getAuthInfo().getMetadata(), this.getPasscodePolicy().getPolicy(), this.getAuthTypeValue(), this.ssoEnabled, this.lockTimeout, this.state, this.passcodeRequired, TokenUtil.currentUtcMillis(), this.context.getPackageName(), getAppLabel(this.context));
        }
        return session;
    }
    
    /**
     * Integer.MIN_VALUE marks a missing auth type and becomes 0; other ints pass through
     * unchanged. The timeout is divided by 60 with integer division, so 900 becomes 15 and 59
     * becomes 0.
     */
    private PasscodePolicy loadPasscodePolicy() {
        int authType = this.configuration.getInt("PasscodePoliciesV2", "AuthenticationType");
        if (authType == Integer.MIN_VALUE) {
            authType = 0;
        }
        return new PasscodePolicy(authType, this.configuration.getInt("PasscodePoliciesV2", "PasscodeMode"), this.configuration.getInt("PasscodePoliciesV2", "MaximumFailedAttempts"), this.configuration.getInt("PasscodePoliciesV2", "MinimumPasscodeLength"), this.configuration.getInt("PasscodePoliciesV2", "MinimumNumberComplexCharacters"), this.configuration.getBoolean("PasscodePoliciesV2", "AllowSimple"), this.configuration.getLong("PasscodePoliciesV2", "MaximumPasscodeAge"), this.configuration.getInt("PasscodePoliciesV2", "PasscodeHistory"), this.configuration.getLong("PasscodePoliciesV2", "PasscodeTimeout") / 60L);
    }
    
    /**
     * A non-empty "authType" preference string is parsed as AuthMetaData JSON and its authType is
     * returned. A missing or empty value returns 0.
     */
    public static int getAuthType() {
        try {
            final SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(SDKContextManager.getInstance().getContext());
            // SharedPreferences method resolved reflectively by an encoded name
            final Method method = SharedPreferences.class.getMethod(TextShifter.shiftIntern("", '\u00c6', '\0'), String.class, String.class);
            final Object[] args = { "authType", "" };
            Object invoke;
            try {
                invoke = method.invoke(defaultSharedPreferences, args);
            }
            catch (InvocationTargetException ex) {
                // Unwrapping the cause makes callers see the method's own exception rather than
                // the reflection wrapper.
                throw ex.getCause();
            }
            final String value = (String)invoke;
            if (!TextUtils.isEmpty(value)) {
                return new Gson().fromJson(value, AuthMetaData.class).authType;
            }
            return 0;
        }
        catch (Throwable thrown) {
            // Any throwable, checked or not, escapes unchanged without being declared.
            throw sneakyThrow(thrown);
        }
    }
    
    /**
     * Disabled means no session, or a session whose policy type is 0. An enabled result also turns
     * debug mode off, the reverse of what rotateToDisabled does.
     */
    private boolean checkAuthDisabled() {
        final boolean disabled = this.session == null || this.session.passcodePolicy.authenticationType == 0;
        if (!disabled) {
            this.dataModel.setDebugMode(false);
        }
        return disabled;
    }
    
    private void applyDisabledAuth() {
        // All three conditions must hold: auth is disabled, the receiver is ready, and the SDK is
        // not IDLE. Only then are the keys rotated, using the escrow key and the chain context's
        // password.
        if (this.checkAuthDisabled() && ((UnifiedPinDependencies)this.context).getReceiver().isReady() && SDKContextManager.getInstance().getState() != SDKContext.State.IDLE) {
            AuditLog.info("SDKLoginSettingsHelper", "SITHAuthentication type is set to 'Disabled'.");
            this.rotateToDisabled(EscrowKeyManager.readEscrowKey(this.context), ((AwSdkContext.ChainContext)this.context).getPassword());
        }
    }
    
    /**
     * Requires a non-null token, because withMetadata reads from it; every caller checks this
     * first. The same timestamp is saved in preferences and in the rebuilt token.
     */
    private void pushProfile() {
        final TokenCrypto receiver = ((UnifiedPinDependencies)this.context).getReceiver();
        final AuthMetaData currentSession = this.getCurrentSession();
        final long currentUtcMillis = TokenUtil.currentUtcMillis();
        final UnifiedPinToken token = this.withMetadata(this.profile, currentSession, currentUtcMillis);
        receiver.getPreferences().saveMetadata(currentSession);
        receiver.getPreferences().setTimestamp(currentUtcMillis);
        ((UnifiedPinDependencies)this.context).getHelper().storeToken(token);
    }
    
    private void loadSettings() {
        // Token metadata wins. Otherwise preferences are read, but only when the context provides
        // UnifiedPinDependencies, and no metadata leaves both session and policy null.
        if (this.profile == null || this.profile.getMetadata() == null) {
            final Context context = this.context;
            AuthMetaData authMetadata;
            if (context instanceof UnifiedPinDependencies) {
                authMetadata = ((UnifiedPinDependencies)context).getReceiver().getPreferences().getMetadata();
            }
            else {
                authMetadata = null;
            }
            if (authMetadata == null) {
                this.session = null;
                this.passcodePolicy = null;
            }
            else {
                this.session = authMetadata;
                this.passcodePolicy = new PasscodePolicy(this.session.passcodePolicy);
            }
        }
        else {
            this.session = this.profile.getMetadata();
            this.passcodePolicy = new PasscodePolicy(this.session.passcodePolicy);
        }
        // Runs after the session is loaded, because the disabled check reads it; a rotation here
        // can null the session, token and policy again.
        this.applyDisabledAuth();
        // Caches are cleared after loading so the next getters rebuild them from the new session.
        this.authInfo = null;
        this.authenticator = null;
    }
    
    public void rotateToDisabledKeys() {
        // Drops only the shared reference, so the next getInstance builds a fresh helper and data
        // model.
        LoginSettingsHelper.instance = null;
    }
    
    public void setState(final int state) {
        this.state = state;
        // The session is written and persisted only when the value differs, so repeating the same
        // value causes no save or channel push.
        if (this.session != null && this.session.currentOfflineAttempts != state) {
            this.session.currentOfflineAttempts = state;
            this.persistSession();
        }
    }
    
    public void setLockTimeout(final long lockTimeout, final boolean propagate) {
        this.lockTimeout = lockTimeout;
        if (this.session != null && this.session.lastUserAuthTime != lockTimeout) {
            this.session.lastUserAuthTime = lockTimeout;
            // true goes through persistSession, which saves and pushes over the channel. false
            // only rebuilds the token, and only when one exists; without a token the change stays
            // in memory.
            if (propagate) {
                this.persistSession();
            }
            else if (this.profile != null) {
                this.pushProfile();
            }
        }
    }
    
    public void updateConfiguration(final DefaultValueStore configuration) {
        try {
            // No effect while the SDK is IDLE or when the new configuration is empty.
            if (SDKContextManager.getInstance().getState() == SDKContext.State.IDLE) {
                return;
            }
            if (configuration.size() > 0) {
                this.configuration = configuration;
                // The policy is reloaded only with both a token and a session. A changed policy is
                // saved and then checked again for the disabled case.
                if (this.profile != null && this.session != null) {
                    this.passcodePolicy = this.loadPasscodePolicy();
                    final PasscodeSettingMetadata policy = this.passcodePolicy.getPolicy();
                    if (!policy.equals(this.session.passcodePolicy)) {
                        this.session.passcodePolicy = policy;
                        this.persistSession();
                        this.applyDisabledAuth();
                    }
                }
                // With SSO off, an editor obtained reflectively clears "current_sso_status" and
                // the SSO status handler is reset. With SSO on, the PIN initializer starts only
                // once the data model is initialized.
                if (!configuration.getBoolean("PasscodePoliciesV2", "EnableSingleSignOn")) {
                    final SharedPreferences sharedPreferences = SDKContextManager.getInstance().getPreferences();
                    // SharedPreferences method resolved reflectively by an encoded name
                    final Method declaredMethod = SharedPreferences.class.getMethod(TextShifter.shiftInternTriple("+)-7", 'p', '6', '\0'));
                    final Object[] args = new Object[0];
                    Object invoke;
                    try {
                        invoke = declaredMethod.invoke(sharedPreferences, args);
                    }
                    catch (InvocationTargetException ex) {
                        throw ex.getCause();
                    }
                    ((SharedPreferences.Editor)invoke).putBoolean("current_sso_status", false).apply();
                    SsoStatusHandler.clearSsoStatus(this.context);
                }
                else if (this.dataModel.isInitialized()) {
                    new UnifiedPinInitializer(this.context, this.dataModel, null).start();
                }
            }
        }
        catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }
    
    public void setPasscodeRequired(final boolean passcodeRequired) {
        this.passcodeRequired = passcodeRequired;
        if (this.session != null && this.session.isPasscodeSet != passcodeRequired) {
            this.session.isPasscodeSet = passcodeRequired;
            this.persistSession();
        }
    }
    
    public AuthMetaData getSession() {
        return this.getCurrentSession();
    }
    
    public void setSingleSignOn(final boolean ssoEnabled) {
        this.ssoEnabled = ssoEnabled;
        if (this.session != null && this.session.isUserAuthenticated != ssoEnabled) {
            this.session.isUserAuthenticated = ssoEnabled;
            this.persistSession();
        }
    }
    
    public int getAuthTypeValue() {
        if (this.session != null) {
            return this.session.authType;
        }
        // Without a session, a missing configured value or a valid certificate gives 0; otherwise
        // the configured type is returned.
        final int authType = this.configuration.getInt("PasscodePoliciesV2", "AuthenticationType");
        if (authType == Integer.MIN_VALUE || this.dataModel.isCertificateValid()) {
            return 0;
        }
        return authType;
    }
    
    public int getBiometricMode() {
        return SDKContextManager.getInstance().getPreferences().getInt("biometric_mode", 0);
    }
    
    /**
     * The session's offline attempt count wins over the local field, matching how setState writes
     * both.
     */
    public int getState() {
        if (this.session == null) {
            return this.state;
        }
        return this.session.currentOfflineAttempts;
    }
    
    public byte[] getKeyData() {
        return this.dataModel.getSecureData();
    }
    
    public long getLockTimeout() {
        if (this.session != null) {
            return this.session.lastUserAuthTime;
        }
        return this.lockTimeout;
    }
    
    public int getMaxFailedAttempts() {
        if (this.passcodePolicy != null) {
            return this.passcodePolicy.getMaxFailedAttempts();
        }
        // Falls back to the configuration, which may return its Integer.MIN_VALUE missing marker.
        return this.configuration.getInt("PasscodePoliciesV2", "MaximumFailedAttempts");
    }
    
    /**
     * Returns null without a session or without passcode metadata. The checker is cached until
     * loadSettings clears it.
     */
    public PasscodePolicyChecker getAuthInfo() {
        if (this.session != null) {
            final PasscodeMetadata passcodeMetadata = this.session.passcodeMetadata;
            if (passcodeMetadata != null) {
                if (this.authInfo == null) {
                    this.authInfo = new PasscodePolicyChecker(passcodeMetadata);
                }
                return this.authInfo;
            }
        }
        return null;
    }
    
    public PasscodeHistoryManager getAuthenticator() {
        // Only a type-1 session with a token gets the cached manager. Any other case gets a new
        // empty history on each call, so entries added to it are lost.
        if (this.profile != null && this.session != null && this.session.authType == 1) {
            if (this.authenticator == null) {
                this.authenticator = new PasscodeHistoryManager(this.session.passcodeHistory, this.getPasscodePolicy().getPasscodeHistory());
            }
            return this.authenticator;
        }
        return new PasscodeHistoryManager(new PasscodeHistory(new ArrayList<String>()), this.getPasscodePolicy().getPasscodeHistory());
    }
    
    public PasscodePolicy getPasscodePolicy() {
        if (this.passcodePolicy != null) {
            return this.passcodePolicy;
        }
        return this.loadPasscodePolicy();
    }
    
    public long getPasscodeTimeout() {
        if (this.passcodePolicy != null) {
            return this.passcodePolicy.getPasscodeTimeout();
        }
        // Divided by 60 in the same way as loadPasscodePolicy, so both paths report the same unit.
        return this.configuration.getLong("PasscodePoliciesV2", "PasscodeTimeout") / 60L;
    }
    
    public boolean requiresPin() {
        if (this.session != null) {
            // With a session, this is true only when the stored type is 2 while the policy asks
            // for type 1. Without a session, it is true whenever the policy type is 1.
            return this.session.authType == 2 && this.session.passcodePolicy.authenticationType == 1;
        }
        return this.getPasscodePolicy().getAuthType() == 1;
    }
    
    public boolean requiresPassword() {
        if (this.session != null) {
            // The mirror of requiresPin: true only when the stored type is 1 while the policy asks
            // for type 2.
            return this.session.authType == 1 && this.session.passcodePolicy.authenticationType == 2;
        }
        return this.getPasscodePolicy().getAuthType() == 2;
    }
    
    public boolean isPasscodeRequired() {
        if (this.session == null) {
            return this.passcodeRequired;
        }
        return this.session.isPasscodeSet;
    }
    
    /**
     * Checks the token's metadata, not this.session. No metadata counts as compliant, and so does
     * any type other than 1 or 2, such as 0.
     */
    public boolean isPolicyCompliant() {
        if (this.profile == null || this.profile.getMetadata() == null) {
            return true;
        }
        final AuthMetaData metadata = this.profile.getMetadata();
        final PasscodePolicy passcodePolicy = new PasscodePolicy(metadata.passcodePolicy);
        if (metadata.authType == 2) {
            // Type 2 is compliant only if the policy still asks for type 2.
            return passcodePolicy.getAuthType() == metadata.authType;
        }
        return metadata.authType != 1 || new PasscodePolicyChecker(metadata.passcodeMetadata).isPasscodeCompliant(passcodePolicy);
    }
    
    /**
     * Without a token, access is denied unless the auth type is 0. It is also denied when the
     * policy check fails, and otherwise it follows the user-authenticated flag or its fallback.
     */
    public boolean canAccess() {
        if (this.profile == null && this.getAuthTypeValue() != 0) {
            return false;
        }
        if (!this.isPolicyCompliant()) {
            return false;
        }
        if (this.session == null) {
            return this.ssoEnabled;
        }
        return this.session.isUserAuthenticated;
    }
    
    public void persistSession() {
        final TokenCrypto receiver = ((UnifiedPinDependencies)this.context).getReceiver();
        // With a token, the session goes into a rebuilt token. Without one, a null session returns
        // early and skips the channel push.
        if (this.profile != null) {
            this.pushProfile();
        }
        else {
            if (this.session == null) {
                return;
            }
            receiver.getPreferences().saveMetadata(this.getSession());
            receiver.getPreferences().setTimestamp(TokenUtil.currentUtcMillis());
        }
        final P2PChannel channel = ((ChannelRegistry)this.context).getChannel(UnifiedPinUtils.getChannelName(this.context));
        if (channel != null) {
            channel.pushLocalData();
        }
    }
    
    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the throwable leaves unchanged. Callers write
        // "throw sneakyThrow(...)" only so the compiler sees the method end.
        throw (T)thrown;
    }
    
}
