package com.lanrilor.sdk.context.awsdkcontext;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.core.util.Pair;

import com.lanrilor.gateway.enums.ProxySetupType;
import com.lanrilor.keymanagement.unifiedpin.api.EscrowPayload;
import com.lanrilor.keymanagement.unifiedpin.hwtoken.UnifiedPinToken;
import com.lanrilor.login.LoginSettingsHelper;
import com.lanrilor.login.authmetadata.AuthMetaData;
import com.lanrilor.login.net.FetchEulaMessage;
import com.lanrilor.login.passcodepolicy.LoginAuthStore;
import com.lanrilor.net.MDMStatusV1Message;
import com.lanrilor.sdk.context.SDKContextManager;
import com.lanrilor.sdk.context.awsdkcontext.config.ContextConfig;
import com.lanrilor.sdk.context.awsdkcontext.handlers.SDKBaseHandler;
import com.lanrilor.storage.PreferenceKeys;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.TimeUnit;

/**
 * The login chain's data model: values that outlive the chain go into the SDK's preferences
 * (under the {@link PreferenceKeys} the rest of the SDK reads), the rest live for this model.
 */
public class SDKDataModelImpl implements SDKDataModel {

    private static final String KEY_ENROLLED = "enrollment_complete";
    private static final String KEY_DEVICE_TOKEN = "device_token";
    private static final String KEY_COMPLIANT = "is_compliant";
    private static final String KEY_EULA_ACCEPTED = "eula_accepted";
    private static final String KEY_SERVER_PORT = "server_port";
    private static final String KEY_THEME_TYPE = "theme_type";
    private static final String KEY_SECONDARY_THEME = "secondary_theme_enabled";
    private static final String KEY_LAST_CHECK_TIME = "last_check_time";
    private static final String KEY_SSL_PINNING = "ssl_pinning";
    private static final String KEY_APP_LOCKED = "app_locked";
    private static final String KEY_SDK_LOCKED = "sdk_locked";
    private static final String KEY_DATA_VERSION = "data_model_version";
    private static final String KEY_ENVIRONMENT = "environment";
    private static final String KEY_DOMAIN = "domain";
    private static final String KEY_LOCALE = "locale";
    private static final String KEY_PROFILE_ID = "profile_id";
    private static final String KEY_CERTIFICATE = "certificate";
    private static final String KEY_PROXY_ENABLED = "proxy_enabled";
    private static final String KEY_TIMEOUT_SECONDS = "timeout_seconds";
    private static final String KEY_PIN_HASH = "pin_hash";
    private static final String KEY_SECURE_DATA = "secure_data";
    private static final String KEY_SECURE_BACKUP = "secure_backup";
    private static final String KEY_SECURE_EXPIRY = "secure_expiry";
    private static final String KEY_WIPE_REQUESTED = "wipe_requested";

    private final Context context;
    private ContextConfig contextConfig;
    private UnifiedPinToken unifiedPinKey;
    private FetchEulaMessage.EulaContent eulaDetails;
    private String sessionId;
    private String accessToken;
    private char[] passcode;
    private int loginAttempts;
    private int retryCount;
    private boolean tokenValid;
    private boolean offlineMode;
    private boolean debugMode;
    private boolean trusted;
    private boolean dirty;
    private boolean notifyRequired;
    private ServerSource serverSource = ServerSource.UNKNOWN;

    public SDKDataModelImpl() {
        this(SDKContextManager.getInstance().getContext());
    }

    public SDKDataModelImpl(Context context) {
        this.context = context;
    }

    @Override
    public SharedPreferences getPreferences() {
        return SDKContextManager.getInstance().getPreferences();
    }

    private String getString(String key) {
        return getPreferences().getString(key, "");
    }

    private void put(String key, String value) {
        getPreferences().edit().putString(key, value).apply();
        dirty = true;
    }

