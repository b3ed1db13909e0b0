package com.lanrilor.certpinning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.app.Application;

import com.lanrilor.app.KoinModule;
import com.lanrilor.certpinning.repository.DbPinStore;
import com.lanrilor.certpinning.repository.PinningStore;
import com.lanrilor.net.HttpRequestUrl;
import com.lanrilor.sdk.context.SDKContextManager;
import com.lanrilor.storage.certificatepinning.CertificateRecord;
import com.lanrilor.storage.certificatepinning.HostRecord;

import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

/**
 * S10 (parked until AuditLog, SDKContextManager, UnSecureDB and KoinModule compile): the pinning
 * trust manager accepts the loopback stand-in's certificate when its key is pinned for the host,
 * and refuses it, reporting the failure and marking pinning failed, when another key is pinned.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class PinningTrustManagerTest {

    private final List<String> failures = new ArrayList<>();

    private PinningTrustManager2 trustManager(Application app, PinningStore store) {
        SSLPinningContext context = new SSLPinningContext() {
            @Override public PinningStore getRepository() { return store; }
            @Override public void onSSLPinningRequestFailure(String host, X509Certificate leaf) { }
            @Override public void onSSLPinningValidationFailure(String host, X509Certificate leaf) { }
            @Override public byte[] getAppHmac() { return new byte[0]; }
            @Override public HttpRequestUrl getDeviceServiceUri() { return null; }
        };
        PinningManager status = new PinningManager(context, app) {
            @Override public boolean isRequired() { return true; }
        };
        PinningCallback callback = new PinningCallback() {
            @Override public void onSSLPinningValidationFailure(String host, X509Certificate cert) { failures.add(host); }
            @Override public void onSSLPinningRequestFailure(String host, X509Certificate cert) { }
            @Override public void onPinningReset() { }
        };
        return new PinningTrustManager2("localhost", context, status, callback);
    }

    private static String pin(byte[] key) {
        String id = new BigInteger(1, key).toString(16).toUpperCase();
        return id.substring(id.length() - 64);
    }

    @Test
    public void pinnedKeyAcceptedOtherKeyRefused() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SDKContextManager.getInstance().init(app);
        KoinModule.INSTANCE.load(app);
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("target/stubs-tls.p12")) {
            keys.load(in, "changeit".toCharArray());
        }
        X509Certificate[] chain = {(X509Certificate) keys.getCertificate("stubs")};
        InetAddress localhost = InetAddress.getByName("localhost");
        PinningStore store = KoinJavaComponent.get(DbPinStore.class);

        long host = store.insertKey(new HostRecord("localhost"));
        store.insertCertificate(new CertificateRecord(host, pin(chain[0].getPublicKey().getEncoded()), null));
        trustManager(app, store).validateServerCertificate(localhost, chain, "RSA");

        store.clear();
        host = store.insertKey(new HostRecord("localhost"));
        store.insertCertificate(new CertificateRecord(host, "0123456789ABCDEF0123456789ABCDEF", null));
        assertThrows(SSLPinningCertificateException.class,
                () -> trustManager(app, store).validateServerCertificate(localhost, chain, "RSA"));
        assertEquals(1, failures.size());
        assertEquals(true, SDKContextManager.getInstance().getPinningStatus().isFailed());
    }
}
