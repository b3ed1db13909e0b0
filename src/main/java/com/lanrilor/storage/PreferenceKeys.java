/*
 * Holds the string keys under which the storage package names its settings, certificates, SCEP
 * enrollment values, passcode state and timestamps, as compile-time constants that callers read
 * statically. Each constant is only a name: no method here reads or writes a value, so an entry
 * exists only where other code uses the key. Changing a string changes the entry it names, so data
 * already saved under the old string would stop matching.
 */
package com.lanrilor.storage;

import org.jetbrains.annotations.NotNull;

/**
 * Declared final with a private constructor, so INSTANCE is the only instance and no subclass can
 * add keys.
 */
public final class PreferenceKeys {

    /**
     * Every key is static, so INSTANCE carries no state; it only gives callers that want an object
     * reference one shared object.
     */
    public static final PreferenceKeys INSTANCE = new PreferenceKeys();

    private PreferenceKeys() {
    }

    @NotNull
    public static final String KEY_ANALYTICS_COMMON_IDENTITY = "Analytics Common Identity";
    @NotNull
    public static final String KEY_IS_USER_AUTHENTICATED = "IsUserAuthenticated";
    @NotNull
    public static final String KEY_CURRENT_SSO_STATUS = "current_sso_status";

    /**
     * Keys mix naming styles (snake_case, camelCase, capitalised words). Lookups compare whole
     * strings, so 'device_uid' and 'deviceUid' would name two different entries.
     */
    @NotNull
    public static final String KEY_DEVICE_UID = "device_uid";
    public static final String KEY_AUTHENTICATION_MODE = "authentication_mode";
    public static final String KEY_PASSCODE_VALUE = "PasscodeValue";
    public static final String KEY_PACKAGE_NAME = "package_name";
    public static final String KEY_IS_SECURE_CHANNEL_SETUP = "isSecureChannelSetup";
    public static final String KEY_SECURE_CHANNEL_URL = "secure_channel_url";
    public static final String KEY_AWSDK_REFRESH_TIME_STAMP = "awsdk_refresh_time_stamp";
    public static final String KEY_FIPS_ENABLED_ROTATION = "fipsEnabledRotation";
    public static final String KEY_SECURITY_LEVEL = "security_level";
    public static final String KEY_IS_USER_LOGGED_IN = "IsUserLoggedIn";
    public static final String KEY_REMEMBER_ME = "remember_me";
    public static final String KEY_CMD_APP_PATH = "cmdAppPath";
    public static final String KEY_COPY_PASTE_CLIPBOARD_MODE = "copy_paste_clipboard_mode";
    public static final String KEY_COPY_PASTE_DATA = "copy_paste_data";
    public static final String KEY_COPY_PASTE_TIMESTAMP = "copy_paste_timestamp";
    public static final String KEY_IS_APTELIGENT_TOKEN_FETCHED = "is_apteligent_token_fetched";
    public static final String KEY_FIRST_TIME_INITIALIZED = "FirstTimeInitialized";
    public static final String KEY_SCEP_PRIVATE_KEY = "scep_private_key";
    public static final String KEY_SCEP_CA_CERT_CHAIN_SIZE = "scep_ca_cert_chain_size";
    /**
     * Ends in an underscore, unlike its neighbours, so it reads as a prefix rather than a full
     * key; joined with a suffix such as "0" it forms "scep_ca_cert_0".
     */
    public static final String KEY_SCEP_CA_CERT_PREFIX = "scep_ca_cert_";
    public static final String KEY_SCEP_CERT_ALIAS = "scepCertAlias";
    public static final String KEY_CURRENT_PASSCODE_DETAILS = "Current_passcode_details";
    public static final String KEY_PASSCODE_STATUS = "PasscodeStatus";
    /**
     * Has a camelCase twin, KEY_CURRENT_OFFLINE_LOGIN_ATTEMPTS_CAMEL; the two strings differ, so a
     * value written under one is not found under the other.
     */
    public static final String KEY_CURRENT_OFFLINE_LOGIN_ATTEMPTS = "current_offline_login_attempts";
    public static final String KEY_IDENTITY_PK = "identity_pk";
    public static final String KEY_MAX_PASSCODE_FAIL_ATTEMPTS = "max_passcode_fail_attempts";
    public static final String KEY_IDENTITY_CERT = "identity_cert";
    public static final String KEY_MAG_CERT_DATA = "mag_cert_data";
    public static final String KEY_PAC_SCRIPT_DATA = "pac_script_data";
    public static final String KEY_IA_CERT_AUTH_ALIAS = "awIACertAuthAlias";
    public static final String KEY_SMIME_SIGNING_CERT_ALIAS = "smimeSigningCertAlias";
    public static final String KEY_SMIME_ENCRYPTION_CERT_ALIAS = "smimeEncryptionCertAlias";
    public static final String KEY_AD_PINNED_CERT = "ad_pinned_cert";
    public static final String KEY_PREV_SERVER_URL = "prevServerURL";
    public static final String KEY_LAST_APP_INTERACTION_TIME = "last_app_interaction_time";
    public static final String KEY_CURRENT_FRAMEWORK_VERSION = "Current_framework_version";
    public static final String KEY_BIOMETRIC_MODE = "biometric_mode";
    public static final String KEY_OLD_USER_INPUT_FOR_INIT = "old_user_input_for_init";
    public static final String KEY_PASSCODE_HISTORY_DETAILS = "PasscodeHistoryDetails";
    public static final String KEY_INIT_ESCROW_KEY = "init_escrow_key";
    public static final String KEY_SERVER_CERT = "server_cert";
    public static final String KEY_SRV_DETAILS_INPUT_SOURCE = "srv_details_input_source";
    public static final String KEY_REGISTRATION_RETRY = "registrationRetry";
    public static final String KEY_HMAC_TOKEN = "hmacToken";
    public static final String KEY_LAST_AUTHENTICATION_TIME = "last_authentication_time";
    public static final String KEY_NETWORK_DISCONNECT_TIME = "network_disconnect_time";
    public static final String KEY_SDK_SETTINGS_FETCH_TIME = "sdk_settings_fetch_time";
    public static final String KEY_COMPLIANCE_SETTINGS_FETCH_TIME = "compliance_settings_fetch_time";
    public static final String KEY_HMAC_TOKEN_TIME_STAMP = "hmacTokenTimeStamp";
    public static final String KEY_CERTIFICATE_PINNING_ETAG = "certificate_pinning_etag";
    public static final String KEY_SCEP_CHALLENGE = "scep_challenge";
    public static final String KEY_SCEP_ENROLLMENT_URL = "scep_enrollment_url";
    public static final String KEY_SCEP_KEYSIZE = "scep_keysize";
    public static final String KEY_SCEP_KEY_TYPE = "scep_key_type";
    public static final String KEY_SCEP_SUBJECT_NAME = "scep_subject_name";
    public static final String KEY_SCEP_ALTERNATIVE_NAME = "scep_alternative_name";
    public static final String KEY_SCEP_KEYUSAGE_FLAGS = "scep_keyusage_flags";
    public static final String KEY_LAST_CHECK_EULA_TIME = "last_check_eula_time";
    public static final String KEY_HOST = "host";
    public static final String KEY_USERNAME = "username";
    public static final String KEY_EMAIL = "email";
    public static final String KEY_GROUP_ID = "groupId";
    public static final String KEY_GROUP_USER_ID = "groupuserid";
    public static final String KEY_USER_ID = "userId";
    public static final String KEY_DELTA_BETWEEN_REALTIME_ELAPSEDTIME="delta_between_realtime_elapsedtime";
    public static final String KEY_COMPLIANCE_REPORT_TIME = "compliance_report_time";
    public static final String KEY_SCEP_PENDING_ATTEMPT_COUNT = "scep_pending_attempt_count";
    public static final String KEY_SCEP_PENDING_LAST_ATTEMPT_TIMESTAMP = "scep_pending_last_attempt_timestamp";
    public static final String KEY_SCEP_PENDING_MAX_ATTEMPT_COUNT = "scep_pending_max_attempt_count";
    public static final String KEY_IS_EULA_REQUIRED = "isEulaRequired";
    public static final String KEY_EULA_RESPONSE_JSON = "eulaResponseJson";
    public static final String KEY_CERT_PINNING_FAILED = "certPinningFailed";
    public static final String KEY_P2P_FILE = "p2pfile";
    /**
     * The string carries its own '_key' suffix, as KEY_IA_P2P_PREFS does, and the stored name
     * includes that suffix.
     */
    public static final String KEY_PENDING_COMMANDS = "pending_commands_key";
    public static final String KEY_BEACON_APP_PATH = "beaconAppPath";
    public static final String KEY_BEACON_OPERATION_NAME = "beaconOperationName";
    public static final String KEY_BEACON_RECEIVED_ON = "beaconReceivedOn";
    public static final String KEY_CONSOLE_VERSION = "console_version";
    public static final String KEY_MASTER_HMAC_TOKEN = "masterHmacToken";
    /**
     * The value 'MDMEnrollmentInternalServerError' starts with capitals, and matching is
     * case-sensitive, so a lower-case spelling names a different entry.
     */
    public static final String KEY_MDM_ENROLLMENT_INTERNAL_SERVER_ERROR = "MDMEnrollmentInternalServerError";

