package com.lanrilor.util

import java.io.IOException
import java.security.cert.Certificate
import java.security.cert.CertificateEncodingException

/**
 * The DER encoding of certificates handed to the native checks.
 */
object CertificateEncodingUtil {

    @JvmStatic
    @Throws(CertificateEncodingException::class, IOException::class)
    fun encode(certificate: Certificate): ByteArray = certificate.encoded
}
