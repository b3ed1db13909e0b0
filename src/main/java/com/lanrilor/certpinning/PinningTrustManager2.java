/*
 * Decides whether a TLS server chain is accepted by combining the system trust manager with
 * public-key pins from the pin store. At construction, the pins of the stored host are loaded into
 * a map keyed by pin. Each entry holds that host's name and an optional cached leaf certificate. A
 * check first requires system trust. It then finds a pin contained in the hex of the leaf's public
 * key, checks the host name, compares the key against any cached certificate, and writes the leaf
 * back. Failures go to the callback and are enforced only while probing or when pinning is
 * required.
 */
package com.lanrilor.certpinning;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import com.lanrilor.certpinning.repository.DbPinStore;
import com.lanrilor.certpinning.repository.PinningStore;
import com.lanrilor.sdk.context.SDKContext;
import com.lanrilor.sdk.context.SDKContextManager;
import com.lanrilor.storage.certificatepinning.CertificateRecord;
import com.lanrilor.storage.certificatepinning.HostRecord;
import com.lanrilor.util.AuditLog;

import org.koin.java.KoinJavaComponent;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.security.KeyStoreException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.apache.http.conn.ssl.StrictHostnameVerifier;
import org.apache.http.conn.ssl.X509HostnameVerifier;

/**
 * Trust manager that checks server certificates against the stored public key pins.
 */
class PinningTrustManager2 extends PinningTrustManager {

  private static final String LOG_TAG = "CertPinningTrustMgr";

  private final @NonNull String hostName;
  private final @NonNull X509HostnameVerifier hostnameVerifier;
  private final @NonNull SSLPinningContext context;
  private final @NonNull PinningStatusStore statusStore;
  private final @NonNull PinningCallback callback;

  /**
   * Keyed by stored pin string, not by host. The value pairs that pin's host name with the last
   * accepted leaf certificate, or null when none is cached yet.
   */
  private final HashMap<String, Pair<String, X509Certificate>> pinsByHost = new HashMap<>();

  PinningTrustManager2(@NonNull String hostName) {
    this(hostName, SDKContextManager.getInstance());
  }

  PinningTrustManager2(@NonNull String hostName, @NonNull SSLPinningContext context, @NonNull PinningStatusStore statusStore, @NonNull PinningCallback callback) {
    this.hostName = hostName;
    this.context = context;
    this.statusStore = statusStore;
    this.callback = callback;
    this.hostnameVerifier = new StrictHostnameVerifier();

    // Fills the pin map during construction. pinsByHost already exists here because field
    // initializers run before this body.
    initSystemTrustManager();
  }

  PinningTrustManager2(@NonNull String hostName, SDKContext context) {
    // The context's application context and pinning status are cast, so they must implement
    // SSLPinningContext and PinningCallback, or a ClassCastException follows.
    this(hostName, (SSLPinningContext) context.getContext(), context.getPinningStatus(), (PinningCallback) context.getPinningStatus());
  }

  @NonNull
  private String pinIdentifier(X509Certificate certificate) {
    // Produces upper-case hex, so matchPin only finds stored pins written in upper case.
    return hexString(certificate.getPublicKey().getEncoded()).toUpperCase();
  }

  private static String hexString(byte[] publicKeyBytes) {
    // Signum 1 reads the bytes as an unsigned magnitude, so leading zero bytes drop out. %40x pads
    // with spaces only below 40 digits: bytes {0x00, 0x0A} give "a" after 39 spaces.
    return String.format("%40x", new BigInteger(1 /* positive */, publicKeyBytes));
  }

  @Nullable
  private X509Certificate getPinnedCertificate(String hostName) {
    Pair<String, X509Certificate> pair = pinsByHost.get(hostName);
    return pair != null ? pair.second : null;
  }

  /**
   * Replaces only the certificate of a pin already in the map and keeps its host. Unknown keys are
   * ignored.
   */
  private void updatePinnedCertificate(String hostName, X509Certificate certificate) {
    Pair<String, X509Certificate> pair = pinsByHost.get(hostName);
    if (pair != null) {
      pinsByHost.put(hostName, new Pair<>(pair.first, certificate));
    }
  }

