package com.lanrilor.revocationcheck

import android.database.Cursor
import com.lanrilor.storage.schema.RevocationStatusTable
import java.util.concurrent.TimeUnit

/**
 * The outcome of one revocation check of a certificate: its revocation status (a
 * [RevocationStatus] value), the checks on the responder's answer, the [CertificateUsagePolicy]
 * built from the errors, and until when the answer may be reused.
 */
class RevocationCheckResponse(
    val certSubject: String,
    private val expiryTime: Long,
    val nonce: String?,
    val url: String?,
    val responder: String?,
    val signature: String?,
    val usagePolicy: CertificateUsagePolicy,
    @RevocationStatus.Values val revocationStatus: Int = RevocationStatus.STATUS_UNKNOWN,
    val nonceVerified: Boolean = false,
    val responseVerified: Boolean = false,
    val envelope: Envelope = Envelope(certSubject)
) {

    /**
     * A response made from a check's [envelope], reusable for [ttl] days.
     */
    constructor(envelope: Envelope, usagePolicy: CertificateUsagePolicy, ttl: Int) : this(
        envelope.certSubject,
        System.currentTimeMillis() + TimeUnit.DAYS.toMillis(ttl.toLong()),
        envelope.nonce, envelope.url, envelope.responder, envelope.signature,
        usagePolicy,
        envelope.revocationStatus(),
        envelope.nonceVerified,
        envelope.verified,
        envelope
    )

    fun getExpiryTime(): Long = expiryTime

    override fun toString(): String {
        return "RevocationCheckResponse(certSubject: $certSubject, revocationStatus: $revocationStatus, $usagePolicy)"
    }

    /**
     * What the native OCSP check fills in: the OCSP certificate status (0 good, 1 revoked,
     * 2 unknown; -1 while no answer was read) and the checks on the answer.
     */
    class Envelope(val certSubject: String) {
        var status: Int = -1
        var nonceVerified: Boolean = false
        var verified: Boolean = false
        var nonce: String? = null
        var url: String? = null
        var responder: String? = null
        var signature: String? = null

        @RevocationStatus.Values
        fun revocationStatus(): Int = when (status) {
            0 -> RevocationStatus.STATUS_GOOD
            1 -> RevocationStatus.STATUS_REVOKED
            else -> RevocationStatus.STATUS_UNKNOWN
        }
    }

    companion object {
        /**
         * Reads a response stored by [RevocationStatusStore] from the cursor's current row.
         */
        @JvmStatic
        fun fromCursor(cursor: Cursor): RevocationCheckResponse {
            val errors = cursor.getInt(cursor.getColumnIndexOrThrow(RevocationStatusTable.usagePolicyErrorsColumn))
            return RevocationCheckResponse(
                cursor.getString(cursor.getColumnIndexOrThrow(RevocationStatusTable.subjectColumn)),
                cursor.getLong(cursor.getColumnIndexOrThrow(RevocationStatusTable.nextUpdateColumn)),
                null, null, null, null,
                CertificateUsagePolicy.Builder().addFlag(errors).build(),
                cursor.getInt(cursor.getColumnIndexOrThrow(RevocationStatusTable.revocationStatusColumn)),
                cursor.getInt(cursor.getColumnIndexOrThrow(RevocationStatusTable.nonceVerifiedColumn)) == 1,
                cursor.getInt(cursor.getColumnIndexOrThrow(RevocationStatusTable.responseVerificationColumn)) == 1
            )
        }
    }
}
