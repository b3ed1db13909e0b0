package com.vmware.appsupportkit

/** The result a [FeedbackCallback] receives, with the backend's reason or the error text. */
class AppSupportKitResult(val appSupportKitResultType: AppSupportKitResultType) {
    var additionalInfo: String? = null
}
