/*
 * Holds the string keys used for the stored consent state and for the intent extras passed to the
 * privacy activity, plus the privacy policy address.
 */
package com.lanrilor.privacy

import androidx.annotation.VisibleForTesting

@VisibleForTesting
internal class Constants {
    /**
     * The stored values, not the constant names, are the real keys, so changing a value orphans
     * data already saved under the old key.
     */
    companion object {
        internal const val PRIVACY_DATA = "privacydata"
        internal const val PRIVACY_CONFIG_DATA = "privacyconfigdata"
        internal const val PRIVACY_ACCEPTED = "privacyaccpted"
        internal const val DATA_SHARING_OPT_IN_STATUS = "datasharingoptinstatus"
        internal const val DATA_SHARING_DIALOG_PRESENTED = "datasharingdiapresnted"
        internal const val CONFIG_DATA_HASH = "configdatahash"
        internal const val USER_CONSENT_REQUIRED = "userconsentrequired"
        internal const val URL = "url"
        internal const val WEBVIEW_HEADER = "Webviewheader"
        internal const val PRIVACY_POLICY_URL = "http://www.privacyvendor.example/help/privacy.html"
        internal const val PREVIEW_PRIVACY_POLICY = "PREVIEW_PRIVACY_POLICY"
    }
}
