/*
 * Declares the SDK context's state surface on top of the secure byte store it extends. It covers
 * enrollment, registration and compliance flags, server and session details, credentials and
 * tokens, passcode and unified PIN key material, EULA data, lock state and preferences. It holds
 * no logic, and implementations decide the storage. Several setters, reset and a few getters
 * declare IllegalAccessException and NoSuchMethodException, so callers of those must catch or
 * propagate both.
 */
package com.lanrilor.sdk.context.awsdkcontext;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.core.util.Pair;

import com.lanrilor.gateway.enums.ProxySetupType;
import com.lanrilor.keymanagement.unifiedpin.api.EscrowPayload;
import com.lanrilor.keymanagement.unifiedpin.hwtoken.UnifiedPinToken;
import com.lanrilor.login.LoginSettingsHelper;
import com.lanrilor.login.authmetadata.AuthMetaData;
import com.lanrilor.login.net.FetchEulaMessage;
import com.lanrilor.net.MDMStatusV1Message;
import com.lanrilor.sdk.context.SecureDataStore;
import com.lanrilor.sdk.context.awsdkcontext.config.ContextConfig;
import com.lanrilor.sdk.context.awsdkcontext.handlers.SDKBaseHandler;

import java.util.concurrent.TimeUnit;

@kotlin.Deprecated(message = "Marked as Deprecated, since because in next releases this interface will be marked as internal.")
public interface SDKDataModel extends SecureDataStore {
    boolean isEnrollmentComplete();

    boolean isDeviceRegistered();

    boolean isProxyEnabled();

    boolean isCertificateValid();

    boolean isSingleSignOnEnabled();

    long getLastCheckTime();

    boolean isCompliant();

    boolean isManaged();

    /**
     * This is one of several clearing members, along with clearCache, resetCredentials, reset and
     * clearData. The interface leaves the scope of each to the implementation, so check it before
     * choosing one.
     */
    void clearSession();

    boolean isBiometricEnabled();

    String getUserId();

    boolean isEulaAccepted();

    FetchEulaMessage.EulaContent getEulaDetails();

    int getLoginAttempts();

    int getServerPort();

    String getServerUrl();

    boolean isOffline();

    int getStatusValue();

    boolean isSslPinningEnabled();

    boolean isAppLocked();

    boolean isTokenValid();

    boolean isWipeRequested();

    String getAccessToken();

    boolean isInitialized();

    boolean isSecureChannel();

    AuthMetaData loadPasscodeRecord(char[] passcode, int keyStoreType);

    /**
     * The result is typed Object, so callers must cast it. The default is always passed as a
     * CharSequence, whatever type is stored.
     */
    Object lookupSetting(String key, CharSequence defaultValue);

    String getSessionId();

    void setLastCheckTime(long lastCheckInTime);

    void setUnifiedPinKey(UnifiedPinToken entry);

    void setEulaDetails(FetchEulaMessage.EulaContent eula) throws IllegalAccessException, NoSuchMethodException;

    void setManagedBy(MDMStatusV1Message.Response.ManagedBy managedBy);

    /**
     * Records where the server address came from. It is stored through setServerSource and read
     * back with getServerSource.
     */
    enum ServerSource {
        CHANNEL,
        USER_INPUT,
        ANCHOR,
        UNKNOWN
    }

    void setServerSource(ServerSource serverSource);

    void setProgressListener(SDKBaseHandler.ProgressListener listener);

    void setContextConfig(ContextConfig config);

    void setSessionId(String sessionId);

    void putString(String name, String value);

    void setEnrolled(boolean enrolled);

    void setCompliance(boolean compliant, boolean notify);

    /**
     * A char[] rather than a String lets the caller wipe the passcode array after use. The same
     * holds for getPasscode.
     */
    void setPasscode(char[] password);

    boolean checkPermission(Context context);

    /**
     * The interval is paired with its TimeUnit, so a caller passes, for example, 30 and
     * TimeUnit.MINUTES instead of converting the value first.
     */
    boolean isExpired(String value, long interval, TimeUnit timeUnit);

    char[] readSecret(int value);

    boolean isNotifyRequired();

    int getVersion();

    void setVersion(int version);

    void setExpiry(long expiry);

    void setServerUrl(String url);

