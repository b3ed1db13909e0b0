package com.lanrilor.sdk.certificate;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.security.KeyChain;
import android.security.KeyChainException;
import android.text.TextUtils;
import android.webkit.ClientCertRequest;
import android.webkit.ClientCertRequestHandler;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import app.task.SuccessFailureCallback;
import app.task.TaskQueueManager;

import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.SDKStatusCode;
import com.lanrilor.sdk.configuration.DefaultValueStore;
import com.lanrilor.sdk.context.SDKContext;
import com.lanrilor.sdk.context.awsdkcontext.AwSdkContext;
import com.lanrilor.storage.CertificateDataStore;
import com.lanrilor.storage.SDKKeyStore;
import com.lanrilor.util.AuditLog;

import app.service.locator.ServiceLocator;

import text.codepoint.TextShifter;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.PrivateKey;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.List;

public class CertificateAuthenticator {

    private static final String LOG_TAG = "CertAuth";
    public static final String DERIVED_CREDENTIALS_TYPE = "DerivedCredentials";
    public static final String FETCH_CERTIFICATE_TASK = "FetchCertificate";

    @WorkerThread
    public static synchronized KeyStore getKeyStore(@NonNull final Context context, boolean forceRefresh) {
        if (!isAliasConfigured()) {
            return null;
        }

        KeyStore keyStore = null;
        if (!forceRefresh) {
            keyStore = loadStoredKeyStore();
            if (keyStore != null) {
                return keyStore;
            }
        }

        CertificateManager certificateManager = ServiceLocator.get(CertificateManager.class);

        String alias = getStoredAlias();
        try {
            CertificateFetchDetails certificateFetchDetails = certificateManager.getFetchDetails(alias);
            certificateManager.fetchCertificate(context, certificateFetchDetails, true);
        } catch (LanriLorSDKException e) {
            AuditLog.warn(LOG_TAG, "Exception while refetchtching IA certificate " + e.getErrorCode(), e);
        }

        return loadStoredKeyStore();
    }

    public static void clearStoredAlias() {
        SDKContext sdkContext = getSdkContext();
        SDKKeyStore keyStore = sdkContext.getSdkKeyStore();

        String alias = getStoredAlias();
        if (!TextUtils.isEmpty(alias)) {
            keyStore.removeEntry(alias);
        }
    }

    public static void fetchCertificates(@NonNull final Context context,
                                         final AwSdkContext.ResultCallback onResultCallback,
                                         final DefaultValueStore initialConfig) {
        new AwSdkContext();

        if (!isAliasConfigured()) {
            return;
        }

        String alias = getStoredAlias();

        final List<Bundle> certsBundleList = initialConfig.getBundleList("CertificatesV2");
        if (certsBundleList.isEmpty()) return;

        for (final Bundle certBundle: certsBundleList) {
            String certificateIssuer = "CertificateIssuer";
            if (certBundle.getString(certificateIssuer) == null) {
                certificateIssuer = "ConfigurationGroupID";
            }

            final String issuer = certBundle.getString(certificateIssuer);
            final String issuerToken = certBundle.getString("IssuerToken");
            final String certificateSource = certBundle.getString("CertificateSource");

            if (alias.equals(issuer)) {
                TaskQueueManager.getInstance().postTask(
                        FETCH_CERTIFICATE_TASK,
                        () -> ServiceLocator.get(CertificateManager.class).fetchCertificate(context,
                                new CertificateFetchDetails(issuer,
                                        certificateSource,
                                        issuer,
                                        issuerToken), true))
                        .addCallback(new SuccessFailureCallback<CertificateFetchResult>() {
                            @Override
                            public void onSuccess(CertificateFetchResult certificateFetchResult) {
                                onResultCallback.onSuccess(0, loadStoredKeyStore());
                            }

                            @Override
                            public void onFailure(Exception e) {
                                onResultCallback.onFailure(e instanceof LanriLorSDKException ?
                                        (LanriLorSDKException) e :
                                        new LanriLorSDKException(SDKStatusCode.SDK_RES_UNEXPECTED_EXCEPTION));
                            }
                        });
                break;
            }
        }
    }

    public static void selectClientCertificate(final Context context, final Object o) {
        KeyChain.choosePrivateKeyAlias((Activity) context, selchoosenAlias -> handleSelectedAlias(selchoosenAlias, context, o), new String[0], null, "localhost", -1, "tomcat");
    }

