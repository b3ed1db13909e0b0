package com.lanrilor.sdk.certificate;

/**
 * What KoinModule defines for certificate lookups. Nothing in the SDK asks Koin for it yet, so it
 * has no members; certificates are fetched through CertificateManager.
 */
public class CertificateProvider {
}
