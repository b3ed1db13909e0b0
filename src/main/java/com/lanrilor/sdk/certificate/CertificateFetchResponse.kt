/*
 * Closed set of fetch payloads, each tagged with its identifier: either one X509 certificate or a
 * whole KeyStore.
 */
package com.lanrilor.sdk.certificate

import java.security.KeyStore
import java.security.cert.X509Certificate

sealed class CertificateFetchResponse(val identifier : String) {
    class CertificateResponse(identifier : String, val certificate: X509Certificate) : CertificateFetchResponse(identifier) {}
    class KeyStoreResponse(identifier : String, val keyStore : KeyStore) : CertificateFetchResponse(identifier){}
}
