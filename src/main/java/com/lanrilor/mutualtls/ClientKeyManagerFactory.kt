/*
 * Builds and caches one client TLS key manager per host and checks its leaf certificate before
 * handing it out. getKeyManager reads the certificate storage from the SDK context and takes the
 * cached manager or builds one through createAndCacheKeyManager. It then points the manager at the
 * storage's key store and runs validate, returning an array only when the certificate is currently
 * valid. validate tells the application about expired or due-for-renewal certificates through
 * RenewalStatusListener, at most once per host for the life of the factory. getKeyManager and
 * getInstance are synchronized, but the public validate is not, and it updates the shared
 * notified-host list.
 */
package com.lanrilor.mutualtls

import androidx.annotation.VisibleForTesting
import com.lanrilor.sdk.context.SDKContext
import com.lanrilor.util.AuditLog
import com.lanrilor.util.CertificateUtils
import java.security.KeyStoreException
import java.security.cert.X509Certificate
import javax.net.ssl.KeyManager

class ClientKeyManagerFactory {

    // Hosts whose caller has already been notified about the certificate state
    private val notifiedCertificatesForHost: MutableList<String> = mutableListOf()

    /**
     * Filled only when a manager is built with persist true; on a cache hit the stored manager is
     * returned whatever persist is.
     */
    private val cache: MutableMap<String, ClientTlsKeyManager> = mutableMapOf()

    private fun createAndCacheKeyManager(
        host: String,
        storage: ClientTLSCertificateStorage,
        persist: Boolean
    ): ClientTlsKeyManager? {
        val renewalPolicy = storage.getRenewalPolicy(host)
        // without a renewal policy no key manager is built or cached
        if (renewalPolicy == null) {
            return null
        }
        AuditLog.info(TAG, "Building KeyManager for $host")
        // A missing alias also returns null after the audit line, and nothing is cached.
        val alias = storage.getCertificateAlias(host) ?: return null
        return ClientTlsKeyManager(host, alias).also { keyManager ->
            if (persist) {
                cache[host] = keyManager
            } else {
                // With persist false, the new manager is not kept, so the next call for this host
                // builds it again.
                cache.remove(host)
            }
        }
    }

    private fun isCertificateRenewalRequired(
        certificate: X509Certificate,
        renewalPolicy: CertificateRenewalPolicy?
    ): Boolean {
        if (renewalPolicy == null) {
            return false
        }

        val certValidFrom = certificate.notBefore
        val certValidTo = certificate.notAfter
        val certLifetimeMillis = certValidTo.time - certValidFrom.time
        val currentTimeMillis = System.currentTimeMillis()

        // Certificates whose lifetime exceeds the policy minimum renew at a fixed time before
        // expiry. For example, with a 10-day rotateCertBeforeExpMillis, renewal is due once fewer
        // than 10 days remain.
        return if (certLifetimeMillis > renewalPolicy.minCertValidityPeriodMillis) {
            certValidTo.time - currentTimeMillis < renewalPolicy.rotateCertBeforeExpMillis
        } else {
            val passTimeMillis = currentTimeMillis - certValidFrom.time
            // Compares the elapsed fraction of the lifetime with rotatePercentage/100 without
            // dividing. With a 10-day lifetime and rotatePercentage 80, 9 days elapsed gives 800 <
            // 900, so renewal is due. At exactly 8 days, 800 < 800 is false.
            certLifetimeMillis * renewalPolicy.rotatePercentage < 100 * passTimeMillis
        }
    }

    private fun notifyCallerOnCertExpiry(
        context: SDKContext,
        host: String,
        certificateState: Int,
        certExpTime: Long
    ) {
        // The object held in context.context must itself implement the listener. Otherwise the
        // host is not recorded and nothing is sent.
        if (context.context !is RenewalStatusListener) {
            AuditLog.debug(
                TAG,
                "Unable to notify the caller, as application class is not implementing RenewalStatusListener"
            )
            return
        }

        if (!notifiedCertificatesForHost.contains(host)) {
            val listener = context.context as RenewalStatusListener
            listener.onRenewalStatusChanged(host, certificateState, certExpTime)

            AuditLog.debug(
                TAG, "Notified caller about the cert expiry"
            )
            // Recorded for any state. A renewal-due notice (1) therefore suppresses a later
            // expired notice (0) for the same host.
            notifiedCertificatesForHost.add(host)
        }
    }

    @VisibleForTesting
    fun validate(
        keyManager: ClientTlsKeyManager,
        sdkContext: SDKContext,
        renewalPolicy: CertificateRenewalPolicy?
    ): Boolean {
        return try {
            // A null chain leaves isValid false. Only the first certificate, it[0], is checked.
            val certificateChain = keyManager.getCertificateChain(keyManager.alias)
            var isValid = false
            certificateChain?.let {
                // certificate state 0: expired, 1: due for renewal
                isValid = if (!CertificateUtils.isCurrentlyValid(it[0])) {
                    notifyCallerOnCertExpiry(
                        sdkContext,
                        keyManager.host,
                        0,
                        it[0].notAfter.time
                    )
                    false
                } else {
                    if (isCertificateRenewalRequired(it[0], renewalPolicy)) {
                        notifyCallerOnCertExpiry(
                            sdkContext,
                            keyManager.host,
                            1,
                            it[0].notAfter.time
                        )
                    }
                    // A certificate that is due for renewal still counts as valid. The caller is
                    // only notified.
                    true
                }
            }
            isValid
        } catch (e: KeyStoreException) {
            AuditLog.error(TAG, "KeyStore error", e)
            false
        }
    }

    @Synchronized
    fun getKeyManager(
        host: String,
        sdkContext: SDKContext,
        persist: Boolean = true
    ): Array<KeyManager>? {
        return try {
            val clientCertificateStorage = sdkContext.clientTLSAuthStorage
            if (clientCertificateStorage != null) {
                val retrievedKeyManager = if (cache.containsKey(host)) {
                    cache[host]!!
                } else {
                    createAndCacheKeyManager(host, clientCertificateStorage, persist)
                }
                val selectedKeyManager = retrievedKeyManager?.let {
                    // Set on every call, so a cached manager always uses the storage's current key
                    // store.
                    it.setKeyStore(clientCertificateStorage.keyStore)
                    val renewalPolicy =
                        clientCertificateStorage.getRenewalPolicy(host)
                    if (validate(
                            retrievedKeyManager,
                            sdkContext,
                            renewalPolicy
                        )
                    ) {
                        arrayOf<KeyManager>(retrievedKeyManager)
                    } else {
                        null
                    }
                }
                // Returns from getKeyManager directly, with null when no manager could be built or
                // validation failed.
                return selectedKeyManager
            }
            // With no storage in the context, no manager is built.
            null
        } catch (e: Exception) {
            // Any failure is logged at warn level and yields null instead of throwing.
            AuditLog.warn(TAG, "Unable to create key manager ", e)
            null
        }
    }

    companion object {

        private const val TAG = "ClientKeyManagerFactory"

        private var instance: ClientKeyManagerFactory? = null

        @Synchronized
        @JvmStatic
        fun getInstance(): ClientKeyManagerFactory {
            // The singleton is created lazily on first call. @Synchronized prevents concurrent
            // first calls from creating two instances.
            if (instance == null) {
                instance = ClientKeyManagerFactory()
            }
            return instance!!
        }
    }
}
