package com.lanrilor.revocationcheck

import androidx.annotation.Keep
import com.lanrilor.app.RuntimeMarker
import com.lanrilor.util.AuditLog
import com.lanrilor.util.CertificateEncodingUtil
import java.io.IOException
import java.security.cert.Certificate
import java.security.cert.CertificateEncodingException
import java.security.cert.X509Certificate
import java.util.ArrayList
import java.util.Collections

/**
 * This class is meant to hold a Certificate Chain, represented as a list of Certificates
 * It's accessible to all clients, can be useful for any processing needing access to Certificate
 * chains
 */
@RuntimeMarker
@Keep
open class CertificateChainAsList {

    /**
     * list of certificates in the chain
     */
    private val certificateList: MutableList<Certificate> = Collections.synchronizedList(ArrayList<Certificate>())

    /**
     * Certificates keep the order of the given list, so indices match it.
     */
    constructor(certList: List<X509Certificate>) {
        for (certificate in certList) {
            addCertificate(certificate)
        }
    }

    constructor()

    open fun addCertificate(cert: Certificate) {
        certificateList.add(cert)
    }

    /**
     * Returns the encoded certificate, or null after logging when encoding fails; an index outside
     * 0 until size throws instead of returning null.
     */
    open fun getCertificate(index: Int): ByteArray? {
        val cert = certificateList[index]
        // The default message covers the IOException path; only an encoding failure replaces it.
        var cause = "unable to retrieve recipient certificate returning null"

        // only reached when encoding failed; holds the failure for logging
        val exception: Exception = try {
            return CertificateEncodingUtil.encode(cert)
        } catch (e: CertificateEncodingException) {
            cause = "unable to retrieve recipient certificate due to bad encoding, return null"
            e
        } catch (e: IOException) {
            e
        }

        AuditLog.warn(TAG, cause, exception)
        return null
    }

    open val size: Int
        get() = certificateList.size

    /**
     * Later certificates shift down one index.
     */
    open fun removeCertificate(index: Int) {
        certificateList.removeAt(index)
    }

    companion object {
        private const val TAG = "CertificateChainAsList"
    }
}
