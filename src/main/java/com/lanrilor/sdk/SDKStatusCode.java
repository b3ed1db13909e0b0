package com.lanrilor.sdk;

/**
 * Models SDK status codes.
 */
public enum SDKStatusCode {
    SDK_RES_SUCCESS(1, ""),
    SDK_RES_FAIL(0, ""),

	/**
     * Unauthorized access.
     */
    SDK_RES_UNAUTHORIZED_ACCESS(-1, "LanriLorSDKException Unauthorized access"),

    /**
     * Unexpected exception.
     */
    SDK_RES_UNEXPECTED_EXCEPTION(-2, "LanriLorSDKException Unexpected exception"),

    /**
     * Invalid argument.
     */
    SDK_RES_INVALID_ARGUMENT(-3, "LanriLorSDKException Invalid argument(s)"),

    /**
     * Webservice error.
     */
    SDK_RES_WEB_SERVICE_ERROR(-4, "LanriLorSDKException Web service error"),

    /**
     * device not enrolled.
     */
    SDK_RES_DEVICE_NOT_ENROLLED(-5, "LanriLorSDKException Device not enrolled"),
    /**
     * Method not available in anchor app version
     */
    SDK_RES_METHOD_NOT_AVAILABLE_WITH_ANCHOR_APP(-6, "LanriLorSDKException Method not available in anchor app version"),
	/**
     * MDM service not available
     */
    SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE(-10, "LanriLorSDKException Acme MDM Service Not Available"),
    /**
     * Initialization error
     */
    SDK_RES_DEVICE_INIT_WITHOUT_CONTEXT(-11, "LanriLorSDKException Initialization Error"),

     /**
      * Need to initialize SDKContext first
      */
    SDK_CONTEXT_MANAGER_MUST_INIT_FIRST(-12, "LanriLorSDKException Need to initalize SDKContext first by initialize()"),

    /**
     * Need to validate url
     */
    SDK_CONTEXT_MANAGER_SERVER_URL_MUST_VALIDATE(-13, "LanriLorSDKException Need to validate server URL"),

    /**
     * No Network
     */
    SDK_CONTEXT_NO_NETWORK(-15, "LanriLorSDKException No network connectivity"),

    /**
     * Not able to fetch SDK settings
     */
    SDK_CONTEXT_NOT_ABLE_TO_FETCH_SDK_SETTING(-16, "LanriLorSDKException Not able to fetch SDK settings. Make sure you login first"),

    /**
     * Not able to fetch App settings
     */
    SDK_CONTEXT_NOT_ABLE_TO_FETCH_APP_SETTING(-17, "LanriLorSDKException Not able to fetch App settings. Make sure you login first"),

    /**
     * Not able to initialize
     */
    SDK_CONTEXT_NOT_ABLE_TO_INITIALIZE(-18, "LanriLorSDKException Failed to initialize. Make sure your app is managed or Acme white-listed"),

    /**
     * Failed to communicate with provided URL
     */
    SDK_CONTEXT_URL_NOT_VALID(-19, "LanriLorSDKException Failed to communicate with provided URL"),

    /**
     * Group validation failed
     */
    SDK_CONTEXT_GROUP_VALIDATION_FAILED(-20, "LanriLorSDKException Failed to validate group ID"),

    /**
     * Credentials validation failed
     */
    SDK_CONTEXT_CREDENTIALS_VALIDATION_FAILED(-21, "LanriLorSDKException Failed to validate credentials"),

    /**
     * HMAC must be there.
     */
    SDK_CONTEXT_HMAC_NOT_AVAILABLE(-22, "LanriLorSDKException HMAC must be there by login or register before fetching the setting"),

    /**
     * EULA fetch failed
     */
    SDK_CONTEXT_EULA_FETCH_FAILED(-23, "LanriLorSDKException Failed to fetch EULA details"),

    /**
     * Accept EULA failed
     */
    SDK_CONTEXT_ACCEPT_EULA_FAILED(-24, "LanriLorSDKException Failed to accept EULA"),

