/*
 * Pins TLS server certificates to the public keys held in a PKCS12 store bundled in the app
 * assets. The constructor loads the key of every alias into pinnedKeys and only then initializes
 * the system trust manager. validateServerCertificate compares only the leaf certificate's key. On
 * a mismatch it decides strict mode, schedules reporting, and then either throws or falls back to
 * system validation. Reporting waits until a NetworkReachability check finds the console
 * reachable, runs on the task queue, and posts SSLPinningContext callbacks to the main looper.
 */
package com.lanrilor.certpinning;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.task.SuccessCallback;
import app.task.TaskQueueManager;

import com.lanrilor.util.AuditLog;
import com.lanrilor.util.IoUtils;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;

/**
 * Trust manager that pins the public keys of the bundled auto discovery store. On a mismatch it reports
 * the failure through the {@link SSLPinningContext} callbacks once the console is reachable.
 */

class AutoDiscoveryTrustManager extends PinningTrustManager {
    private static final String AUTO_DISCOVERY_TAG = "AutoDiscoveryTrustManager";
    private static final String logTag = "AutoDiscTrustMgr";
    private final String host;
    private final Context context;
    /**
     * Filled only while the constructor loads the store; matchesPinnedKey reads it afterwards.
     */
    private final List<PublicKey> pinnedKeys;
    private final CertFailureReporter trustStore;
    private final CertPinningState pinningPolicy;
    private final SSLPinningContext pinningContext;
    /**
     * Both this and reachability are created lazily by their synchronized getters, so concurrent
     * handshakes share a single instance of each.
     */
    private Handler mainHandler;
    private NetworkReachability reachability;
    private static final String reachabilityTag = "NetworkReachability";

    /**
     * This constructor fixes the asset store name and password; the package-private one lets them
     * vary.
     */
    public AutoDiscoveryTrustManager(Context context, String host) {
        this(context, host, "AutoDiscoveryTrust.p12", "KEYSTORE_PASSWORD");
    }

    AutoDiscoveryTrustManager(Context context, String host, String storeName, String storePassword) {
        super();
        this.host = host;
        this.context = context;
        // The cast throws ClassCastException if the context does not implement SSLPinningContext,
        // so construction fails before the store is loaded.
        pinningContext = (SSLPinningContext) this.context;
        pinningPolicy = new CertPinningState(pinningContext);
        trustStore = new CertFailureReporter(context);
        pinnedKeys = new LinkedList<>();
        loadAutoDiscoveryStore(storeName, storePassword);
    }

    /**
     * Starts or joins a reachability check and posts r to the task queue only for the two
     * reachable statuses. For CONNECTED_UNREACHABLE or UNREACHABLE the runnable is dropped and not
     * retried.
     */
    private void runWhenReachable(Runnable r, String debugTag) {
        SuccessCallback<NetworkReachability.Status> callback = new SuccessCallback<NetworkReachability.Status>() {
            @Override
            public void onSuccess(NetworkReachability.Status status) {
                switch (status) {
                    case REACHABLE_VIA_CARRIER_DATA_NETWORK:
                    case REACHABLE_VIA_LOCAL_AREA_NETWORK:
                        TaskQueueManager.getInstance().postTask(debugTag, r);
                        break;
                    default:
                        break;
                }
            }
        };

        getReachability()
                .checkReachability(reachabilityTag)
                .addSuccessCallback(callback);
    }

    /**
     * Records the host failure, then posts the validation-failure callback. Only in strict mode
     * does it also post the request-failure callback, and the shared main handler keeps these in
     * that order.
     */
    private void handlePinMismatch(boolean isStrictMode, String host, X509Certificate certificate) {
        trustStore.reportHostFailure(host);
        notifyValidationFailure(host, certificate);
        if (isStrictMode) {
            notifyRequestFailure(host, certificate);
        }

    }

