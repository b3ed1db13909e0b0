package com.lanrilor.sdk.certificate;

import androidx.annotation.WorkerThread;

/** Fetches a certificate, by identifier or without one. */
public interface CertificateService {
    @WorkerThread
    CertificateFetchResult fetch(String identifier);

    @WorkerThread
    CertificateFetchResult fetch();
}
