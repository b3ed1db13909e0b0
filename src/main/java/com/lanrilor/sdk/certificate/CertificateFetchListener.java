package com.lanrilor.sdk.certificate;

/**
 * Listener for certificate fetch results.
 * */
public interface CertificateFetchListener {

    /**
     * The Callback method for CertificateFetchResult.
     * @param result: CertificateFetchResult with a success or failure
     */
    void onResult(CertificateFetchResult result);
}
