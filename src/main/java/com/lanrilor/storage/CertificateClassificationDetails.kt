/*
 * Classifies an X509Certificate by its key usage bits and extended key usage OIDs, using three
 * stateless companion checks that each return false when the extension they read is absent. The
 * authentication and signing checks read the extended key usage extension, which can throw
 * CertificateParsingException. The encryption check reads only the key usage bit array.
 */
package com.lanrilor.storage

import java.security.cert.CertificateParsingException
import java.security.cert.X509Certificate

/**
 * Utility/convenience class to store certificate key-constants and
 * classification rules for the certificate.
 */

class CertificateClassificationDetails {
    companion object{
        private const val SERVER_AUTH_OID = "1.3.6.1.5.5.7.3.1"
        private const val CLIENT_AUTH_OID = "1.3.6.1.5.5.7.3.2"
        private const val CODE_SIGNING_OID = "1.3.6.1.5.5.7.3.3"
        private const val DOCUMENT_SIGNING_OID = "1.3.6.1.4.1.311.10.3.12"

        private const val DIGITAL_SIGNATURE_INDEX = 0 // Specified in RFC #5280 Section 4.2.1.3
        private const val KEY_ENCIPHERMENT_INDEX = 2
        private const val DATA_ENCIPHERMENT_INDEX = 3
        private const val KEY_CERT_SIGN_INDEX = 5 // Specified in RFC #5280 Section 4.2.1.3



        @Throws(CertificateParsingException::class)
        fun hasServerOrClientAuth(certificate: X509Certificate):Boolean {
            // extendedKeyUsage is null when the extension is missing, so such a certificate falls
            // through to false; either the client or the server authentication purpose is enough.
            certificate.extendedKeyUsage?.let {
                if (it.contains(CLIENT_AUTH_OID) || it.contains(SERVER_AUTH_OID))
                    return true
            }
            return false
        }

        fun hasEncryptionUsage(certificate: X509Certificate):Boolean {
            certificate.keyUsage?.let {
                if (it[KEY_ENCIPHERMENT_INDEX] || it[DATA_ENCIPHERMENT_INDEX])
                    return true
            }
            return false
        }

        // Signing: digital signature / certificate signing key usage, or code / document signing extended key usage
        @Throws(CertificateParsingException::class)
        fun isSigningCertificate(certificate: X509Certificate):Boolean {
            // canSign starts from the key usage bits; when extended key usage is present, a code
            // or document signing purpose can also make the result true, but it never turns a true
            // canSign into false.
            var canSign = certificate.keyUsage?.let {
                it[DIGITAL_SIGNATURE_INDEX] || it[KEY_CERT_SIGN_INDEX]
            } ?: false
            certificate.extendedKeyUsage?.let {
                return (canSign || it.contains(CODE_SIGNING_OID) || it.contains(DOCUMENT_SIGNING_OID))
            }
            return canSign
        }
    }
}
