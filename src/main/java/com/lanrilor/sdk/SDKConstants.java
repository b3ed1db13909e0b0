/*
 * Shared constants with no state: companion app package names, intent actions and extra keys, log
 * file names, and suffixes that callers append to a package name to build component and action
 * names. Two index-aligned arrays list the supported agent packages with their display labels. The
 * private constructor keeps the class from being instantiated.
 */
package com.lanrilor.sdk;

public class SDKConstants {
    private SDKConstants() {
    }

    public static final String WORKSPACE_PACKAGE = "com.lanrilor.workspace";

    public static final String AGENT_PACKAGE = "com.lanrilor.androidagent";

    public static final String VMWORKSPACE_PACKAGE = "com.lanrilor.vmworkspace";

    public static final String ACTION_CREDENTIALS_UPDATED = "com.lanrilor.sdk.INTENT_CREDENTIALS_UPDATED";
    public static final String ACTION_ANCHORAPP_UPGRADED = "com.lanrilor.sdk.INTENT_ANCHORAPP_UPGRADED";
    public static final String LOG_FILE_NAME = "awlog.txt";
    public static final String REQUEST_APP_LOGS_KEY = "req_app_logs";
    public static final String TIMED_LOG_FILE_NAME = "awlog_timed.txt";
    /**
     * Appended to AGENT_PACKAGE and WORKSPACE_PACKAGE in SUPPORTED_AGENT_PACKAGES to form the
     * connect variants.
     */
    public static final String CONNECT_SUFFIX = ".connect";
    public static final String ACTION_PROFILE_BROADCAST = "com.lanrilor.sdk.PROFILE_BROADCAST_ACTION";
    /**
     * Holds the same action string as ACTION_PROFILE_BROADCAST, so a filter on either constant
     * matches the same broadcasts.
     */
    public static final String ACTION_PROFILE_BROADCAST_LEGACY = "com.lanrilor.sdk.PROFILE_BROADCAST_ACTION";
    public static final String ACTION_BROADCAST = "com.lanrilor.sdk.BROADCAST";
    public static final String PROFILE_BROADCAST_EXTRA = "profile_broadcast";
    public static final String SDK_PROFILE_BROADCAST_EXTRA = "sdk_profile_broadcast";
    public static final String PROFILE_GROUP_TYPE = "profileGroupType";
    public static final String PROFILE_GROUP_UUID = "profileGroupUUID";
    public static final String PROFILE_GROUP_STATUS = "profileGroupStatus";
    public static final String LOGGING_SETTINGS_V2 = "LoggingSettingsV2";
    public static final String PROFILE_GROUP_TUNNEL_APP_LIST = "profile_group_tunnel_appList";
    public static final String TUNNEL_APP_LIST_OPERATION_TYPE = "tunnel_app_list_operation_type";
    public static final String TUNNEL_APP_PACKAGE_NAME = "tunnel_app_package_name";
    public static final String TUNNEL_UUID = "tunnel_UUID";
    /**
     * Both icon suffixes start with a dot so they can be appended to a package name, e.g.
     * "com.example.app" gives "com.example.app.HIDE_ICON".
     */
    public static final String HIDE_ICON_SUFFIX = ".HIDE_ICON";
    public static final String UNHIDE_ICON_SUFFIX = ".UNHIDE_ICON";
    /**
     * Same text as the log tag CertificateRequester passes to Log.i, so both show under one tag.
     */
    public static final String LOG_TAG = "LanriLorSDK";

    public static final String KERBEROS_SITE_KEY = "KERBEROS_SITE";
    /**
     * A fully qualified name used as is, unlike the suffix constants around it.
     */
    public static final String SDK_SERVICE_CLASS_NAME = "com.lanrilor.sdk.ILanriLorSDKService";
    public static final String KERBEROS_SITE_USERNAME_KEY = "KERBEROS_SITE_USERNAME";
    /**
     * This is a suffix, not a full name. ServiceIntentHelper appends it to the app's own package
     * name to form the service class, e.g. "com.example.app" gives
     * "com.example.app.LanriLorSDKIntentService".
     */
    public static final String INTENT_SERVICE_SUFFIX = ".LanriLorSDKIntentService";
    public static final String KERBEROS_SITE_PASSWORD_KEY = "KERBEROS_SITE_PASSWORD";
    /**
     * A suffix like the others: "com.example.app" gives "com.example.app.airwatchsdk.BROADCAST".
     */
    public static final String BROADCAST_SUFFIX = ".airwatchsdk.BROADCAST";
    public static final String CONFIGURATION_KEY = "configuration";
    public static final String ENROLLED_ANCHOR_APP_PACKAGE = "awSdkEnrolledAnchorAppPkgName";
    public static final String NAME_KEY = "name";
    public static final String ENROLLED_ANCHOR_APP_VERSION = "awSdkEnrolledAnchorAppPkgNameVersion";
    public static final String VALUE_KEY = "value";
    /**
     * Also a suffix: appended to "com.example.app" it gives
     * "com.example.app.LanriLorSDKContextService".
     */
    public static final String CONTEXT_SERVICE_SUFFIX = ".LanriLorSDKContextService";
    public static final String EXTRA_ALARM_VARIANT_ID = "extra_alarm_variant_id";