    /**
     * Returns on the first pinned key that matches. With no pinned keys, such as from an empty
     * store, every certificate fails the pin.
     */
    private boolean matchesPinnedKey(X509Certificate certificate) {
        for (PublicKey key : pinnedKeys) {
            if (PublicKeyComparator.keysMatch(key, certificate.getPublicKey())) {
                return true;
            }
        }
        return false;
    }

    private synchronized Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }

        return mainHandler;
    }

    private synchronized NetworkReachability getReachability() {
        if (reachability == null) {
            reachability = new NetworkReachability(context);
        }

        return reachability;
    }

    private void notifyRequestFailure(String host, X509Certificate leaf) {
        // The callback runs on the main looper, not on the thread doing the TLS handshake.
        getMainHandler().post(() -> pinningContext.onSSLPinningRequestFailure(host, leaf));
    }

    private void notifyValidationFailure(String host, X509Certificate leaf) {
        getMainHandler().post(() -> pinningContext.onSSLPinningValidationFailure(host, leaf));
    }

    protected void loadAutoDiscoveryStore(String storeName, String storePassword) {
        InputStream keyStoreStream = null;
        try {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            keyStoreStream = context.getAssets().open(storeName);
            ks.load(keyStoreStream, storePassword.toCharArray());

            for (Enumeration<String> e = ks.aliases(); e.hasMoreElements(); ) {
                // Each alias contributes the public key of its certificate; the certificates
                // themselves are not kept.
                X509Certificate autoDiscoveryCert = (X509Certificate) ks.getCertificate(e.nextElement());
                pinnedKeys.add(autoDiscoveryCert.getPublicKey());
            }

            // set up the system trust manager after we've loaded the auto discovery keys
            super.initSystemTrustManager();
        } catch (KeyStoreException | CertificateException | NoSuchAlgorithmException | IOException e) {
            // A load failure ends construction with a RuntimeException, so no trust manager is
            // produced without its pins.
            throw new RuntimeException("could not load auto discovery trust store", e);
        } finally {
            IoUtils.closeQuietly((Closeable) keyStoreStream);
        }
    }

    @Override
    void validateServerCertificate(InetAddress inetAddress, X509Certificate[] chain, String authType) throws CertificateException {
        // A missing or empty chain is rejected whatever the strict mode setting.
        if (chain == null || chain.length == 0) {
            AuditLog.debug(logTag, "No Certificate chain from server, throwing Exception");
            throw new CertificateException("SSL pinning failure enforced: No server certificate");
        }

        // Validate the leaf cert of the server chain
        final X509Certificate x509Certificate = chain[0];

        // Compare the server public key with the pinned keys
        if (matchesPinnedKey(x509Certificate)) {
            AuditLog.debug(logTag, "checkServerTrusted: Server certificate pin match for " + inetAddress);
        } else {
            AuditLog.error(logTag, "checkServerTrusted: Server certificate pin did not match for " + inetAddress);
            // A probe in progress forces strict mode. The decision is captured here, so the
            // deferred report uses the value from handshake time.
            boolean isInProbe = CertPinningState.isInProbe();
            boolean isStrictMode = isInProbe || pinningPolicy.isStrictMode(context);
            // Reporting happens asynchronously; the throw or fallback below happens at once,
            // without waiting for it.
            runWhenReachable(() -> handlePinMismatch(isStrictMode, host, x509Certificate), AUTO_DISCOVERY_TAG);

            // For example, a strict mismatch throws an exception carrying the host. A non-strict
            // mismatch passes or fails according to system validation of the whole chain.
            if (isStrictMode) {
                throw new SSLPinningCertificateException(host, "auto discovery certificate is not trusted");
            } else {
                // not in strict mode: fall back to the system trust manager to provide expected
                // verification.
                validateWithSystemTrustManager(chain, authType);
            }
        }
    }

    /**
     * Returns without checking, so any client chain passes.
     */
    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // Client certificates are not checked.
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        // The empty array advertises no acceptable issuers.
        return new X509Certificate[0];
    }

}
