package com.lanrilor.privacy

/** The user's data-sharing (analytics) choice. */
enum class AWPrivacyUserOptInStatus {
    ENABLE_ANALYTICS,
    DISABLE_ANALYTICS,
    UNKNOWN
}