  /**
   * target is the pin key from matchPin. The resolved name must equal the host stored for that
   * pin, ignoring case, so "MyHost" passes for "myhost".
   */
  private void verifyHostname(InetAddress host, String target) throws CertificateException {
    AuditLog.info(LOG_TAG, "verifyHostname called for host = %s", host);
    String hostName = host.getHostName();
    if (TextUtils.isEmpty(hostName)) {
      // When no name resolves, the literal address is compared, which passes only if the stored
      // host is that address.
      hostName = host.getHostAddress();

      AuditLog.error(LOG_TAG, "verifyHostname: could not resolve host. using host address %s", hostName);
    }

    Pair<String, X509Certificate> pair = pinsByHost.get(target);
    if (pair == null) {
      throw new SSLPinningCertificateException(hostName, "no pins match hostname " + hostName);
    }

    String matchingHost = pair.first;
    AuditLog.info(LOG_TAG, "verifyHostname: using matchingHost = %s", matchingHost);
    if (!hostName.equalsIgnoreCase(matchingHost)) {
      AuditLog.error(LOG_TAG, "verifyHostname: hostname pin mismatch");
      throw new SSLPinningCertificateException(hostName, "hostname pin mismatch for host " + hostName);
    }
  }

  private void verifyCertificateChain(InetAddress host, X509Certificate[] chain) throws CertificateException {
    // Only the leaf is pinned. The caller has already rejected null or empty chains.
    X509Certificate leafCert = chain[0];
    String matchingHost = matchPin(pinIdentifier(leafCert));

    if (TextUtils.isEmpty(matchingHost)) {
      throw new CertificateException("Certificate pin match not found for " + host);
    } else {
      verifyHostname(host, matchingHost);
      // The hasCertificate guard keeps a null cached certificate out of matchesCachedKey. Once a
      // leaf is cached, later connections must present the same public key.
      if (hasCertificate(matchingHost) && !matchesCachedKey(matchingHost, leafCert)) {
        throw new SSLPinningCertificateException(host.getHostName(), "Invalid certificate pin");
      }

      // Writes the encoded leaf into the stored record for this pin, then caches it in the map.
      updateStoredPin(matchingHost, leafCert);
      updatePinnedCertificate(matchingHost, leafCert);
    }
  }

  @Nullable
  private CertificateRecord findPinEntry(String id) {
    // Looks the record up by name through the Koin-provided DbPinStore. Returns the first match,
    // or null on an empty list.
    PinningStore pinStore = KoinJavaComponent.get(DbPinStore.class);
    List<CertificateRecord> list = pinStore.getCertificatesByName(id);
    return list.size() > 0
        ? list.get(0)
        : null;
  }

  /**
   * Loads the configured pins from the store.
   */
  private void createSystemTrustManager() {
    for (Pair<String, Pair<String, X509Certificate>> pair : readPinsFromStore()) {
      pinsByHost.put(pair.first, pair.second);
    }
  }

  private boolean updateStoredPin(String matchingHost, X509Certificate leafCert) {
    PinningStore pinStore = context.getRepository();
    // With no record under the upper-cased key, nothing is written and false is returned. An
    // encoding failure becomes an unchecked exception.
    CertificateRecord record = findPinEntry(matchingHost.toUpperCase());
    boolean updateSuccess = false;
    if (record != null) {
      int updateCount;
      try {
        record.setCertificate(leafCert.getEncoded());
        updateCount = pinStore.updateCertificate(record);
      } catch (CertificateEncodingException e) {
        throw new RuntimeException("could not get x509 certificate encoding", e);
      }
      updateSuccess = updateCount > 0;
    }
    return updateSuccess;
  }

  private List<Pair<String, Pair<String, X509Certificate>>> readPinsFromStore() {
    // Stays the immutable empty list when the store has no host. It is replaced only once a host
    // exists.
    List<Pair<String, Pair<String, X509Certificate>>> results = Collections.emptyList();
    PinningStore pinStore = KoinJavaComponent.get(DbPinStore.class);
    // only the pins of the first stored host are loaded
    List<HostRecord> keys = pinStore.getAllKeys();

    if (keys.size() > 0) {
      try {
        CertificateFactory factory = CertificateFactory.getInstance("X.509");
        HostRecord key = keys.get(0);
        List<CertificateRecord> certificates = pinStore.getCertificatesById(new long[]{key.getRowId()});
        int count = certificates.size();
        AuditLog.info(LOG_TAG, "loadCerts: loading %d pins for host %s", count, key.getHost());
        results = new ArrayList<>(count);
        for (CertificateRecord record : certificates) {
          // Records without bytes still yield their pin with a null certificate, so no key
          // comparison is made for them.
          if (record.getCertificate() != null) {
            try {
              X509Certificate cert = (X509Certificate) factory.generateCertificate(new ByteArrayInputStream(record.getCertificate()));
              results.add(new Pair<>(record.getPin(), new Pair<>(key.getHost(), cert)));
            } catch (CertificateException e) {
              // A record whose bytes fail to parse is logged and left out, so its pin is not
              // loaded at all.
              AuditLog.warn(LOG_TAG, "could not read certificate", e);
            }
          } else {
            results.add(new Pair<>(record.getPin(), new Pair<>(key.getHost(), null)));
          }

        }

      } catch (CertificateException ce) {
        throw new RuntimeException("could not get x509 certificate factory", ce);
      }
    }

    return results;
  }

