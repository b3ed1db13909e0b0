/*
 * Integer codes for a certificate's revocation state: unknown, good or revoked.
 */
package com.lanrilor.revocationcheck

class RevocationStatus {
    @Retention(AnnotationRetention.SOURCE)
    annotation class Values

    companion object {
        const val STATUS_UNKNOWN = 0
        const val STATUS_GOOD = 1
        const val STATUS_REVOKED = 2
    }
}
