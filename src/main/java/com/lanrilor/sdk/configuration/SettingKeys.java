/*
 * Names the string keys for SDK settings as constants, grouped by feature such as branding,
 * Kerberos, network access, geofences, certificates, tunnelling, revocation, passcodes and proxy.
 * Fields in an interface are implicitly public, static and final, so these are compile-time
 * constants that the compiler inlines into every caller. Java string equality is case-sensitive,
 * and the values mix UpperCamelCase, lowerCamelCase and snake_case, so a key should be taken from
 * here rather than retyped.
 */
package com.lanrilor.sdk.configuration;

public interface SettingKeys {
    @Deprecated
    public static final String SERVER_URL                        = "serverUrl";
    @Deprecated
    public static final String HMAC_TOKEN                        = "hmacToken";
    @Deprecated
    public static final String USER_AGENT                        = "userAgent";
    @Deprecated
    public static final String GROUP_ID                          = "groupId";
    @Deprecated
    public static final String SDK_SETTINGS                      = "sdkSettings";
    /**
     * The value is all lowercase, unlike UniqueId on the next line, so "packageId" or "PackageId"
     * would be a different string.
     */
    public static final String PACKAGE_ID                        = "packageid";
    public static final String UNIQUE_ID                         = "UniqueId";
    /**
     * Keys in this block mix lowerCamelCase, as in schedulingTime, with UpperCamelCase, as in
     * EnableAnalytics, and each must be copied exactly.
     */
    public static final String SCHEDULING_TIME                   = "schedulingTime";
    public static final String ENABLE_ANALYTICS                  = "EnableAnalytics";

    /**
     * The branding colour keys come in pairs, such as ToolbarColor with ToolbarTextColor, and each
     * member of a pair is its own string.
     */
    public static final String AUTO_CONFIG                       = "AutoConfig";
    public static final String ENABLE_BRANDING                   = "EnableBranding";
    public static final String TOOLBAR_COLOR                     = "ToolbarColor";
    public static final String TOOLBAR_TEXT_COLOR                = "ToolbarTextColor";
    public static final String PRIMARY_COLOR                     = "PrimaryColor";
    public static final String PRIMARY_TEXT_COLOR                = "PrimaryTextColor";
    public static final String SECONDARY_COLOR                   = "SecondaryColor";
    public static final String SECONDARY_TEXT_COLOR              = "SecondaryTextColor";
    /**
     * The four background keys differ only by the suffix Small, Medium, Large or XLarge and are
     * distinct strings, not one key with a size parameter.
     */
    public static final String BACKGROUND_SMALL                  = "BackgroundSmall";
    public static final String BACKGROUND_MEDIUM                 = "BackgroundMedium";
    public static final String BACKGROUND_LARGE                  = "BackgroundLarge";
    public static final String BACKGROUND_XLARGE                 = "BackgroundXLarge";
    /**
     * Phone and tablet logos each have a plain key and a HighRes key, giving four distinct
     * strings.
     */
    public static final String COMPANY_LOGO_PHONE                = "CompanyLogoPhone";
    public static final String COMPANY_LOGO_PHONE_HIGH_RES       = "CompanyLogoPhoneHighRes";
    public static final String COMPANY_LOGO_TABLET               = "CompanyLogoTablet";
    public static final String COMPANY_LOGO_TABLET_HIGH_RES      = "CompanyLogoTabletHighRes";

