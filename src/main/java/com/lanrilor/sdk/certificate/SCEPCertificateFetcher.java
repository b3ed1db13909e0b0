package com.lanrilor.sdk.certificate;

/**
 * Fetches certificates over SCEP, polling the server while an enrollment is pending.
 */
public interface SCEPCertificateFetcher extends CertificateService {
    void setMaxRetryCount(int maxRetryCount);

    void setRetryIntervalSeconds(int retryIntervalSeconds);

    void registerFetchListener(CertificateFetchListener listener);

    void unregisterFetchListener(CertificateFetchListener listener);

    void triggerPolling();

    boolean pausePolling();

    boolean isSCEPCertificatePending(String alias);

    boolean isSCEPCertificatePending();
}