    boolean isDirty();

    void setOfflineMode(boolean offlineMode);

    SharedPreferences getPreferences();

    void setLoginAttempts(int loginAttempts);

    void setUsername(String username);

    String getUsername();

    boolean canUseContext(Context context);

    void setEulaAccepted(boolean eulaAccepted) throws IllegalAccessException, NoSuchMethodException;

    boolean hasPermission(Context context);

    /**
     * This returns androidx.core.util.Pair, not the android.util.Pair used by ContextCallable, so
     * results cannot move between them without conversion.
     */
    Pair<String, String> getCredentials();

    ContextConfig getContextConfig();

    void setServerPort(int serverPort);

    void setAccessToken(String accessToken);

    void setSslPinning(boolean sslPinning);

    boolean isCompatibleWith(Context context);

    void resetCredentials();

    LoginSettingsHelper getLoginSettings();

    void setTimeoutSeconds(int timeoutSeconds);

    void setDeviceToken(String deviceToken);

    /**
     * This is one of three separate lock setters, with setAppLocked and setLocked, and each is its
     * own member.
     */
    void setSdkLocked(boolean locked);

    int getRetryCount();

    void setDebugMode(boolean debugMode);

    void setSecureChannel(boolean secureChannel);

    String getEnvironment();

    void setEnvironment(String environment);

    UnifiedPinToken getUnifiedPinKey();

    int getStatusCode();

    void setDomain(String domain);

    String getGroupId();

    /**
     * Declares the same reflection exceptions as reset, so callers must handle both of them.
     */
    void setAppLocked(boolean append) throws IllegalAccessException, NoSuchMethodException;

    boolean isRegistrationPending();

    void setLocale(String locale);

    void setTokenValid(boolean isTokenValid);

    boolean isReady();

    void refreshSession();

    boolean isSecureMode();

    void setProfileId(String profileId);

    void setTrusted(boolean trusted);

    int getPinLength();

    /** The console's theme type for the login screens; 1 is the secondary theme. */
    int getThemeType();

    boolean isSecondaryThemeEnabled();

    void setPinHash(String bytes);

    SDKBaseHandler.ProgressListener getProgressListener();

    void reset() throws IllegalAccessException, NoSuchMethodException;

    void setCertificate(String certificate);

    void setBiometricEnabled(boolean biometricEnabled);

    void setProxyEnabled(boolean proxyEnabled);

    ProxySetupType getProxyType();

    boolean isBiometricAvailable();

    String getEncryptedSecret() throws IllegalAccessException, NoSuchMethodException;

    String getLastError();

    void clearCache();

    MDMStatusV1Message.Response.ManagedBy getManagedBy();

    /**
     * Returns the EscrowPayload interface, whereas PasscodeDataSource.getEscrow returns
     * EscrowPayloadImpl.
     */
    EscrowPayload getKeyStoreEntry() throws IllegalAccessException, NoSuchMethodException;

    String getServerName();

    long getTimestamp();

    boolean isSdkUnlocked();

    String getLanguage();

    boolean isActive();

    boolean isAuthenticated();

    boolean isLockedSlaveApp();

    ServerSource getServerSource();

    int getErrorCode();

    long getLastSyncTime();

    boolean isPendingSync();

    boolean isProvisioned();

    char[] getPasscode();

    byte[] getHmac();

    byte[] getMasterHmac();

    /**
     * Only the master HMAC has a setter here. getHmac is read-only in this interface.
     */
    void setMasterHmac(byte[] masterHmac);

    LoginSettingsHelper getAccount();

    boolean isLoggedOut();

    void setWipeRequested(boolean wipeRequested);

    boolean arePoliciesAccepted();

    void lockSession();

    void setLocked(boolean locked);

    boolean isDeviceManaged();

    /**
     * This is kept separate from setLoginAttempts, and each member sets its own counter.
     */
    void setFailedAttempts(int failedAttempts);

    /**
     * The two boolean parameters are easy to swap: waitForKeyInit comes first and the status
     * second.
     */
    void setAuthenticated(boolean waitForKeyInit, boolean status);

    /**
     * This is another clearing member next to clearSession, clearCache and reset, and its scope is
     * set by the implementation.
     */
    void clearData();

}