    public static final String ENABLE_LOCATION_SERVICES          = "EnableLocationServices";
    public static final String ENABLE_CAMERA                     = "EnableCamera";
    public static final String ENABLE_PRINTING                   = "EnablePrinting";
    public static final String ENABLE_SCREENSHOT                 = "EnableScreenshot";
    /**
     * EnableCopyPaste and EnableCopyPasteInTo are separate keys, and a prefix match on
     * EnableCopyPaste would catch both.
     */
    public static final String ENABLE_COPY_PASTE                 = "EnableCopyPaste";
    public static final String ENABLE_COPY_PASTE_IN_TO           = "EnableCopyPasteInTo";
    public static final String ENABLE_COMPOSING_EMAIL            = "EnableComposingEmail";
    public static final String ENABLE_BLUETOOTH                  = "EnableBluetooth";
    public static final String ENABLE_WATERMARK                  = "EnableWatermark";
    public static final String OVERLAY_TEXT                      = "OverlayText";
    public static final String ENABLE_DATA_LOSS_PREVENTION       = "EnableDataLossPrevention";
    /**
     * The value keeps lowercase "to" and "in" inside LimitDocumentstoOpenOnlyinApprovedApps, which
     * the constant name does not show, and an exact comparison needs that spelling.
     */
    public static final String LIMIT_DOCUMENTS_TO_OPEN_ONLY_IN_APPROVED_APPS = "LimitDocumentstoOpenOnlyinApprovedApps";
    public static final String ALLOWED_APPLICATIONS              = "AllowedApplications";
    public static final String ENABLE_OFFLINE_ACCESS             = "EnableOfflineAccess";
    /**
     * EnableCompromisedProtection differs from CompromisedProtection further down only by the
     * Enable prefix, so they are two keys.
     */
    public static final String ENABLE_COMPROMISED_PROTECTION     = "EnableCompromisedProtection";
    public static final String ACTION_ON_DEVICE_COMPROMISE      = "ActionOnDeviceCompromise";
    /**
     * OS version, app version and security patch date each have an Enable switch and a value key,
     * plus an operator key, an action key or both: OS has both, app has only an operator and patch
     * date has only an action.
     */
    public static final String ENABLE_OS_VERSION                 = "EnableOSVersion";
    public static final String ANDROID_OS_VERSION                = "AndroidOSVersion";
    public static final String ANDROID_OS_VERSION_OPERATOR       = "AndroidOSVersionOperator";
    public static final String OS_VERSION_ACTION                 = "OSVersionAction";
    public static final String ENABLE_APP_VERSION                = "EnableAppVersion";
    public static final String APP_VERSION_VALUE                 = "AppVersionValue";
    public static final String APP_VERSION_OPERATOR              = "AppVersionOperator";
    public static final String ENABLE_SECURITY_PATCH_DATE        = "EnableSecurityPatchDate";
    public static final String SECURITY_PATCH_DATE               = "SecurityPatchDate";
    public static final String SECURITY_PATCH_DATE_ACTION        = "SecurityPatchDateAction";
    public static final String ENABLE_LOGGING                    = "EnableLogging";
    public static final String LOGGING_LEVEL                     = "LoggingLevel";
    public static final String SEND_LOGS_OVER_WIFI               = "SendLogsOverWifi";
    /**
     * CustomSettings here and CustomSettingsV2 further down are different strings.
     */
    public static final String CUSTOM_SETTINGS                   = "CustomSettings";
    /**
     * Both installer source keys start lowercase, unlike most keys around them.
     */
    public static final String INSTALLER_SOURCE_TYPE             = "installerSourceType";
    public static final String INSTALLER_SOURCE_LIST             = "installerSourceList";
    /**
     * This value is lowercase snake_case, so code reading it must use this constant or the
     * identical text.
     */
    public static final String PLAYSERVICES_VERSION_CHECK_REQUIRED = "playservices_version_check_required";

    //KERBEROS
    public static final String ENABLE_KERBEROS                   = "EnableKerberos";
    public static final String KERBEROS_REALM                    = "KerberosRealm";
    public static final String KDC_SERVER_IP                     = "KdcServerIp";
    /**
     * The value is Kkdcpserver with a lowercase s, while the KDC key above is KdcServerIp in mixed
     * case.
     */
    public static final String KKDCP_SERVER                      = "Kkdcpserver";
    public static final String ENABLE_INTEGRATED_AUTHENTICATION  = "EnableIntegratedAuthentication";
    public static final String ENABLE_SINGLE_SIGN_ON             = "EnableSingleSignOn";

    //SDK NETWORK ACCESS
    public static final String NETWORK_ACCESS_V2                 = "NetworkAccessV2";
    public static final String ENABLE_NETWORK_ACCESS             = "EnableNetworkAccess";
    public static final String ALLOW_CELLULAR_CONNECTION         = "AllowCellularConnection";
    /**
     * WiFi is written with a capital F here, and the next value writes SSIDs with a lowercase s,
     * and both must match exactly.
     */
    public static final String ALLOW_WIFI_CONNECTION             = "AllowWiFiConnection";
    public static final String ALLOWED_SSIDS                     = "AllowedSSIDs";
    public static final String KEY_USAGE                         = "KeyUsage";
    public static final String USE_CERTIFICATE                   = "UseCertificate";
    //LOCATION / GEOFENCE
    public static final String GEOFENCING_SETTINGS_V2            = "GeofencingSettingsV2";
    public static final String ENABLE_GEOFENCING                 = "EnableGeofencing";
    public static final String GEOFENCE_AREA_COUNT               = "GeofenceAreaCount";
    /**
     * Radius, CenterX, CenterY and Name are UpperCamelCase, while the matching GeofenceArea fields
     * are lowerCamelCase, so the two spellings are not equal as strings.
     */
    public static final String RADIUS                            = "Radius";
    public static final String CENTER_X                          = "CenterX";
    public static final String CENTER_Y                          = "CenterY";
    public static final String NAME                              = "Name";
    //SINGLE SIGN-ON
    public static final String CREDENTIALS_SETTINGS_V2           = "CredentialsSettingsV2";
    /**
     * Username and Password are generic names that sit in the single sign-on block only by
     * position, and nothing here binds them to that block.
     */
    public static final String USE_ENROLLMENT_CREDENTIALS        = "UseEnrollmentCredentials";
    public static final String USERNAME                          = "Username";
    public static final String PASSWORD                          = "Password";
    //CERT
    public static final String CERTIFICATES_V2                   = "CertificatesV2";
    /**
     * CertificateIssuer and CertificateIssuerValue are two keys; the second only adds the Value
     * suffix.
     */
    public static final String CERTIFICATE_ISSUER                = "CertificateIssuer";
    public static final String CERTIFICATE_ISSUER_VALUE          = "CertificateIssuerValue";
    public static final String ISSUER_TOKEN                      = "IssuerToken";
    public static final String CERTIFICATE_SOURCE                = "CertificateSource";
    public static final String CERTIFICATE_PASSWORD              = "CertificatePassword";
    public static final String CERTIFICATE_DATA                  = "CertificateData";
    public static final String URL_SOURCE                        = "UrlSource";

