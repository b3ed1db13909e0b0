/*
 * Immutable request naming the certificate to fetch by identifier, with optional source, issuer
 * and issuer token.
 */
package com.lanrilor.sdk.certificate

data class CertificateFetchDetails(val identifier: String,
                                   val certificateSource: String? = null,
                                   val certificateIssuer: String? = null,
                                   val issuerToken: String? = null)
