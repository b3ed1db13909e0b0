package com.lanrilor.revocationcheck

import android.text.TextUtils
import androidx.annotation.VisibleForTesting
import com.lanrilor.crypto.openssl.OpenSslCrypto
import com.lanrilor.revocationcheck.RevocationCheckResponse.Envelope
import com.lanrilor.sdk.certificate.CertificateManager
import com.lanrilor.util.AuditLog
import com.lanrilor.util.CertificateUtils
import java.security.cert.X509Certificate

class OCSPChecker(private val certificateManager : CertificateManager,
                  private val openSSLUtil: OpenSslCrypto,
                  private val certUtils : CertificateUtils) : RevocationChecker
{
    // This stays null until init() runs. validateConfig() throws CheckerInitializationException if
    // check() is called before then, and every later config!! relies on that check.
    private var config: RevocationCheckConfig? = null

    companion object {
        private const val LOG_TAG = "OCSPChecker"

        // Return codes indicating possible outcome from revocation check
        // positive:generic, negative: specific
        const val RESULT_OK                 = 0
        const val ERROR_UNKNOWN             = -1
        const val ERROR_NETWORK             = -2
        const val ERROR_RESPONSE_INVALID    = -3
        const val ERROR_SIGNATURE           = -4
        const val ERROR_CERT_STATUS         = -5
        const val ERROR_NONCE               = -6
        const val ERROR_EXPIRED             = -7
        const val ERROR_REVOKED             = -8
        const val ERROR_UNTRUSTED           = -9
        const val ERROR_CHAIN_INCOMPLETE    = -10
        const val ERROR_TIMEOUT             = -11
        const val ERROR_SERVER              = -12
        const val ERROR_PARSE               = -13
        const val ERROR_POLICY              = -14
        const val ERROR_SETUP               = -15
        const val ERROR_DISABLED            = -16

        // Flag to validate nonce during a revocation check
        private const val FLAG_NONCE = 0b1
        // Flag to get OCSP responder url from AIA field
        private const val FLAG_URL   = 0b10
        // Flag to validate only the leaf cert
        private const val FLAG_LEAF  = 0b100

        //The operation mode used for OCSP status check
        const val MODE_DEFAULT  = 2
    }

    /**
     * Constructs a bitmask with the relevant flags based on the config
     */
    private fun getOptionsFlag(): Int {
        var options = 0

        // Each flag is tested differently. Nonce is set only for exactly 1, AIA for any non-zero
        // value, and leaf for exactly 1. For example, nonce 1, useAia 2 and type 1 give 0b111 = 7.
        if (config!!.revocationCheckNonceEnforced == 1) {
            options = options or FLAG_NONCE
        }
        if (config!!.revocationCheckUseAia != 0) {
            options = options or FLAG_URL
        }
        if (config!!.revocationCheckType == 1) {
            options = options or FLAG_LEAF
        }

        return options
    }

    /**
     * Executes the revocation check in native layer
     * @return RevocationResponse.Envelope instance
     */
    private fun executeRevocationCheck(certSubject: String,
                                       certChain : List<X509Certificate>,
                                       trustedCerts: List<X509Certificate>,
                                       usagePolicyBuilder : CertificateUsagePolicy.Builder
    ): Envelope
    {
        AuditLog.info(LOG_TAG, "executeRevocationCheck() $certSubject")
        // The native layer receives the certificates as lists of byte arrays, for both the chain
        // being checked and the trusted set.
        val trustedChainAsList : CertificateChainAsList = CertificateChainAsList(trustedCerts)
        val responseEnvelope = Envelope(certSubject)

        // Once we have the cert chain ready based on the revocation check type (leaf/entire chain)
        // call native lib to determine if the revocation check should happen or not and check
        // using the specified operation mode
        val certChainAsList : CertificateChainAsList = CertificateChainAsList(certChain)

        // Determine if we want to use the url from AIA or the gateway
        val responderUrl = when {
            // When useAia is 2, no responder URL is passed even if one is configured. When it is
            // 1, a non-empty configured URL is still passed alongside FLAG_URL.
            config!!.revocationCheckUseAia == 2 -> {
                null
            }
            (!TextUtils.isEmpty(config!!.revocationCheckUrl)) -> {
                config!!.revocationCheckUrl
                } else -> null
            }

        AuditLog.debug(LOG_TAG, "executing ocsp check over: $certSubject")
        // The native call fills responseEnvelope in place. The options bitmask is recomputed from
        // the current config on every call.
        val resultCode = openSSLUtil.validateSmimeCertificate(certChainAsList, getOptionsFlag(),
            responderUrl, responseEnvelope, trustedChainAsList)
        if (resultCode == RESULT_OK)
        {
            AuditLog.info(LOG_TAG, "Revocation check result for ${responseEnvelope.certSubject}: $resultCode")
        }
        else
        {
            AuditLog.error(LOG_TAG, "Revocation check failed for ${responseEnvelope.certSubject} " +
                    "with reason code: $resultCode")
            // Server sent some error, add the server flag
            usagePolicyBuilder.addFlag(2)

            when (resultCode) {
                ERROR_DISABLED -> {
                    // Server sent an error that check is disabled
                    usagePolicyBuilder.addFlag(128)
                }
                ERROR_SETUP -> {
                    usagePolicyBuilder.addFlag(256)
                }
                else -> {
                    // OCSP check has failed
                }
            }
        }
        return responseEnvelope
    }

    /**
     * Builds the appropriate response objects w.r.t. the cert subject.
     * @return RevocationCheckResponse for the cert subject
     */
    private fun buildResponse(certSubject: String,
                              ttl : Int = 7,
                              envelope: Envelope = Envelope(certSubject),
                              usagePolicyBuilder: CertificateUsagePolicy.Builder)
    : RevocationCheckResponse
    {
        // Process the built envelope and accumulate any issues found with the response
        appendEnvelopeErrors(envelope, usagePolicyBuilder)

        return RevocationCheckResponse(envelope, buildPolicy(usagePolicyBuilder), ttl)
    }

    /**
     * Retrieves and validates the appropriate set of certificates based on the config
     * @param chain The certificate chain sent by the peer
     * @return The certificates that need to be used for performing revocation check, null if we couldn't build a valid chain
     */
    private fun getCertificateChainForRevocationCheck(chain: Array<X509Certificate>, trustedCerts : List<X509Certificate>) : List<X509Certificate>?
    {
        // Only type 0 builds the full chain to a root. Any other value takes the leaf path,
        // although FLAG_LEAF is set only for type 1.
        val resultChain = if (config!!.revocationCheckType == 0) {
            AuditLog.info(LOG_TAG, "Check type : entire chain")
            // configuration is to get the entire chain
            certUtils.buildChainToRoot(chain, trustedCerts)
        } else {
            // check() rejects an empty chain, so a size below 2 here means exactly the leaf. With
            // two or more certs, only the first two are used, taken from a copy of the array.
            AuditLog.info(LOG_TAG, "Check type : leaf cert")
            // only leaf cert is needed for checking revocation status
            if (chain.size < 2) {
                // we were just sent the leaf cert, retrieve the issuing cert for building the chain
                certUtils.getChainWithIssuer(chain[0], trustedCerts)
            } else {
                // at least a leaf and issuing cert were sent in the chain, it is sufficient to just send these for validation
                chain.copyOf().asList().subList(0, 2)
            }
        }
        return resultChain
    }

    /**
     * Analyze the response for any error and add to CertificateUsagePolicy
     */
    private fun appendEnvelopeErrors(envelope: Envelope, policyBuilder: CertificateUsagePolicy.Builder) {
        AuditLog.info(LOG_TAG, "Revocation Status from Envelope: ${envelope.status}")

        when (envelope.status) {
            // Status 2 adds flag 16 and status 1 adds flag 32. Only status 0 is further checked
            // for nonce and signature verification. Any other status adds nothing.
            2 ->  {
                policyBuilder.addFlag(16)
            }
            1 ->  {
                policyBuilder.addFlag(32)
            }
            0 -> {
                // Certificate seems good, but are there any validation errors that occurred?
                if ((config!!.revocationCheckNonceEnforced == 1 && !envelope.nonceVerified)) {
                    AuditLog.info(LOG_TAG, "Nonce verification failed")
                    policyBuilder.addFlag(8)
                }
                if (!envelope.verified) {
                    AuditLog.info(LOG_TAG, "Response verification failed")
                    policyBuilder.addFlag(4)
                }
                // No flags in the builder implies response was valid
            }
            else -> {
                // Nothing to be done here
            }
        }
    }

    /**
     * Determines if the initialization parameters provided are sufficient for the checker to
     * function. Adds the error to the Builder provided and returns true if the checks passed.
     * @return true if config is valid false otherwise
     */
    private fun validateConfig(policyBuilder: CertificateUsagePolicy.Builder) : Boolean
    {
        // ensure config is not null
        if(config == null) throw CheckerInitializationException()

        // return back if we are not setup
        if (!shouldDoRevocationCheck()) {
            AuditLog.info(LOG_TAG, "Revocation check not setup/enabled, returning")
            // No flag is added when revocation checking is off. This differs from the missing-URL
            // case below, which adds 256.
            return false
        }
        // when AIA is not used, the Gateway OCSP url should be present for the check to be performed
        if (config!!.revocationCheckUseAia == 0) {
            // A URL is required only when useAia is 0. The values 1 and 2 let the native layer
            // take the responder from AIA.
            if (TextUtils.isEmpty(config!!.revocationCheckUrl)) {
                AuditLog.info(LOG_TAG, "Revocation check URL not available")
                policyBuilder.addFlag(256)
                return false
            }
        }
        return true
    }

    /**
     * Determines if the previously fetched revocation status from server can be used for validation
     * performed.
     * @param response Cached response from previous checks
     * @param chain Current certificate chain being validated
     * @return true if the response is valid, false otherwise
     */
    private fun validateResponse(chain: Array<X509Certificate>, response: RevocationCheckResponse) : Boolean
    {
        // A cached response is reusable only if its subject DN matches the leaf's and its expiry
        // time is still in the future. No other field of the chain is compared.
        return response.certSubject == chain[0].subjectDN.name &&
                response.getExpiryTime() > System.currentTimeMillis()
    }

    /**
     * Validates that the presented certificate was signed by a CA certificate sent as part of the final chain to build
     */
    private fun validateCertificateChain(chain: Array<X509Certificate>,
                                         trustedCerts : List<X509Certificate>,
                                         policyBuilder: CertificateUsagePolicy.Builder) : Boolean
    {
        val isChainTrusted = certUtils.isTrusted(chain, trustedCerts)
        // check() ignores the return value, so this flag alone carries the untrusted outcome into
        // the policy.
        if(!isChainTrusted)policyBuilder.addFlag(64)
        return isChainTrusted
    }


    /**
     * Determines if revocation check should be performed after initializations completed
     * @return true if revocation check needs to be performed false otherwise
     */
    private fun shouldDoRevocationCheck() : Boolean
    {
        // We only have OCSP currently, we can add more checks here if CRL and other methods come up
        return config!!.revocationCheckUsingOCSPEnabled == 1
    }

    /**
     * Initializes the OCSP checker
     * @param config The configuration to be used for revocation checking
     */
    override fun init(config : RevocationCheckConfig)
    {
        this.config =  config
    }

    /**
     * Builds a CertificateUsage policy based on the accumulated errors
     * @return CertificateUsagePolicy based on error codes and config
     */
    @VisibleForTesting
    fun buildPolicy(builder : CertificateUsagePolicy.Builder) : CertificateUsagePolicy
    {
        // Usage is allowed when no error was accumulated. With strictness 0 it is allowed whatever
        // the error.
        return builder.build{
            errorCode ->
            (errorCode == 0 || config!!.revocationStrictness == 0)
        }
    }

    override fun check(
        chain: Array<X509Certificate>,
        previousResponse : RevocationCheckResponse?
    ): RevocationCheckResponse {
        AuditLog.info(LOG_TAG, "check() called")
        val envelope: Envelope?
        // If certificate list is empty return error from here
        if (chain.isEmpty())
        {
            // An empty chain is rejected before the config is even read, so this throws even if
            // init() was never called.
            throw EmptyCertificateChainException()
        }
        val certSubject = chain[0].subjectDN.name
        // One builder accumulates flags from config validation, chain building, trust validation
        // and the native check, and they all feed a single policy.
        val builder = CertificateUsagePolicy.Builder()
        // Check if the config does not have revocation check enabled
        // Check if the config does not have the OCSP url
        if(!validateConfig(builder))return buildResponse(certSubject, usagePolicyBuilder = builder)

        // if we have reached here it means that the config has sufficient parameters for performing revocation check
        // we fetch cert chain next to know if the check needs to be done
        val trustedChain : List<X509Certificate> = certificateManager.getCertificates(config!!.trustStorePreference)

        val certificateChainForRevocationCheck = getCertificateChainForRevocationCheck(chain, trustedChain)
        // An empty chain is treated the same as null. Flags 64 and 1 are recorded so that the
        // failed check still produces a cacheable response.
        if (certificateChainForRevocationCheck == null || certificateChainForRevocationCheck.isEmpty())
        {
            // we could not build a chain for revocation check add a flag and return an error so that the cache is updated with the failed check
            builder.addFlag(64)
                .addFlag(1)
            // Early returns use the default ttl of 7, not revocationStatusTtl.
            return buildResponse(certSubject, usagePolicyBuilder = builder)
        }
        // validate the trust chain in all the cases
        validateCertificateChain(
            chain,
            trustedChain,
            builder
        )

        // The trust flag (64) is already in the builder at this point, so it also applies when a
        // cached envelope is reused.
        if (previousResponse != null && validateResponse(chain, previousResponse))
        {
            //cached response for the same certificate is present and is valid, reuse details
            envelope = previousResponse.envelope
            AuditLog.info(LOG_TAG, "Using cache response for ${previousResponse.certSubject}")
            // Cached reuse passes a ttl of 0 instead of revocationStatusTtl.
            return buildResponse(certSubject, 0, envelope, builder)
        }
        else
        {
            // No valid cached response for certificate, perform revocation check
            envelope = executeRevocationCheck(certSubject, certificateChainForRevocationCheck, trustedChain, builder)

            // Determine if fallback to the earlier cached response is enabled
            // Fallback only occurs in case the native check returned ERROR_DISABLED
            if (previousResponse != null && builder.hasFlag(128))
            {
                // Fallback happens only when all of these hold: a previous response exists, the
                // native check returned ERROR_DISABLED (flag 128), and strictness is exactly 1.
                // The returned response keeps the previous error plus 128, copies the previous
                // allowUsage decision, and keeps the previous expiry time, so the cached entry's
                // lifetime is not extended.
                if (config!!.revocationStrictness == 1) {
                    // We have a cached response from previous check and user has requested
                    // fallback be used. Use errorcode from previousResponse but with the
                    // disabled flag set
                    val newbuilder = CertificateUsagePolicy.Builder()
                            .addFlag(previousResponse.usagePolicy.error)
                            .addFlag(128)
                    val usagePolicy = newbuilder.build{
                        previousResponse.usagePolicy.allowUsage
                    }
                    return RevocationCheckResponse(
                        previousResponse.certSubject,
                        previousResponse.getExpiryTime(),
                        previousResponse.nonce, previousResponse.url,
                        previousResponse.responder,
                        previousResponse.signature, usagePolicy
                    )
                }
            }
            // Only a freshly executed check is given the configured revocationStatusTtl.
            return buildResponse(certSubject, config!!.revocationStatusTtl, envelope, builder)
        }
    }
}
