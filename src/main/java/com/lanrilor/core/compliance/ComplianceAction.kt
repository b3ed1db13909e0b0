package com.lanrilor.core.compliance

/**
 * What the SDK does about a failed compliance check: block the app, wipe the enrolment, or wipe
 * the app's data.
 */
enum class ComplianceAction {
    BLOCK,
    WIPE,
    WIPE_APP_DATA
}
