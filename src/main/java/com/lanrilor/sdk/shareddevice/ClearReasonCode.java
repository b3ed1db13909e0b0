package com.lanrilor.sdk.shareddevice;

/**
 * Why the SDK clears the app's data. The code travels in P2P bundles, so every reason has a code
 * above zero; {@link #fromCode} maps an unknown code to UNKNOWN.
 */
public enum ClearReasonCode {
    UNKNOWN(1),
    ANCHOR_APP(2),
    ANCHOR_APP_UN_INSTALLED(3),
    APP_NOT_SUPPORTED(4),
    APP_STATUS_ENDPOINT(5),
    COMPROMISE_DETECTED_AW(6),
    COMPROMISE_DETECTED_ENSURE_IT(7),
    COMPROMISE_DETECTED_GUARD_IT(8),
    MAX_ATTEMPT_VIOLATION(9),
    NON_COMPLIANT(10),
    USER_DELETE_ACCOUNT_AND_SERVICE(11);

    private final int code;

    ClearReasonCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public static ClearReasonCode fromCode(int code) {
        for (ClearReasonCode reason : values()) {
            if (reason.code == code) {
                return reason;
            }
        }
        return UNKNOWN;
    }
}