    //TUNNEL
    public static final String TUNNEL_SDK_SETTINGS_ENDPOINT      = "TunnelSdkSettingsEndpoint";
    public static final String TUNNEL_SDK_URLS                   = "TunnelSdkUrls";

    /**
     * This key says Tunneling while EnableAppTunnel and the keys after it say Tunnel, and both
     * word forms must be kept as written.
     */
    public static final String APP_TUNNELING_POLICIES_V2         = "AppTunnelingPoliciesV2";
    public static final String ENABLE_APP_TUNNEL                 = "EnableAppTunnel";
    public static final String APP_TUNNEL_MODE                   = "AppTunnelMode";
    public static final String APP_TUNNEL_DOMAINS                = "AppTunnelDomains";
    /**
     * FQDN stays uppercase inside AllowNonFQDNDomains.
     */
    public static final String ALLOW_NON_FQDN_DOMAINS            = "AllowNonFQDNDomains";

    /**
     * The reporting and delivery endpoint keys differ only in their middle word.
     */
    public static final String SDK_COMPLIANCE_REPORTING_ENDPOINT = "SdkComplianceReportingEndpoint";
    public static final String SDK_COMPLIANCE_DELIVERY_ENDPOINT  = "SdkComplianceDeliveryEndpoint";
    public static final String ALLOWED_LIST                      = "AllowedList";
    public static final String BANNED_LIST                       = "BannedList";

    //CERT REVOCATION (SMIME and TLS variations)
    public static final String REVOCATION_CONFIG                         = "RevocationConfig";
    /**
     * This value is UpperCamelCase, while most revocation keys below are lowercase snake_case.
     */
    public static final String IS_REVOCATION_CONFIG_MIGRATION_DONE      = "IsRevocationConfigMigrationDone";
    public static final String REVOCATION_CHECK                          = "RevocationCheck";
    /**
     * The S/MIME and TLS sets are parallel: each of the eight options appears once with the smime_
     * prefix and once with tls_, and the rest of the text is identical, e.g.
     * smime_revocation_status_ttl and tls_revocation_status_ttl.
     */
    public static final String SMIME_REVOCATION_CHECK_TYPE               = "smime_revocation_check_type";
    public static final String SMIME_OCSP_ENABLED                        = "smime_ocsp_enabled";
    public static final String SMIME_REVOCATION_CHECK_URL                = "smime_revocation_check_url";
    public static final String SMIME_REVOCATION_CHECK_USE_AIA            = "smime_revocation_check_use_aia";
    public static final String SMIME_REVOCATION_STATUS_TTL               = "smime_revocation_status_ttl";
    public static final String SMIME_REVOCATION_CHECK_ENFORCE_NONCE      = "smime_revocation_check_enforce_nonce";
    public static final String SMIME_REVOCATION_CHECK_PREFERRED_TRUST_STORE = "smime_revocation_check_preferred_trust_store";
    public static final String SMIME_REVOCATION_CHECK_STRICTNESS_SETTING = "smime_revocation_check_strictness_setting";
    public static final String TLS_REVOCATION_CHECK_TYPE                 = "tls_revocation_check_type";
    public static final String TLS_OCSP_ENABLED                          = "tls_ocsp_enabled";
    public static final String TLS_REVOCATION_CHECK_URL                  = "tls_revocation_check_url";
    public static final String TLS_REVOCATION_CHECK_USE_AIA              = "tls_revocation_check_use_aia";
    public static final String TLS_REVOCATION_STATUS_TTL                 = "tls_revocation_status_ttl";
    public static final String TLS_REVOCATION_CHECK_ENFORCE_NONCE        = "tls_revocation_check_enforce_nonce";
    public static final String TLS_REVOCATION_CHECK_PREFERRED_TRUST_STORE = "tls_revocation_check_preferred_trust_store";
    public static final String TLS_REVOCATION_CHECK_STRICTNESS_SETTING   = "tls_revocation_check_strictness_setting";