    public static final String ACTION_APPCONFIG_AVAILABLE = "com.lanrilor.sdk.INTENT_APPCONFIG_AVAILABLE";
    /**
     * Actions here use two prefixes, com.lanrilor.sdk and com.lanrilor.intent.action, so receivers
     * must match the exact string rather than a shared prefix.
     */
    public static final String ACTION_APP_CONFIGURATION_CHANGED = "com.lanrilor.intent.action.APPLICATION_CONFIGURATION_CHANGED";
    public static final String EXTRA_MESSAGE_TYPE = "message_type";
    public static final String ACTION_AUTO_ENROLLMENT_FINISHED = "com.lanrilor.intent.action.auto_enrollment_finished";
    public static final String EXTRA_MESSAGE_TOKEN = "message_token";
    public static final int DEFAULT_VALUE_ONE = 1;
    public static final String EXTRA_IS_LOCAL_BROADCAST = "is_local_broadcast";
    public static final String EXTRA_BROADCAST_FROM = "broadcast_from";
    public static final String EXTRA_APPLICATION_PROFILE = "application_profile";
    public static final String EXTRA_AUTO_ENROLLMENT_ERROR = "auto_enrollment_error";
    public static final String EXTRA_PROFILE_ID = "profile_id";
    public static final String EXTRA_AUTO_ENROLLMENT_ERROR_REASON = "auto_enrollment_error_reason";
    /**
     * ServiceIntentHelper.clearAppData puts this value under EXTRA_MESSAGE_TYPE, together with
     * EXTRA_IS_LOCAL_BROADCAST, EXTRA_NEED_CLEAR_APP_DATA and EXTRA_CLEAR_APP_REQUEST_CODE.
     */
    public static final String CLEAR_APP_DATA_MESSAGE = "clear_app_data";
    /**
     * clearAppData uses this as its AuditLog tag.
     */
    public static final String CLEAR_APP_LOG_TAG = "SDKClearApp";
    public static final String EXTRA_NEED_CLEAR_APP_DATA = "need_clear_appdata";
    public static final String OTHER_REASON = "Other";
    public static final String EXTRA_CLEAR_APP_REQUEST_CODE = "clear_app_request_code";
    public static final String SDK_FRAMEWORK_SSO = "sdk_framework_sso";
    public static final String EXTRA_DEVICE_COMPROMISED = "device_compromised";
    public static final String SDK_FRAMEWORK_ADMIN = "sdk_framework_admin";
    public static final String EXTRA_ANCHOR_APP_STATUS = "anchor_app_status";
    public static final String SDK_FRAMEWORK_WIPE = "sdk_framework_wipe";
    public static final String EXTRA_OG_UPDATE_STATUS = "og_update_status";
    public static final String EXTRA_ANCHOR_APP_UPGRADED = "anchor_app_upgraded";
    public static final String EXTRA_APP_CONFIG_CHANGED = "app_config_changed";
    public static final String EXTRA_IS_ANCHORAPP_UPGRADE = "is_anchorapp_upgrade";
    public static final String EXTRA_ENROLLMENT_COMPLETE = "enrollment_complete";
    public static final String EXTRA_ANCHOR_APP_CHECK_IN = "anchor_app_check_in";
    public static final String EXTRA_ANCHOR_APP_CHECK_OUT = "anchor_app_check_out";
    public static final int FLAG_ONE = 1;
    /**
     * Index-aligned with SUPPORTED_AGENT_LABELS. Entry i here pairs with label i there, so add,
     * remove or reorder entries in both arrays together. The connect variants are the base package
     * plus CONNECT_SUFFIX, e.g. "com.lanrilor.androidagent.connect".
     */
    public static final String[] SUPPORTED_AGENT_PACKAGES = {AGENT_PACKAGE, VMWORKSPACE_PACKAGE,
            AGENT_PACKAGE + CONNECT_SUFFIX, WORKSPACE_PACKAGE, WORKSPACE_PACKAGE + CONNECT_SUFFIX};
    /**
     * Both arrays hold five entries. For example, index 2 pairs
     * "com.lanrilor.androidagent.connect" with "Agent(Connect)", and index 4 pairs
     * "com.lanrilor.workspace.connect" with "Workspace(Connect)".
     */
    public static final String[] SUPPORTED_AGENT_LABELS = {"Agent", "Workspace ONE",
            "Agent(Connect)", "Workspace", "Workspace(Connect)"};
}
