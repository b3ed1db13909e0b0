package com.lanrilor.certpinning;

import android.content.Context;

import com.lanrilor.util.AuditLog;

/**
 * Records that a host's certificate failed pin validation: the pinning state is marked failed.
 */
class CertFailureReporter {

    private static final String LOG_TAG = "CertFailureReporter";

    private final Context context;

    CertFailureReporter(Context context) {
        this.context = context;
    }

    void reportHostFailure(String host) {
        AuditLog.warn(LOG_TAG, "certificate pin validation failed for host %s", host);
        new CertPinningState((SSLPinningContext) context).setPinningFailed(true);
    }
}
