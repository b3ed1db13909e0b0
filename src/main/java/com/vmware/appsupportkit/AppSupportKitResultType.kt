package com.vmware.appsupportkit

/** How a feedback run ended. */
enum class AppSupportKitResultType {
    SUCCESS,
    USER_CANCELLED,
    ERROR_MISSING_API_KEY,
    ERROR_MISSING_APP_CONTEXT,
    ERROR_INSUFFICIENT_INFORMATION,
    ERROR_INVALID_REQUEST_CONFIG,
    ERROR_AWS_SERVICE_ERROR_OCCURRED
}
