package com.lanrilor.sdk;

import com.lanrilor.bizlib.model.CertificateDefinition;

import java.util.List;

/**
 * Receives the certificates a {@link CertificateRequester} asked the SDK service for.
 */
public interface CertificateListener {

    void onCertificatesReceived(List<CertificateDefinition> certificates);
}
