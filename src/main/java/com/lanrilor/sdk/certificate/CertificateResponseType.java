package com.lanrilor.sdk.certificate;

/** What the console's certificate request answered: a certificate, or SCEP instructions. */
public enum CertificateResponseType {
    CERTIFICATE,
    SCEP
}
