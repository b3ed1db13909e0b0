package com.vmware.appsupportkit

import java.io.Serializable

/**
 * What a feedback run sends (as JSON): the user's message and e-mail, app and platform details,
 * attached files as base64; images and logs are the attachments the screen shows.
 */
class FeedbackModel : Serializable {
    var senderEmail: String? = ""
    var userMessage: String? = null
    var appName: String? = null
    var appVersion: String? = null
    var platform: String = "Android"
    var platformVersion: String? = null
    var logId: String? = null
    var base64files: MutableList<String> = mutableListOf()
    var images: MutableList<String>? = mutableListOf()
    var logs: MutableList<FeedbackLog> = mutableListOf()
}

/** A log file offered with the feedback. */
class FeedbackLog(val logId: String, val path: String) : Serializable
