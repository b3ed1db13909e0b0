/*
 * Builds an X.509 trust manager that trusts only the single root certificate read from the app
 * asset AWTrustServiceRoot.cer, held in an in-memory key store. The asset stream is closed in a
 * finally block. I/O and security errors become an unchecked exception, and null is returned if
 * the factory yields no X509TrustManager.
 */
package com.lanrilor.certpinning;

import com.lanrilor.sdk.context.SDKContextManager;
import com.lanrilor.util.AuditLog;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Creates a CA trust manager for trust service
 */
final class TrustServiceHelper {

  private static final String LOG_TAG = "TrustServiceTrustHelper";

  private TrustServiceHelper() {
  }

  static TrustManager createTrustServiceManager() {
    try {
      CertificateFactory caFactory = CertificateFactory.getInstance("X.509");
      final Certificate ca;
      InputStream caInput = null;
      try {
        caInput = SDKContextManager.getInstance().getContext().getAssets().open("AWTrustServiceRoot.cer");
        ca = caFactory.generateCertificate(caInput);
        AuditLog.info(LOG_TAG, "ca=" + ((X509Certificate) ca).getSubjectDN());

      } finally {
        if (caInput != null) {
          caInput.close();
        }
      }

      // setup key store
      String keyStoreType = KeyStore.getDefaultType();
      KeyStore keyStore = KeyStore.getInstance(keyStoreType);
      // Loading with null creates an empty key store. Without this step, setCertificateEntry would
      // throw because the store is uninitialized.
      keyStore.load(null, null);
      keyStore.setCertificateEntry("ca", ca);

      String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
      TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
      // Initializing from this store alone means the returned manager does not consult the system
      // CA set.
      tmf.init(keyStore);

      for (TrustManager trustManager : tmf.getTrustManagers()) {
        if (trustManager instanceof X509TrustManager) {
          return trustManager;
        }
      }

      return null;

    } catch (IOException | GeneralSecurityException ce) {
      throw new RuntimeException("failed to create trust store for TrustService", ce);
    }
  }
}
