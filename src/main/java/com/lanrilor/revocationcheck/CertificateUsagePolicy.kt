/*
 * Turns revocation-check error bits into an immutable usage decision. The Builder ORs flags
 * together, and build either passes the combined bits to a caller's check or allows usage only
 * when no flag is set; the bits are kept as error.
 */
package com.lanrilor.revocationcheck

class CertificateUsagePolicy private constructor(val allowUsage: Boolean, val error: Int) {

    class Builder {
        private var flags = 0

        fun addFlag(@RevocationCheckErrors flag: Int) = apply {
            flags = flags or flag
        }

        /**
         * Any shared bit counts, so flags 0x0084 with flag 0x0080 gives 0x0080 > 0, which is true.
         */
        fun hasFlag(@RevocationCheckErrors flag: Int) = (flags and flag) > 0

        /**
         * A check replaces the zero test, so flags 0x0100 with a check of it == 0x0100 still
         * allows usage.
         */
        fun build(check: ((Int) -> Boolean)? = null) = CertificateUsagePolicy(
            allowUsage = check?.invoke(flags) ?: (flags == 0),
            error = flags
        )
    }

    override fun toString(): String {
        return "CertificateUsagePolicy(allowUsage: $allowUsage, error: $error)"
    }
    companion object {
        @Retention(AnnotationRetention.RUNTIME)
        annotation class RevocationCheckErrors

        const val CHAIN_NOT_TRUSTED = 0x0001
        const val ISSUER_NOT_FOUND = 0x0002

        const val REVOCATION_STATUS_REVOKED = 0x0080

        const val REVOCATION_STATUS_UNKNOWN = 0x0100
        const val NONCE_VERIFICATION_FAILED = 0x0004
        const val RESPONDER_NOT_REACHABLE = 0x0008
        const val RESPONDER_URL_NOT_AVAILABLE = 0x0010
        const val RESPONSE_VERIFICATION_FAILED = 0x0020
        const val REVOCATION_CHECK_FAILED = 0x0040
    }
}