    //PASSCODE SETTINGS
    public static final String BIOMETRIC_MODE                       = "BiometricMode";
    public static final String ENABLE_STANDARD_PROXY                = "EnableStandardProxy";
    public static final String PASSCODE_POLICIES_V2                 = "PasscodePoliciesV2";
    public static final String ALLOW_SIMPLE                         = "AllowSimple";
    public static final String MINIMUM_PASSCODE_LENGTH              = "MinimumPasscodeLength";
    /**
     * MinimumNumberComplexCharacters and MinimumComplexCharacters a few lines down are two
     * different keys that differ only by the word Number.
     */
    public static final String MINIMUM_NUMBER_COMPLEX_CHARACTERS    = "MinimumNumberComplexCharacters";
    public static final String MAXIMUM_PASSCODE_AGE                 = "MaximumPasscodeAge";
    public static final String MAXIMUM_PERIOD_ALLOWED_OFFLINE       = "MaximumPeriodAllowedOffline";
    public static final String PASSCODE_MODE                        = "PasscodeMode";
    public static final String MINIMUM_COMPLEX_CHARACTERS           = "MinimumComplexCharacters";
    public static final String PASSCODE_HISTORY                     = "PasscodeHistory";
    public static final String MAXIMUM_FAILED_ATTEMPTS              = "MaximumFailedAttempts";
    public static final String PASSCODE_TIMEOUT                     = "PasscodeTimeout";

    //MAG (standard proxy)
    public static final String PROXY_PORT                        = "ProxyPort";
    public static final String AUTHENTICATION_TYPE               = "AuthenticationType";
    public static final String USE_AUTHENTICATION                = "UseAuthentication";
    public static final String MAG_PROXY_SERVER                  = "MAGProxyServer";
    /**
     * MAGUsePublicSSL writes SSL in capitals, while the next value, MAGSslCertificate, writes it
     * as Ssl.
     */
    public static final String MAG_USE_PUBLIC_SSL                = "MAGUsePublicSSL";
    public static final String MAG_SSL_CERTIFICATE               = "MAGSslCertificate";
    public static final String PROXY_URL                         = "ProxyUrl";
    //Mag retry action
    public static final String MAG_RETRY_COMMAND                 = "mag_retry_command";
    public static final String MAG_RETRY_CP                      = "mag_retry_cp";
    /**
     * MAGHttpPort and MAGHttpsPort differ only by the letter s.
     */
    public static final String MAG_HTTP_PORT                     = "MAGHttpPort";
    public static final String MAG_HTTPS_PORT                    = "MAGHttpsPort";

    //COMPROMISED
    public static final String ON_DEVICE_COMPLIANCE_POLICIES     = "OnDeviceCompliancePolicies";
    public static final String COMPROMISED_POLICIES_V2           = "CompromisedPoliciesV2";
    public static final String COMPROMISED_PROTECTION            = "CompromisedProtection";


    public static final String LOGGING_SETTINGS_V2               = "LoggingSettingsV2";
    public static final String ANALYTICS_SETTINGS_V2             = "AnalyticsSettingsV2";
    public static final String DATA_LOSS_PREVENTION_V2           = "DataLossPreventionV2";
    public static final String BRANDING_SETTINGS_V2              = "BrandingSettingsV2";
    public static final String POLICY_ID                         = "policyId";
    /**
     * POLICY_ID_ALT holds the same text as POLICY_ID, policyId, so both constants find the same
     * entry and do not name two keys.
     */
    public static final String POLICY_ID_ALT                     = "policyId";
    public static final String ALLOWED_SITES                     = "AllowedSites";
    /**
     * AllowedSitesWithCertificate starts with AllowedSites, so only an exact comparison tells the
     * two apart.
     */
    public static final String ALLOWED_SITES_WITH_CERTIFICATE    = "AllowedSitesWithCertificate";
    public static final String CUSTOM_SETTINGS_V2                = "CustomSettingsV2";
    /**
     * ConfigurationGroupID ends in uppercase ID and differs from groupId, the value of GROUP_ID.
     */
    public static final String CONFIGURATION_GROUP_ID            = "ConfigurationGroupID";
    public static final String OFFLINE_ACCESS_POLICIES_V2        = "OfflineAccessPoliciesV2";
}
