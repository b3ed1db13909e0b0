/*
 * Holds a fixed set of revocation-checking settings, most stored as Int codes from the companion's
 * constant groups, plus a URL string. Instances are made through Builder, which starts from the
 * DEFAULT_ values, takes chained setter calls and hands itself to the private constructor, which
 * copies each value once. Instances can also be rebuilt from JSON by fromJson and written back by
 * toJSON or toString, both using one shared Gson instance. Equality and hashing cover every field
 * and treat the URL without regard to case.
 */
package com.lanrilor.revocationcheck

import com.lanrilor.util.ObjectUtility
import com.google.gson.GsonBuilder

class RevocationCheckConfig private constructor(builder: Builder) {

    companion object {
        /**
         * One pretty-printing Gson is shared by fromJson and toJSON, so the JSON keys written out
         * are the same property names that are read back.
         */
        private val gson = GsonBuilder().setPrettyPrinting().create()

        const val OCSP_DISABLED = 0
        const val OCSP_ENABLED = 1

        const val AIA_DISABLED = 0
        const val AIA_ENABLED = 1

        const val TYPE_NONE = 0
        const val TYPE_OCSP = 1
        const val TYPE_CRL = 2

        const val STRICTNESS_LENIENT = 0
        const val STRICTNESS_STRICT = 1

        const val TRUST_STORE_SYSTEM = 0
        const val TRUST_STORE_CUSTOM = 1

        const val NONCE_OFF = 0
        const val NONCE_ON = 1
        /**
         * Nonce is the only setting with three levels instead of an off/on pair.
         */
        const val NONCE_REQUIRED = 2

        /**
         * These are the starting values of every Builder field: OCSP off, lenient strictness, no
         * check type, AIA on, nonce off and the system trust store.
         */
        const val DEFAULT_USING_OCSP_ENABLED = OCSP_DISABLED
        const val DEFAULT_STRICTNESS = STRICTNESS_LENIENT
        const val DEFAULT_TYPE = TYPE_NONE
        const val DEFAULT_USE_AIA = AIA_ENABLED
        const val DEFAULT_NONCE_SETTING = NONCE_OFF
        const val DEFAULT_TRUST_STORE = TRUST_STORE_SYSTEM
        const val DEFAULT_STATUS_TTL = 7
        const val DEFAULT_URL = ""

        /**
         * A null input gives null rather than an exception. Otherwise Gson fills the properties
         * straight from the JSON keys, so neither the Builder nor its defaults take part, and the
         * values are not checked against the constant groups.
         */
        fun fromJson(json: String?): RevocationCheckConfig? {
            return if (json != null) gson.fromJson(json, RevocationCheckConfig::class.java) else null
        }
    }

    /**
     * These markers are kept only in source and carry no list of allowed values. Nothing in this
     * class checks them, so any Int passes through the setters and the constructor.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class RevocationCheckEnabledStatus

    @Retention(AnnotationRetention.SOURCE)
    annotation class RevocationCheckAiaSetting

    @Retention(AnnotationRetention.SOURCE)
    annotation class RevocationStrictness

    @Retention(AnnotationRetention.SOURCE)
    annotation class RevocationCheckTrustStorePreference

    @Retention(AnnotationRetention.SOURCE)
    annotation class RevocationCheckType

    @Retention(AnnotationRetention.SOURCE)
    annotation class RevocationCheckNonceSetting

    /**
     * Each property is read once from the Builder during construction. Later setter calls on that
     * Builder affect only configs built afterwards.
     */
    @RevocationCheckEnabledStatus
    val revocationCheckUsingOCSPEnabled: Int = builder.getUsingOcspEnabled()
    val revocationCheckUrl: String = builder.getUrl()
    @RevocationCheckAiaSetting
    val revocationCheckUseAia = builder.getUseAia()
    @RevocationCheckType
    val revocationCheckType: Int = builder.getType()
    @RevocationCheckNonceSetting
    val revocationCheckNonceEnforced: Int = builder.getNonceEnforced()
    val revocationStatusTtl: Int = builder.getStatusTtl()
    @RevocationCheckTrustStorePreference
    val trustStorePreference: Int = builder.getTrustStorePreference()
    @RevocationStrictness
    val revocationStrictness: Int = builder.getStrictness()