    /**
     * SSO register failed
     */
    SDK_CONTEXT_SSO_REGISTER_FAILED(-25, "LanriLorSDKException Failed to register by Agent"),

    /**
     * MAG fetch failed
     */
    SDK_CONTEXT_MAG_FETCH_FAILED(-27, "LanriLorSDKException Not able to fetch MAG certificate. Make sure you login first"),

    /**
     * Not able to get the anchor app
     */
    SDK_NO_ANCHOR_APP_FAILED(-28, "LanriLorSDKException Not able to get the anchor app"),

    /**
     * QR code validation failed
     */
    SDK_CONTEXT_VALIDATE_QR_CODE_FAILED(-29, "LanriLorSDKException Not able to validate QR code"),

    /**
     * Not able to fetch the login type
     */
    SDK_CONTEXT_LOGIN_TYPE_FETCH_FAILED(-30, "LanriLorSDKException Not able to fetch the login type"),

    /**
     * Validate username and password authentication failed
     */
    SDK_CONTEXT_USERNAME_PASSWORD_AUTHENTICATION_FAILED(-31, "LanriLorSDKException Validate username and password authentication failed"),

    /**
     * SDK settings not available
     */
    SDK_CONTEXT_SDK_SETTING_NOT_AVAILABLE(-32, "LanriLorSDKException Failed to get the SDK settings. Make sure to fetch it first"),

    /**
     * Proxy type not supported or proxy type is none.
     */
    GATEWAY_PROXY_TYPE_NOT_SUPPORTED(-33, "Proxy type not supported or proxy type is none"),

    /**
     * Proxy is not enabled in the SDK.
     */
    GATEWAY_PROXY_NOT_ENABLED(-34, "Proxy not enabled"),

    /**
     * Fails in proxy configuration
     */
    GATEWAY_FAILED_IN_CONFIGURING(-35, "Proxy config failed - unexpected error"),

    /**
     * Invalid proxy configuration
     */
    GATEWAY_INVALID_CONFIG(-36, "Proxy configuration invalid"),

    /**
     * Email not valid
     */
    SDK_CONTEXT_EMAIL_NOT_VALID(-37, "LanriLorSDKException Failed to auto-discover server details using email"),

    /**
     * Certificate fetch from console failed
     */
    SDK_CERT_FETCH_FAILED(-38, "LanriLorSDKException Failed to retrieve certificate from console"),

    /**
     * Server communication failed
     */
    SDK_SERVER_COMMUNICATION_FAILED(-39, "LanriLorSDKException Failed to communicate with Device Services. Please try again"),

    /**
     * SDK master HMAC registration failed
     */
    SDK_MASTER_HMAC_REGISTER_FAILED(-40, "LanriLorSDKException Failed to register application with master HMAC"),

    /**
     * Certificate pinning failed
     */
    SDK_CERT_PINNING_FAILED(-41, "LanriLorSDKException Failed to pin certificates for device services. Please try again"),

    /**
     * Initialize of other apps needed
     */
    SDK_INIT_REQUIRED_FROM_OTHER_APP(-42, "LanriLorSDKException Need to init other app"),

    /**
     * Key rotation failure
     */
    SDK_INIT_ROTATION_FAILURE(-43, "LanriLorSDKException Key rotation failure"),

    /**
     * Derived Credentials not installed failure
     */
    SDK_DERIVED_CREDENTIALS_FAILURE(-44, "LanriLorSDKException Derived Credentials not installed failure"),

    /**
     * Derived Credentials certificate fetch failure
     */
    SDK_DERIVED_CREDENTIALS_ACTIVATION_FAILURE(-45, "LanriLorSDKException Derived Credentials certificate fetch failure"),

