package com.lanrilor.sdk;

/**
 * Answer of the broker app about the single-sign-on session.
 */
public enum SsoSessionReturnCode {
    SUCCESS,
    FAIL,
    AUTH_IN_PROGRESS,
    SSO_MODE_DISABLED,
    BROKER_APP_NOT_ENROLLED,
    BROKER_APP_NOT_AVAILABLE
}
