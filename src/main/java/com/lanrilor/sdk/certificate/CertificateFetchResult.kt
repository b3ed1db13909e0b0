/*
 * Outcome of a certificate fetch: a SUCCESS, FAILURE or PENDING status, an integer error code, and
 * optional retry data and payload. The deprecated JSON key store is superseded by the typed
 * CertificateFetchResponse.
 */
package com.lanrilor.sdk.certificate

import org.json.JSONObject

class CertificateFetchResult(val status: Status,
                             @Deprecated("Use CertificateFetchResponse to get Certificate data")
                             val jsonKeyStore: JSONObject? = null, val errorCode: Int,
                             val pendingRetryDataModel: PendingRetryDataModel? = null, val certificateFetchResponse: CertificateFetchResponse? = null) {
    /**
     * NO_ERROR is zero and every failure code is a distinct negative number.
     */
    companion object {
        const val NO_ERROR = 0
        const val ERROR_GENERIC = -1
        const val ERROR_NETWORK = -2
        const val ERROR_PARSE = -3
        const val ERROR_IO = -4
        const val ERROR_KEYSTORE = -5
        const val ERROR_CERTIFICATE = -6
        const val ERROR_TIMEOUT = -7
        const val ERROR_UNAUTHORIZED = -8
        const val ERROR_SERVER = -10
        const val ERROR_PENDING = -11
        const val ERROR_CANCELLED = -12
        const val ERROR_INVALID = -13
        const val ERROR_UNKNOWN = -14
    }

    enum class Status {
        SUCCESS, FAILURE, PENDING
    }
}