    /**
     * Authentication failed
     */
    SDK_AUTH_ENDPOINT_INVALID_CREDS(-46, "Invalid user credentials"),
    SDK_AUTH_ENDPOINT_ACCOUNT_LOCKED(-47, "Account locked"),
    SDK_AUTH_ENDPOINT_INACTIVE_ACCOUNT(-48, "Inactive account"),
    SDK_AUTH_ENDPOINT_DEVICE_NOT_MDM_ENROLLED(-49, "Device is not MDM enrolled"),
    SDK_AUTH_ENDPOINT_INVALID_TOKEN(-50, "Invalid token entered"),
    SDK_AUTH_ENDPOINT_DEVICE_NOT_FOUND(-51, "Device not found"),
    SDK_AUTH_ENDPOINT_CONFIGURATION_ERROR(-52, "Configuration error"),
    SDK_AUTH_ENDPOINT_UNKNOWN_ERROR(-53, "Unknown error"),

    /**
     * Compromise detection failed
     */
    SDK_ROOT_DETECTION_FAILED(-54, "Compromise detection failed"),

    /**
     * Binding service Not Available
     */
    SDK_BINDING_SERVICE_ERROR(-55, "Acme MDM Service Not Available"),

    /**
     * SDK version can not be negative
     */
    SDK_VERSION_ERROR(-56, "SDK version can not be negative"),

    /**
     * SDK version can not support the method of checking out device
     */
    SDK_VERSION_NOT_SUPPORT(-57, "SDK version does not support check out device"),

    /**
     * SDK not able to fetch the app configuration
     */
    SDK_FETCH_APP_CONFIG_FAILED(-58, "SDK fetch app configuration failed"),

    /**
     * Empty response from MDM service
     */
    SDK_SERVICE_EMPTY_RESPONSE(-59, "Empty response from Acme MDM Service"),

    /**
     * Forgot Passcode failed
     */
    SDK_FORGOT_PASSCODE_FAILED(-60, "SDK Forgot passcode operation failed"),

    /**
     * Enrollment status is Pending for SCEP
     */
    SDK_ERROR_SCEP_PENDING(-61, "SCEP Enrollment status is pending"),

    /**
     * Tunnel SDK config fetch failed
     */
    TUNNEL_SDK_CONFIG_FETCH_ERROR(-62, "Tunnel SDK config fetch failed"),

    /**
     * Tunnel SDK SCEP token fetch failed
     */
    TUNNEL_SDK_SCEP_TOKEN_FETCH_ERROR(-63, "Tunnel SDK SCEP token fetch failed"),

    /**
     * Tunnel SDK client cert fetch failed
     */
    TUNNEL_SDK_CERT_FETCH_ERROR(-64, "Tunnel SDK client cert fetch failed"),

    /**
     * Tunnel SDK config not found in preference
     */
    TUNNEL_SDK_CONFIG_NOT_FOUND(-65, "Tunnel SDK config not found in preference"),

    /**
     * Tunnel or local proxy failed to start
     */
    TUNNEL_OR_LP_FAILED_TO_START(-66, "Tunnel sdk or local proxy failed to start"),

    /**
     * Authentication failed due to mismatch in device ID.
     */
    SDK_UDID_UPGRADE_ERROR(-67, "Authentication failed due to mismatch in device ID."),
    /**
     * Authentication failed as app is not supported.
     */
    SDK_APP_NOT_SUPPORTED(-68, "Authentication failed as app is not supported"),

    /*
     *App is trying to enroll in a disallowed COPE mode, app enrollment in personal side of COPE devices is not allowed.
	 */
    SDK_APP_NOT_ALLOWED_ON_COPE(-69, "Application enrollment not allowed to continue on personal side of COPE devices"),

    ;
    private int code;
    private String description;

    private SDKStatusCode(int code, String description) {
        this.code = code;
        this.description = description;
    }

    /**
     * Returns proper response code for the given input code.
     * <p>
     * If the input matching to one of the existing code, sends that constant.
     * Else sends {@link SDKStatusCode#SDK_RES_FAIL}
     * </p>
     *
     * @param code  for which response status code is required.
     * @return  response status code.
     */
    public static SDKStatusCode fromCode(int code) {
        for (SDKStatusCode status: SDKStatusCode.values()) {
            if (code == status.getCode()) {
                return status;
            }
        }

        return SDK_RES_FAIL;
    }

    /**
     * @return the description
     */
    public String getDescription() {
        return this.description;
    }

    /**
     * @return the code
     */
    public int getCode() {
        return this.code;
    }
}