  private boolean hasCertificate(String matchingHost) {
    Pair<String, X509Certificate> pair = pinsByHost.get(matchingHost);
    return pair != null && pair.second != null;
  }

  private boolean matchesCachedKey(@NonNull String matchingHost, @NonNull X509Certificate leafCert) {
    // The caller must check hasCertificate first, because pinnedCert is dereferenced without a
    // null check.
    X509Certificate pinnedCert = getPinnedCertificate(matchingHost);
    if (!PublicKeyComparator.keysMatch(leafCert.getPublicKey(), pinnedCert.getPublicKey())) {
      AuditLog.warn(LOG_TAG, "validatePinCache: public key content for pin " + matchingHost + " not equal");
      return false;
    }

    return true;
  }

  /**
   * Returns the first non-empty pin key occurring as a substring of pinId, or null if none does.
   * HashMap order is unspecified, so when several pins match, which one wins is not fixed.
   */
  private String matchPin(String pinId) {
    for (String host : pinsByHost.keySet()) {
      if (TextUtils.isEmpty(host)) {
        continue;
      }

      if (pinId.contains(host)) {
        return host;
      }
    }

    if (pinsByHost.size() > 0) {
      AuditLog.error(LOG_TAG, "matchPin: no matching pin for target host");
    }

    return null;
  }

  private boolean noPinsConfigured() {
    return pinsByHost.isEmpty();
  }

  @Override
  protected void initSystemTrustManager() {
    try {
      super.initSystemTrustManager();
      createSystemTrustManager();
    } catch (KeyStoreException e) {
      // Construction fails with this unchecked exception when the superclass cannot set up its key
      // store.
      throw new RuntimeException("could not init trust manager", e);
    }
  }

  @Override
  public void validateServerCertificate(InetAddress host, X509Certificate[] chain, String authType) throws CertificateException {
    if (chain == null || chain.length == 0) {
      AuditLog.debug(LOG_TAG, "No Certificate chain from server, throwing Exception");
      throw new CertificateException("SSL pinning failure enforced: No server certificate");
    }
    AuditLog.debug(LOG_TAG, "checkServerTrusted: verifying host " + host);
    // With no pins loaded, system trust alone decides, and success is reported as a pinning reset.
    if (noPinsConfigured()) {
      AuditLog.info(LOG_TAG, "checkServerTrusted: Not pin found falling back to system trust manager.");
      // use default certificate validation until pins are configured
      validateWithSystemTrustManager(chain, authType);
      callback.onPinningReset();
    } else {
      // the chain has to be trusted by the system before the pins are checked
      validateWithSystemTrustManager(chain, authType);
      try {
        verifyCertificateChain(host, chain);
        callback.onPinningReset();
      } catch (CertificateException ce) {
        AuditLog.warn(LOG_TAG, "checkServerTrusted: Error validating certificate", ce);
        X509Certificate certInfo = chain[0];
        callback.onSSLPinningValidationFailure(hostName, certInfo);
        // The thread-local flag is set while ReachabilityChecker sends its probe messages. When
        // probing or when pinning is required, the failure is saved in preferences and the
        // connection is refused.
        boolean probing = CertPinningState.isInProbe();
        if (probing || statusStore.isRequired()) {
          CertPinningState certPinningState = new CertPinningState(context);
          certPinningState.setPinningFailed(true);
          callback.onSSLPinningRequestFailure(hostName, certInfo);
          throw new SSLPinningCertificateException(host.getHostName(), "No matching certificate pin for target host.", ce);
        } else {
          // pinning is not enforced, so fall back to the system trust manager
          validateWithSystemTrustManager(chain, authType);
        }
      }
    }
  }

  @Override
  public void checkClientTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {
    // Unchecked, so any client-certificate check through this manager fails.
    throw new UnsupportedOperationException("client certificate trust not implemented");
  }

  @Override
  public X509Certificate[] getAcceptedIssuers() {
    // While pins are configured, no issuers are advertised.
    return noPinsConfigured() ? systemTrustManager.getAcceptedIssuers() : new X509Certificate[0];
  }

}
