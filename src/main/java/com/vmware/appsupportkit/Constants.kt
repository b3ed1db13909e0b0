/*
 * Shared string constants for the feedback flow: intent extra keys for feedback data, log and
 * screenshot paths, and the JSON content type, API-key header name and success status the backend
 * compares against.
 */
package com.vmware.appsupportkit

class Constants {
    companion object {
        public const val FEEDBACK_INTENT_DATA_KEY = "feedbackdata"
        public const val FEEDBACK_INTENT_LOGPATH = "logpath"
        public const val FEEDBACK_INTENT_SCREENSHOTPATH = "imgpath"
        public const val FEEDBACK_MESSAGE_LINEBREAK = "\n"
        public const val CONTENT_TYPE_JSON = "application/json"
        public const val HTTP_HEADER_XAPI_KEY = "x-api-key"
        public const val SUCCESS_STATUS = "success"
        public const val PRIVACY_LINK = "http://privacy.example/help/privacy.html"

    }
}
