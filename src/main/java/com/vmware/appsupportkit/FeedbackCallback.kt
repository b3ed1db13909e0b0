package com.vmware.appsupportkit

/** Told once when a feedback run ends. */
interface FeedbackCallback {
    fun onComplete(appSupportKitResult: AppSupportKitResult)
}
