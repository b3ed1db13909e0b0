package com.lanrilor.sdk.certificate;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.WorkerThread;

import app.service.locator.ServiceLocator;

import com.lanrilor.login.masterhmac.FetchCertificateTask;
import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.SDKStatusCode;
import com.lanrilor.sdk.configuration.SettingKeys;
import com.lanrilor.sdk.context.SDKContext;
import com.lanrilor.util.AuditLog;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Fetches the client certificates the console's "CertificatesV2" settings name, and hands out the
 * CA certificates of the system or of the SDK key store.
 */
public class CertificateManager {

    private static final String TAG = "CertificateManager";

    /** CA certificates the system trusts. */
    public static final int TRUST_STORE_SYSTEM = 0;
    /** CA certificates kept in the SDK key store. */
    public static final int TRUST_STORE_CUSTOM = 1;

    private final SDKContext sdkContext;

    public CertificateManager(SDKContext sdkContext) {
        this.sdkContext = sdkContext;
    }

    /** Resumes the SCEP enrollments left pending by an earlier run. */
    public void initialize() {
        SCEPCertificateFetcher fetcher = ServiceLocator.get(DefaultSCEPCertificateFetcher.class);
        if (fetcher.isSCEPCertificatePending()) {
            fetcher.triggerPolling();
        }
    }

    /**
     * @return the fetch details of the certificate whose issuer (or configuration group) is the alias
     * @throws LanriLorSDKException when the settings name no such certificate
     */
    public CertificateFetchDetails getFetchDetails(String alias) throws LanriLorSDKException {
        List<Bundle> certificates = sdkContext.getConfigStore().getBundleList(SettingKeys.CERTIFICATES_V2);
        if (certificates != null) {
            for (Bundle certificate : certificates) {
                String issuer = certificate.getString("CertificateIssuer");
                if (issuer == null) {
                    issuer = certificate.getString("ConfigurationGroupID");
                }
                if (alias != null && alias.equals(issuer)) {
                    return new CertificateFetchDetails(issuer, certificate.getString("CertificateSource"),
                            issuer, certificate.getString("IssuerToken"));
                }
            }
        }
        throw new LanriLorSDKException(SDKStatusCode.SDK_CERT_FETCH_FAILED);
    }

    /**
     * Fetches the certificate from the console and stores it.
     *
     * @param overwrite whether a SCEP enrollment stores its certificate in the SDK key store
     */
    @WorkerThread
    public CertificateFetchResult fetchCertificate(Context context, CertificateFetchDetails details, boolean overwrite)
            throws LanriLorSDKException {
        CertificateFetchResult result = new FetchCertificateTask(details, overwrite).fetchCertificate();
        if (result.getStatus() == CertificateFetchResult.Status.FAILURE) {
            AuditLog.warn(TAG, "Certificate fetch failed for " + details.getIdentifier() + ", code " + result.getErrorCode());
            throw new LanriLorSDKException(SDKStatusCode.SDK_CERT_FETCH_FAILED);
        }
        return result;
    }

    /**
     * @param storeType {@link #TRUST_STORE_SYSTEM} or {@link #TRUST_STORE_CUSTOM}
     * @return the CA certificates of that store, empty when there are none
     */
    public List<X509Certificate> getCertificates(int storeType) {
        if (storeType == TRUST_STORE_CUSTOM) {
            List<X509Certificate> caCertificates = sdkContext.getSdkKeyStore().getCACertificates();
            return caCertificates != null ? caCertificates : Collections.<X509Certificate>emptyList();
        }
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            List<X509Certificate> result = new ArrayList<>();
            for (TrustManager trustManager : factory.getTrustManagers()) {
                if (trustManager instanceof X509TrustManager) {
                    result.addAll(Arrays.asList(((X509TrustManager) trustManager).getAcceptedIssuers()));
                }
            }
            return result;
        } catch (NoSuchAlgorithmException | KeyStoreException e) {
            AuditLog.warn(TAG, "Unable to read the system CA certificates", e);
            return Collections.emptyList();
        }
    }
}
