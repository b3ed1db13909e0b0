/*
 * Wraps an optional platform X509TrustManager so that a server chain must first pass the
 * delegate's checks and then an online revocation check through RevocationCheckManager. Any status
 * other than good fails the handshake with a CertificateException. Client checks are not
 * supported, and no accepted issuers are reported.
 */
package com.lanrilor.revocationcheck;

import androidx.annotation.Nullable;

import com.lanrilor.sdk.context.SDKContextException;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * Trust manager implementation which performs an online X509 certificate revocation check after the checks of the
 * delegate trust manager.
 */
public class RevocationTrustManager implements X509TrustManager {

    private RevocationCheckManager revocationChecker;
    private X509TrustManager delegate;

    public RevocationTrustManager(RevocationCheckManager revocationChecker,
                                  @Nullable TrustManager delegate) {
        this.revocationChecker = revocationChecker;
        // The cast throws ClassCastException when a non-X509 TrustManager is passed; null stays
        // null and skips delegation.
        this.delegate = (X509TrustManager) delegate;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        if (delegate != null) { // Delegate to the default TrustManager to do the main certificate
            // validation checks.
            delegate.checkServerTrusted(chain, authType);
        }

        RevocationCheckResponse response;
        try {
            // The whole chain is checked under the intermediate role, and an SDKContextException
            // is wrapped so callers only see CertificateException.
            response = revocationChecker.checkForRevocation(
                    CertificateRole.ROLE_INTERMEDIATE, chain);
        } catch (SDKContextException e) {
            throw new CertificateException(e);
        }

        // A null response lets the chain pass.
        if (response != null && response.getRevocationStatus() != RevocationStatus.STATUS_GOOD) {
            throw new CertificateException("Certificate revoked");
        }
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[0];
    }
}
