package com.lanrilor.privacy

/** Kinds of data an app collects, each with its default privacy-screen row. */
enum class AWPrivacyAppDataType {
    APP_DATA_DEVICE_HARDWARE,
    APP_DATA_APP_INFORMATION,
    APP_DATA_USER_INFORMATION,
    APP_DATA_DIAGNOSTICS,
    APP_DATA_NOTIFICATIONS
}