    private void put(String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).apply();
        dirty = true;
    }

    private void put(String key, int value) {
        getPreferences().edit().putInt(key, value).apply();
        dirty = true;
    }

    private void put(String key, long value) {
        getPreferences().edit().putLong(key, value).apply();
        dirty = true;
    }

    // server details: putString(url, group) and getCredentials() read the same two values

    @Override
    public void putString(String name, String value) {
        getPreferences().edit().putString(PreferenceKeys.KEY_HOST, name)
                .putString(PreferenceKeys.KEY_GROUP_ID, value).apply();
        dirty = true;
    }

    @Override
    public Pair<String, String> getCredentials() {
        return new Pair<>(getString(PreferenceKeys.KEY_HOST), getString(PreferenceKeys.KEY_GROUP_ID));
    }

    @Override
    public void resetCredentials() {
        getPreferences().edit().remove(PreferenceKeys.KEY_HOST).remove(PreferenceKeys.KEY_GROUP_ID)
                .remove(PreferenceKeys.KEY_USERNAME).apply();
        passcode = null;
    }

    @Override
    public String getServerUrl() {
        return getString(PreferenceKeys.KEY_HOST);
    }

    @Override
    public void setServerUrl(String url) {
        put(PreferenceKeys.KEY_HOST, url);
    }

    @Override
    public String getServerName() {
        return getServerUrl();
    }

    @Override
    public String getGroupId() {
        return getString(PreferenceKeys.KEY_GROUP_ID);
    }

    @Override
    public int getServerPort() {
        return getPreferences().getInt(KEY_SERVER_PORT, 443);
    }

    @Override
    public void setServerPort(int serverPort) {
        put(KEY_SERVER_PORT, serverPort);
    }

    @Override
    public ServerSource getServerSource() {
        String source = getString(PreferenceKeys.KEY_SRV_DETAILS_INPUT_SOURCE);
        for (ServerSource value : ServerSource.values()) {
            if (value.name().equals(source)) {
                return value;
            }
        }
        return serverSource;
    }

    @Override
    public void setServerSource(ServerSource serverSource) {
        this.serverSource = serverSource;
        put(PreferenceKeys.KEY_SRV_DETAILS_INPUT_SOURCE, serverSource.name());
    }

    // progress: setContextConfig and setProgressListener share one field

    @Override
    public void setContextConfig(ContextConfig config) {
        this.contextConfig = config;
    }

    @Override
    public ContextConfig getContextConfig() {
        return contextConfig;
    }

    @Override
    public void setProgressListener(SDKBaseHandler.ProgressListener listener) {
        this.contextConfig = listener;
    }

    @Override
    public SDKBaseHandler.ProgressListener getProgressListener() {
        return contextConfig instanceof SDKBaseHandler.ProgressListener
                ? (SDKBaseHandler.ProgressListener) contextConfig : null;
    }

    @Override
    public int getLoginAttempts() {
        return loginAttempts;
    }

    @Override
    public void setLoginAttempts(int loginAttempts) {
        this.loginAttempts = loginAttempts;
    }

    @Override
    public int getRetryCount() {
        return retryCount;
    }

    // user and session

    @Override
    public String getUserId() {
        return getString(PreferenceKeys.KEY_USER_ID);
    }

    @Override
    public void setUsername(String username) {
        put(PreferenceKeys.KEY_USERNAME, username);
    }

    @Override
    public String getUsername() {
        return getString(PreferenceKeys.KEY_USERNAME);
    }

    @Override
    public char[] getPasscode() {
        return passcode;
    }

    @Override
    public void setPasscode(char[] password) {
        this.passcode = password;
    }

    @Override
    public char[] readSecret(int value) {
        return passcode;
    }

    @Override
    public void setPinHash(String bytes) {
        put(KEY_PIN_HASH, bytes);
    }

    @Override
    public int getPinLength() {
        return passcode == null ? 0 : passcode.length;
    }

    @Override
    public int getThemeType() {
        return getPreferences().getInt(KEY_THEME_TYPE, 0);
    }

    @Override
    public boolean isSecondaryThemeEnabled() {
        return getPreferences().getBoolean(KEY_SECONDARY_THEME, false);
    }

    @Override
    public String getSessionId() {
        return sessionId;
    }

    @Override
    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public void clearSession() {
        sessionId = null;
        accessToken = null;
        tokenValid = false;
    }

    @Override
    public void refreshSession() {
        put(PreferenceKeys.KEY_LAST_AUTHENTICATION_TIME, System.currentTimeMillis());
    }

    @Override
    public String getAccessToken() {
        return accessToken;
    }

    @Override
    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    @Override
    public boolean isTokenValid() {
        return tokenValid;
    }

    @Override
    public void setTokenValid(boolean isTokenValid) {
        this.tokenValid = isTokenValid;
    }

    @Override
    public void setDeviceToken(String deviceToken) {
        put(KEY_DEVICE_TOKEN, deviceToken);
    }

    @Override
    public boolean isDeviceRegistered() {
        return !TextUtils.isEmpty(getString(PreferenceKeys.KEY_HMAC_TOKEN));
    }

    @Override
    public boolean isRegistrationPending() {
        return !isDeviceRegistered();
    }

    @Override
    public boolean isAuthenticated() {
        return getPreferences().getBoolean(PreferenceKeys.KEY_IS_USER_AUTHENTICATED, false);
    }

    // enrolment state

    @Override
    public boolean isEnrollmentComplete() {
        return getPreferences().getBoolean(KEY_ENROLLED, false);
    }

    @Override
    public void setEnrolled(boolean enrolled) {
        put(KEY_ENROLLED, enrolled);
    }

    @Override
    public boolean isProvisioned() {
        return isEnrollmentComplete() && isDeviceRegistered();
    }

    @Override
    public boolean isInitialized() {
        return getPreferences().getBoolean(PreferenceKeys.KEY_FIRST_TIME_INITIALIZED, false);
    }

    @Override
    public boolean isReady() {
        return isInitialized() && isEnrollmentComplete();
    }

    @Override
    public boolean isActive() {
        return isReady() && !isAppLocked();
    }

    @Override
    public boolean isManaged() {
        MDMStatusV1Message.Response.ManagedBy managedBy = getManagedBy();
        return managedBy != null && managedBy != MDMStatusV1Message.Response.ManagedBy.Unknown;
    }

    @Override
    public MDMStatusV1Message.Response.ManagedBy getManagedBy() {
        try {
            return MDMStatusV1Message.Response.ManagedBy.valueOf(getPreferences()
                    .getString(PreferenceKeys.KEY_MANAGED_BY, MDMStatusV1Message.Response.ManagedBy.Unknown.name()));
        } catch (IllegalArgumentException e) {
            return MDMStatusV1Message.Response.ManagedBy.Unknown;
        }
    }

    @Override
    public void setManagedBy(MDMStatusV1Message.Response.ManagedBy managedBy) {
        put(PreferenceKeys.KEY_MANAGED_BY, managedBy.name());
    }

    @Override
    public boolean isCompliant() {
        return getPreferences().getBoolean(KEY_COMPLIANT, true);
    }

    @Override
    public void setCompliance(boolean compliant, boolean notify) {
        put(KEY_COMPLIANT, compliant);
        notifyRequired = notify;
    }

    @Override
    public boolean isNotifyRequired() {
        return notifyRequired;
    }

    // EULA

    @Override
    public boolean isEulaAccepted() {
        return getPreferences().getBoolean(KEY_EULA_ACCEPTED, false);
    }

    @Override
    public void setEulaAccepted(boolean eulaAccepted) {
        put(KEY_EULA_ACCEPTED, eulaAccepted);
    }

    @Override
    public FetchEulaMessage.EulaContent getEulaDetails() {
        if (eulaDetails == null) {
            String json = getString(PreferenceKeys.KEY_EULA_RESPONSE_JSON);
            if (!TextUtils.isEmpty(json)) {
                try {
                    eulaDetails = new FetchEulaMessage.EulaContent(new JSONObject(json));
                } catch (JSONException e) {
                    return null;
                }
            }
        }
        return eulaDetails;
    }

    @Override
    public void setEulaDetails(FetchEulaMessage.EulaContent eula) {
        eulaDetails = eula;
        put(PreferenceKeys.KEY_EULA_RESPONSE_JSON, eula == null ? "" : eula.toJson());
    }

    // timing

    @Override
    public long getLastCheckTime() {
        return getPreferences().getLong(KEY_LAST_CHECK_TIME, 0L);
    }

    @Override
    public void setLastCheckTime(long lastCheckInTime) {
        put(KEY_LAST_CHECK_TIME, lastCheckInTime);
    }

    @Override
    public long getLastSyncTime() {
        return getPreferences().getLong(PreferenceKeys.KEY_SDK_SETTINGS_FETCH_TIME, 0L);
    }

    @Override
    public long getTimestamp() {
        return getPreferences().getLong(PreferenceKeys.KEY_LAST_AUTHENTICATION_TIME, 0L);
    }

    @Override
    public boolean isExpired(String value, long interval, TimeUnit timeUnit) {
        long last = getPreferences().getLong(value, 0L);
        return System.currentTimeMillis() - last >= timeUnit.toMillis(interval);
    }

    @Override
    public boolean isPendingSync() {
        return getLastSyncTime() == 0L;
    }

    @Override
    public void setTimeoutSeconds(int timeoutSeconds) {
        put(KEY_TIMEOUT_SECONDS, timeoutSeconds);
    }

    // locks and modes

    @Override
    public boolean isAppLocked() {
        return getPreferences().getBoolean(KEY_APP_LOCKED, false);
    }

    @Override
    public void setAppLocked(boolean append) {
        put(KEY_APP_LOCKED, append);
    }

    @Override
    public void setSdkLocked(boolean locked) {
        put(KEY_SDK_LOCKED, locked);
    }

    @Override
    public boolean isSdkUnlocked() {
        return !getPreferences().getBoolean(KEY_SDK_LOCKED, false);
    }

    @Override
    public boolean isLockedSlaveApp() {
        return isAppLocked() && !isSdkUnlocked();
    }

    @Override
    public boolean isOffline() {
        return offlineMode;
    }

    @Override
    public void setOfflineMode(boolean offlineMode) {
        this.offlineMode = offlineMode;
    }

    @Override
    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    @Override
    public void setTrusted(boolean trusted) {
        this.trusted = trusted;
    }

    @Override
    public boolean isSecureMode() {
        return trusted;
    }

    @Override
    public boolean isSecureChannel() {
        return getPreferences().getBoolean(PreferenceKeys.KEY_IS_SECURE_CHANNEL_SETUP, false);
    }

    @Override
    public void setSecureChannel(boolean secureChannel) {
        put(PreferenceKeys.KEY_IS_SECURE_CHANNEL_SETUP, secureChannel);
    }

    @Override
    public boolean isSslPinningEnabled() {
        return getPreferences().getBoolean(KEY_SSL_PINNING, false);
    }

    @Override
    public void setSslPinning(boolean sslPinning) {
        put(KEY_SSL_PINNING, sslPinning);
    }

    @Override
    public boolean isCertificateValid() {
        return !getPreferences().getBoolean(PreferenceKeys.KEY_CERT_PINNING_FAILED, false);
    }

    @Override
    public void setCertificate(String certificate) {
        put(KEY_CERTIFICATE, certificate);
    }

    @Override
    public boolean isProxyEnabled() {
        return getPreferences().getBoolean(KEY_PROXY_ENABLED, false);
    }

    @Override
    public void setProxyEnabled(boolean proxyEnabled) {
        put(KEY_PROXY_ENABLED, proxyEnabled);
    }

    @Override
    public ProxySetupType getProxyType() {
        return isProxyEnabled() ? ProxySetupType.MAG : null;
    }

    @Override
    public boolean isSingleSignOnEnabled() {
        return getPreferences().getBoolean(PreferenceKeys.KEY_CURRENT_SSO_STATUS, false);
    }

    @Override
    public boolean isBiometricEnabled() {
        return getPreferences().getInt(PreferenceKeys.KEY_BIOMETRIC_MODE, 0) != 0;
    }

    @Override
    public void setBiometricEnabled(boolean biometricEnabled) {
        put(PreferenceKeys.KEY_BIOMETRIC_MODE, biometricEnabled ? 1 : 0);
    }

    @Override
    public boolean isBiometricAvailable() {
        return context != null && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_FINGERPRINT);
    }

    @Override
    public boolean isWipeRequested() {
        return getPreferences().getBoolean(KEY_WIPE_REQUESTED, false);
    }

    @Override
    public void setWipeRequested(boolean wipeRequested) {
        put(KEY_WIPE_REQUESTED, wipeRequested);
    }

    // settings and environment

    @Override
    public Object lookupSetting(String key, CharSequence defaultValue) {
        String previous = getPreferences().getString(key, null);
        put(key, defaultValue == null ? null : defaultValue.toString());
        return previous;
    }

    @Override
    public String getEnvironment() {
        return getString(KEY_ENVIRONMENT);
    }

    @Override
    public void setEnvironment(String environment) {
        put(KEY_ENVIRONMENT, environment);
    }

    @Override
    public void setDomain(String domain) {
        put(KEY_DOMAIN, domain);
    }

    @Override
    public void setLocale(String locale) {
        put(KEY_LOCALE, locale);
    }

    @Override
    public String getLanguage() {
        return getString(KEY_LOCALE);
    }

    @Override
    public void setProfileId(String profileId) {
        put(KEY_PROFILE_ID, profileId);
    }

    @Override
    public int getVersion() {
        return getPreferences().getInt(KEY_DATA_VERSION, 0);
    }

    @Override
    public void setVersion(int version) {
        put(KEY_DATA_VERSION, version);
    }

    @Override
    public boolean isDirty() {
        return dirty;
    }

    @Override
    public int getStatusValue() {
        return getStatusCode();
    }

    @Override
    public int getStatusCode() {
        return getErrorCode();
    }

    @Override
    public int getErrorCode() {
        return 0;
    }

    @Override
    public String getLastError() {
        return null;
    }

    @Override
    public void clearCache() {
        eulaDetails = null;
        unifiedPinKey = null;
    }

    @Override
    public void reset() {
        clearSession();
        clearCache();
        resetCredentials();
        loginAttempts = 0;
        dirty = false;
    }

    // unified PIN and escrow

    @Override
    public UnifiedPinToken getUnifiedPinKey() {
        return unifiedPinKey;
    }

    @Override
    public void setUnifiedPinKey(UnifiedPinToken entry) {
        this.unifiedPinKey = entry;
    }

    @Override
    public LoginSettingsHelper getLoginSettings() {
        return LoginSettingsHelper.getInstance(unifiedPinKey, SDKContextManager.getInstance().getConfiguration(), context);
    }

    @Override
    public AuthMetaData loadPasscodeRecord(char[] passcode, int keyStoreType) {
        return AuthMetaData.fromJson(getString(PreferenceKeys.KEY_CURRENT_PASSCODE_DETAILS));
    }

    @Override
    public EscrowPayload getKeyStoreEntry() throws IllegalAccessException, NoSuchMethodException {
        return new LoginAuthStore(context).getEscrow();
    }

    @Override
    public String getEncryptedSecret() {
        return getString(PreferenceKeys.KEY_INIT_ESCROW_KEY);
    }

    // permissions

    @Override
    public boolean checkPermission(Context context) {
        return hasPermission(context);
    }

    @Override
    public boolean hasPermission(Context context) {
        return context != null && context.getApplicationContext() != null;
    }

    @Override
    public boolean canUseContext(Context context) {
        return hasPermission(context);
    }

    @Override
    public boolean isCompatibleWith(Context context) {
        return context != null && context.getPackageName().equals(this.context.getPackageName());
    }

    // SecureDataStore

    @Override
    public byte[] getSecureData() {
        if (getExpiry() != 0 && System.currentTimeMillis() > getExpiry()) {
            return null;
        }
        String data = getPreferences().getString(KEY_SECURE_DATA, null);
        return data == null ? null : android.util.Base64.decode(data, android.util.Base64.NO_WRAP);
    }

    @Override
    public void setSecureData(byte[] secureData) {
        byte[] current = getSecureData();
        SharedPreferences.Editor editor = getPreferences().edit();
        if (current != null) {
            editor.putString(KEY_SECURE_BACKUP, android.util.Base64.encodeToString(current, android.util.Base64.NO_WRAP));
        }
        editor.putString(KEY_SECURE_DATA, secureData == null ? null
                : android.util.Base64.encodeToString(secureData, android.util.Base64.NO_WRAP)).apply();
    }

    @Override
    public void storeWithExpiry(byte[] secureData, long expiryTimeInMinutes) {
        setSecureData(secureData);
        setExpiry(System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(expiryTimeInMinutes));
    }

    @Override
    public long getExpiry() {
        return getPreferences().getLong(KEY_SECURE_EXPIRY, 0L);
    }

    @Override
    public void setExpiry(long expiry) {
        put(KEY_SECURE_EXPIRY, expiry);
    }

    @Override
    public byte[] getSecureBackup() {
        String data = getPreferences().getString(KEY_SECURE_BACKUP, null);
        return data == null ? null : android.util.Base64.decode(data, android.util.Base64.NO_WRAP);
    }

    // HMAC tokens: the app's in the secure data, the master (SSO) one in the secure backup

    @Override
    public byte[] getHmac() {
        return getSecureData();
    }

    @Override
    public byte[] getMasterHmac() {
        return getSecureBackup();
    }

    @Override
    public void setMasterHmac(byte[] masterHmac) {
        getPreferences().edit().putString(KEY_SECURE_BACKUP, masterHmac == null ? null
                : android.util.Base64.encodeToString(masterHmac, android.util.Base64.NO_WRAP)).apply();
    }

    // account and session state

    @Override
    public LoginSettingsHelper getAccount() {
        return getLoginSettings();
    }

    @Override
    public boolean isLoggedOut() {
        return !isEnrollmentComplete();
    }

    @Override
    public boolean arePoliciesAccepted() {
        return isEulaAccepted();
    }

    @Override
    public boolean isDeviceManaged() {
        return isManaged();
    }

    @Override
    public void lockSession() {
        clearSession();
        put(PreferenceKeys.KEY_IS_USER_AUTHENTICATED, false);
    }

    @Override
    public void setAuthenticated(boolean waitForKeyInit, boolean status) {
        SharedPreferences.Editor editor = getPreferences().edit().putBoolean(PreferenceKeys.KEY_IS_USER_AUTHENTICATED, status);
        if (waitForKeyInit) {
            editor.commit();
        } else {
            editor.apply();
        }
        dirty = true;
    }

    @Override
    public void setLocked(boolean locked) {
        setSdkLocked(locked);
    }

    @Override
    public void setFailedAttempts(int failedAttempts) {
        setLoginAttempts(failedAttempts);
    }

    @Override
    public void clearData() {
        reset();
    }
}
