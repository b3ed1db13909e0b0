/*
 * Carries a result type and the user's opt-in status to the registered event handler.
 */
package com.lanrilor.privacy

class PrivacyResult(privacyResultType: AWPrivacyResultType, privacyUserOptInStatus: AWPrivacyUserOptInStatus) {
    var resultType: AWPrivacyResultType = privacyResultType
    var optInStatus: AWPrivacyUserOptInStatus = privacyUserOptInStatus
}