    /**
     * Each setter returns the same Builder so calls can be chained. build can be called more than
     * once to make separate configs from the current values.
     */
    class Builder {

        @RevocationCheckEnabledStatus
        private var usingOcspEnabled: Int = DEFAULT_USING_OCSP_ENABLED

        @RevocationStrictness
        private var strictness: Int = DEFAULT_STRICTNESS

        @RevocationCheckType
        private var type: Int = DEFAULT_TYPE

        @RevocationCheckAiaSetting
        private var useAia: Int = DEFAULT_USE_AIA

        @RevocationCheckTrustStorePreference
        private var trustStorePreference: Int = DEFAULT_TRUST_STORE

        @RevocationCheckNonceSetting
        private var nonceEnforced: Int = DEFAULT_NONCE_SETTING

        private var statusTtl: Int = DEFAULT_STATUS_TTL

        private var url: String = DEFAULT_URL

        @RevocationCheckEnabledStatus
        fun getUsingOcspEnabled() = usingOcspEnabled

        @RevocationStrictness
        fun getStrictness() = strictness

        @RevocationCheckType
        fun getType() = type

        @RevocationCheckAiaSetting
        fun getUseAia() = useAia

        fun getStatusTtl() = statusTtl

        @RevocationCheckTrustStorePreference
        fun getTrustStorePreference() = trustStorePreference

        @RevocationCheckNonceSetting
        fun getNonceEnforced() = nonceEnforced

        fun getUrl() = url

        // The value is stored as given, with no range check.
        fun setStatusTtl(statusTtl: Int): Builder {
            this.statusTtl = statusTtl
            return this
        }

        fun setTrustStorePreference(@RevocationCheckTrustStorePreference trustStorePreference: Int): Builder {
            this.trustStorePreference = trustStorePreference
            return this
        }

        fun setStrictness(@RevocationStrictness strictness: Int): Builder {
            this.strictness = strictness
            return this
        }

        fun setType(@RevocationCheckType type: Int): Builder {
            this.type = type
            return this
        }

        fun setUseAia(@RevocationCheckAiaSetting useAia: Int): Builder {
            this.useAia = useAia
            return this
        }

        fun setUsingOcspEnabled(@RevocationCheckEnabledStatus usingOcspEnabled: Int): Builder {
            this.usingOcspEnabled = usingOcspEnabled
            return this
        }

        fun setNonceEnforced(@RevocationCheckNonceSetting nonceEnforced: Int): Builder {
            this.nonceEnforced = nonceEnforced
            return this
        }

        fun setUrl(url: String): Builder {
            this.url = url
            return this
        }

        fun build(): RevocationCheckConfig {
            return RevocationCheckConfig(this)
        }
    }

    override fun equals(other: Any?): Boolean {
        return if (other is RevocationCheckConfig) {
            (other.revocationCheckUsingOCSPEnabled == this.revocationCheckUsingOCSPEnabled
                    && other.revocationCheckType == this.revocationCheckType
                    && other.revocationCheckUseAia == this.revocationCheckUseAia
                    && other.revocationCheckNonceEnforced == this.revocationCheckNonceEnforced
                    && other.revocationCheckUrl.equals(this.revocationCheckUrl, true)
                    && other.revocationStatusTtl == this.revocationStatusTtl
                    && other.trustStorePreference == this.trustStorePreference
                    && other.revocationStrictness == this.revocationStrictness)
        } else false
    }

    /**
     * This hashes the same eight fields that equals compares, with the URL folded to one case.
     */
    override fun hashCode(): Int {
        return ObjectUtility.hashObjects(
            revocationCheckUsingOCSPEnabled,
            revocationStrictness,
            revocationCheckUrl.map { Character.toLowerCase(Character.toUpperCase(it)) }.joinToString(""),
            revocationCheckUseAia,
            revocationCheckType,
            revocationCheckNonceEnforced,
            revocationStatusTtl,
            trustStorePreference
        )
    }

    /**
     * The output lists the properties under their Kotlin names with indentation, and toString
     * returns this same text.
     */
    fun toJSON() = gson.toJson(this)

    override fun toString() = toJSON()

}
