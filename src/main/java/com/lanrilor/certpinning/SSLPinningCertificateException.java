package com.lanrilor.certpinning;

import androidx.annotation.Nullable;

import java.security.cert.CertificateException;

/**
 * Certificate exception thrown by SSL pinning validation. It carries the host that was being validated.
 */

public class SSLPinningCertificateException extends CertificateException {

    /**
     * The host name that was being validated.
     */
    @Nullable
    public final String pinnedHost;

    /**
     * Every constructor sets pinnedHost, which may be null when the host is unknown.
     */
    public SSLPinningCertificateException(@Nullable final String host) {
        pinnedHost = host;
    }

    public SSLPinningCertificateException(@Nullable final String host, final String msg) {
        super(msg);
        pinnedHost = host;
    }

    public SSLPinningCertificateException(@Nullable final String host, final String msg, final Throwable cause) {
        super(msg, cause);
        pinnedHost = host;
    }

    public SSLPinningCertificateException(@Nullable final String host, final Throwable cause) {
        super(cause);
        pinnedHost = host;
    }
}