    public static final String KEY_SDK_SETTINGS = "sdkSettings";
    public static final String KEY_SDK_CERT_IDENTIFIERS = "sdkCertIdentifiers";
    public static final String KEY_MIGRATE_SDK_CERT_DATA = "migrateSDKCertData";
    public static final String KEY_MIGRATE_CREDENTIAL_SECURE_DATA = "migrateCredentialSecureData";

    public static final String KEY_UPGRADE_PASSCODE_VALIDATION_REQUIRED = "upgrade_passcode_validation_required";

    public static final String KEY_COMPLIANCE_SETTINGS = "complianceSettings";
    /**
     * Differs from KEY_COMPLIANCE_SETTINGS only by the suffix '_Unsecured', with a capital U, so
     * the two are distinct keys.
     */
    public static final String KEY_COMPLIANCE_SETTINGS_UNSECURED = "complianceSettings_Unsecured";
    public static final String KEY_APP_SETTINGS = "appSettings";
    public static final String KEY_FETCH_BOOKMARK_PROFILE = "fetch_bookmark_profile";
    public static final String KEY_ASDK_APP_PRIMARY_COLOR = "asdk_app_primary_color";
    public static final String KEY_SUPPORT_EMAIL = "support_email";
    public static final String KEY_SUPPORT_PHONE = "support_phone";
    public static final String KEY_IA_P2P_PREFS = "ia_p2p_prefs_key";
    public static final String KEY_WEBCLIP_PROFILE = "webclipprofile";
    public static final String KEY_ASDK_BRANDING_ENABLED = "asdk_branding_enabled";
    public static final String KEY_POLICY_SIGNING_ENABLED = "policy_signing_enabled";
    public static final String KEY_POLICY_SIGNING_CERTIFICATE = "policy_signing_certificate";
    public static final String KEY_POLICY_SIGNING_CERT_TYPE = "policy_signing_cert_type";
    public static final String KEY_POLICY_SIGNING_CERT_ENCODING = "policy_signing_cert_encoding";
    public static final String KEY_POLICY_SIGNING_CERT_CHAIN = "policy_signing_cert_chain";
    public static final String KEY_AWSD_KEY_1 = "awsd_key_1";
    /**
     * The string ends in '_length', so the chain and its length are kept under separate keys,
     * apart from 'policy_signing_cert_chain'.
     */
    public static final String KEY_POLICY_SIGNING_CERT_CHAIN_LENGTH = "policy_signing_cert_chain_length";
    /**
     * Same words as KEY_CURRENT_OFFLINE_LOGIN_ATTEMPTS, but spelled 'currentOfflineLoginAttempts',
     * so it is a separate key from 'current_offline_login_attempts'.
     */
    public static final String KEY_CURRENT_OFFLINE_LOGIN_ATTEMPTS_CAMEL = "currentOfflineLoginAttempts";
    public static final String KEY_MANAGED_BY = "managedBy";

    /**
     * From here the constants are written 'final static' rather than 'static final'; the order of
     * modifiers has no effect in Java.
     */
    public final static String KEY_AUTH_TYPE_DISABLED = "authTypeDisabled";
    public final static String KEY_IA_USER_HOST_MAP = "iaUserHostMap";
    public final static String KEY_TUNNEL_SDK_LAST_FETCH_TIME = "tunnel_sdk_last_fetch_time";
    public final static String KEY_USER_AGENT = "userAgent";
    public final static String KEY_NONIA_USER_HOST_MAP = "noniaUserHostMap";
    public final static String KEY_TUNNEL_SDK_CONFIG_STRING = "tunnel_sdk_config_string";
    public final static String KEY_SAMPLING_FREQ_MIN = "sampling_freq_min";
    public final static String KEY_TUNNEL_SDK_CONFIG = "tunnel_sdk_config";
    /**
     * Unlike the other constants, this value has the dotted form of a Java package name rather
     * than the word-style names used for the keys.
     */
    public static final String KEY_SSO_PACKAGE = "com.lanrilor.sso";
}
