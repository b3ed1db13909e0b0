package com.lanrilor.privacy.ui;

/**
 * The screens of the privacy activity.
 */
public enum AWPrivacyFragmentsType {
    PRIVACY_LANDING_FRAGMENT,
    PRIVACY_SETTING_FRAGMENT,
    DATA_SHARING_FRAGMENT,
    DATA_COLLECTED_FRAGMENT,
    APP_PERMISSION_FRAGMENT,
    WEBVIEW_FRAGMENT
}
