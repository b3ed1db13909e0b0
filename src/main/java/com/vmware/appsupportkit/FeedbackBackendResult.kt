package com.vmware.appsupportkit

/** The feedback backend's JSON answer: "success" or an error status with its reason. */
internal class FeedbackBackendResult {
    var status: String? = null
    var reason: String? = null
}