    @SuppressLint("NewApi")
    public static void cancelClientCertRequest(final Object object) {
        if (object instanceof ClientCertRequestHandler) {
            ((ClientCertRequestHandler) object).cancel();
        } else if (object instanceof ClientCertRequest) {
            ((ClientCertRequest) object).cancel();
        }
    }

    @SuppressLint("NewApi")
    public static void proceedWithClientCert(final Object object, final X509Certificate[] x509Certificates, final PrivateKey key) {
        if (object instanceof ClientCertRequestHandler) {
            ((ClientCertRequestHandler) object).proceed(key, x509Certificates);
        } else if (object instanceof ClientCertRequest) {
            ((ClientCertRequest) object).proceed(key, x509Certificates);
        }
    }

    private static void handleSelectedAlias(final String alias, final Context context, final Object object) {
        if (alias == null) {
            cancelClientCertRequest(object);
            return;
        }
        try {
            final X509Certificate[] certificateChain = KeyChain.getCertificateChain(context, alias);
            if (certificateChain == null) {
                AuditLog.info(LOG_TAG, "X509 chain is null");
                cancelClientCertRequest(object);
            } else {
                proceedWithClientCert(object, certificateChain, KeyChain.getPrivateKey(context, alias));
            }
        } catch (KeyChainException | InterruptedException e) {
            AuditLog.warn(LOG_TAG, "Unable to do cert auth from keychain ", e);
            cancelClientCertRequest(object);
        }
    }

    public static void authenticateFromKeyStore(final KeyStore keyStore, final Object clientCertRequest) {
        if (keyStore == null || clientCertRequest == null) {
            return;
        }
        try {
            final Enumeration<String> aliases = keyStore.aliases();
            X509Certificate[] certificates = null;
            PrivateKey privateKey = null;
            while (aliases.hasMoreElements()) {
                final String alias = aliases.nextElement();
                if (keyStore.isKeyEntry(alias)) {
                    final KeyStore.PrivateKeyEntry entry = (KeyStore.PrivateKeyEntry) keyStore.getEntry(alias, null);
                    privateKey = entry.getPrivateKey();
                    certificates = (X509Certificate[]) entry.getCertificateChain();
                    break;
                }
            }
            if (privateKey != null && certificates != null) {
                AuditLog.info(LOG_TAG, "Proceeding with Cert " + certificates[0].getSubjectDN());
                proceedWithClientCert(clientCertRequest, certificates, privateKey);
            } else {
                AuditLog.info(LOG_TAG, "Cancelling the cert auth request.");
                cancelClientCertRequest(clientCertRequest);
            }
        } catch (Exception e) {
            AuditLog.warn(LOG_TAG, "exception while handling authentication", e);
            cancelClientCertRequest(clientCertRequest);
        }
    }

    // Reads the stored alias through a reflectively resolved SharedPreferences method.
    private static String getStoredAlias() {
        try {
            final SharedPreferences preferences = getSdkContext().getPreferences();
            final Method method = SharedPreferences.class
                    .getMethod(TextShifter.shift(">=M-ONFLF", 'V', '\u0004'), String.class, String.class);
            try {
                return (String) method.invoke(preferences, "awIACertAuthAlias", "");
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    public static KeyStore loadStoredKeyStore() {
        SDKContext sdkContext = getSdkContext();
        SDKKeyStore keyStore = sdkContext.getSdkKeyStore();

        String storedAlias = getStoredAlias();
        if (!TextUtils.isEmpty(storedAlias) && keyStore.isCertificateValid(storedAlias)) {
            try {
                CertificateDataStore certificateDataStore = ServiceLocator.get(CertificateDataStore.class);

                KeyStore ks = certificateDataStore.getKeyStore(storedAlias);
                if (ks != null) {
                    AuditLog.info(LOG_TAG, "Returning Key Store");
                    return ks;
                }
            } catch (CertificateException | KeyStoreException e) {
                AuditLog.warn(LOG_TAG, e);
            }
        }

        return null;
    }

    private static SDKContext getSdkContext() {
        return ServiceLocator.get(SDKContext.class);
    }

    public static boolean isAliasConfigured() {
        String storedAlias = getStoredAlias();
        return !TextUtils.isEmpty(storedAlias);
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
