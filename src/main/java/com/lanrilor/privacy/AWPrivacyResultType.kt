package com.lanrilor.privacy

/** How the privacy screen ended: the user answered, or left setup. */
enum class AWPrivacyResultType {
    SUCCESS,
    CANCEL
}
