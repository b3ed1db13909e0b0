package com.lanrilor.sdk.certificate.scep;

import android.text.TextUtils;

import com.lanrilor.sdk.certificate.scep.logging.SCEPLoggerRegistry;
import com.lanrilor.sdk.certificate.scep.network.SCEPDataRequest;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.Collection;

/**
 * Runs one SCEP transaction (enroll, or poll of a pending one) and keeps its outcome: the status,
 * and then the key store, the error or the pending state. The CA certificate is fetched here; the
 * signed and enveloped request is built by the native SCEP client.
 */
public class SCEPEnrollmentHelper {

    private static final String TAG = "SCEPEnrollmentHelper";

    private SCEPEnrollmentStatus enrollmentStatus;
    private SCEPKeyStore scepKeyStore;
    private SCEPError scepError;
    private SCEPPendingInfo scepPendingInfo;

    public void enroll(SCEPEnrollmentDataModel enrollmentData, char[] keyStorePassword) {
        run(enrollmentData, keyStorePassword, null);
    }

    public void poll(SCEPEnrollmentDataModel enrollmentData, char[] keyStorePassword, SCEPPendingInfo pendingInfo) {
        run(enrollmentData, keyStorePassword, pendingInfo);
    }

    private void run(SCEPEnrollmentDataModel enrollmentData, char[] keyStorePassword, SCEPPendingInfo pendingInfo) {
        enrollmentStatus = null;
        scepKeyStore = null;
        scepError = null;
        scepPendingInfo = pendingInfo;

        if (enrollmentData == null || TextUtils.isEmpty(enrollmentData.getEnrollmentUrl())) {
            fail(SCEPError.INVALID_REQUEST, null);
            return;
        }

        Collection<? extends Certificate> caCertificates;
        try {
            byte[] response = SCEPDataRequest.getInstance().get(enrollmentData.getEnrollmentUrl(), "GetCACert");
            caCertificates = CertificateFactory.getInstance("X.509")
                    .generateCertificates(new ByteArrayInputStream(response));
        } catch (IOException e) {
            fail(SCEPError.NETWORK_ERROR, e);
            return;
        } catch (CertificateException e) {
            fail(SCEPError.INVALID_CA_CERTIFICATE, e);
            return;
        }
        if (caCertificates.isEmpty()) {
            fail(SCEPError.INVALID_CA_CERTIFICATE, null);
            return;
        }
        SCEPLoggerRegistry.d(TAG, "Received " + caCertificates.size() + " CA certificate(s)");

        // The signed and enveloped PKCS#7 request (PKCSReq, or CertPoll for a pending one) is built
        // by the native SCEP client, whose library is not loaded in this build.
        fail(SCEPError.CLIENT_UNAVAILABLE, null);
    }

    private void fail(SCEPError error, Throwable cause) {
        SCEPLoggerRegistry.w(TAG, error.getErrorDescription(), cause);
        scepError = error;
        enrollmentStatus = SCEPEnrollmentStatus.FAILURE;
    }

    public SCEPEnrollmentStatus getEnrollmentStatus() {
        return enrollmentStatus;
    }

    public SCEPKeyStore getScepKeyStore() {
        return scepKeyStore;
    }

    public SCEPError getScepError() {
        return scepError;
    }

    public SCEPPendingInfo getScepPendingInfo() {
        return scepPendingInfo;
    }
}
