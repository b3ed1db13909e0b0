package com.lanrilor.sdk.certificate.scep;

import java.util.List;

/**
 * State of an enrollment the server left pending: the certificate chain and the private key of the
 * request, kept so that a later poll continues the same transaction.
 */
public final class SCEPPendingInfo {

    private final List<String> certificateChain;
    private final String privateKey;

    public SCEPPendingInfo(List<String> certificateChain, String privateKey) {
        this.certificateChain = certificateChain;
        this.privateKey = privateKey;
    }

    public List<String> getCertificateChain() {
        return certificateChain;
    }

    public String getPrivateKey() {
        return privateKey;
    }
}
