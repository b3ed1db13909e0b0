/*
 * Checks server certificate chains against a CA certificate set fetched from the
 * CertificateManager that Koin resolves on each call, where the strict flag chooses set 0 and
 * otherwise set 1.
 */
package com.lanrilor.storage

import com.lanrilor.sdk.certificate.CertificateManager
import com.lanrilor.util.CertificateUtils
import java.security.cert.CertificateException
import java.security.cert.X509Certificate
import javax.net.ssl.X509TrustManager

class CertificateTrustManager(private val strict: Boolean) : X509TrustManager {
    override fun checkClientTrusted(certs: Array<X509Certificate>?, authType: String?) {
        // Client chains are never checked: any call throws, so this trust manager can only verify
        // servers.
        throw UnsupportedOperationException()
    }

    @Throws(CertificateException::class)
    override fun checkServerTrusted(certs: Array<X509Certificate>?, authType: String?) {
        // certificate set selector passed to CertificateManager: 0 when strict, otherwise 1
        val storeType = if (strict) 0 else 1
        val caCerts = org.koin.java.KoinJavaComponent.get(CertificateManager::class.java).getCertificates(storeType)
        // By the X509TrustManager contract, throwing CertificateException rejects the chain, so
        // the connection using this manager fails.
        if (!CertificateUtils().isTrusted(certs, caCerts)) {
            throw CertificateException("Certificate chain not trusted")
        }
    }

    override fun getAcceptedIssuers(): Array<X509Certificate>? {
        val storeType = if (strict) 0 else 1
        // Uses the same set as checkServerTrusted, so the advertised issuers match the
        // certificates used for validation.
        return org.koin.java.KoinJavaComponent.get(CertificateManager::class.java).getCertificates(storeType).toTypedArray()
    }
}
