package com.lanrilor.certpinning;

import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;

import com.lanrilor.certpinning.repository.PinningStore;
import com.lanrilor.storage.certificatepinning.CertificateRecord;
import com.lanrilor.storage.certificatepinning.HostRecord;

import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.security.KeyStore;
import java.security.cert.X509Certificate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowRestrictionsManager;

/**
 * S10 on the manifest's Application (the SDK's SSLPinningContext): the trust manager the SDK makes
 * for pinned hosts, with another key pinned for the host, falls back to system trust unless the
 * app's meta-data makes pinning strict, when it refuses the loopback stand-in's certificate; with
 * the certificate's own key pinned it accepts it.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class PinningTrustManagerTest {

    /** The pin of a key as the pinning store holds it. */
    public static String pin(byte[] key) {
        String id = new BigInteger(1, key).toString(16).toUpperCase();
        return id.substring(id.length() - 64);
    }

    /** Leaves the given pin as the only one for localhost. */
    public static void pinOnly(PinningStore store, String pin) {
        store.clear();
        store.insertCertificate(new CertificateRecord(store.insertKey(new HostRecord("localhost")), pin, null));
    }

    /** The loopback stand-ins' TLS certificate. */
    public static X509Certificate stubCertificate() throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("target/stubs-tls.p12")) {
            keys.load(in, "changeit".toCharArray());
        }
        return (X509Certificate) keys.getCertificate("stubs");
    }

    private static PinningTrustManager2 trustManager() {
        return (PinningTrustManager2) AwTrustManagerFactory.createTrustManager(TrustType.PINNED_HOST_KEYS, "localhost");
    }

    @Test
    public void otherKeyRefusedWhenStrictPinnedKeyAccepted() throws Exception {
        new ShadowRestrictionsManager().setApplicationRestrictions(new Bundle()); // no managed configuration
        Application app = RuntimeEnvironment.getApplication();
        X509Certificate[] chain = {stubCertificate()};
        InetAddress localhost = InetAddress.getByName("localhost");
        PinningStore store = ((SSLPinningContext) app).getRepository();

        // another pinned key: reported, then system trust decides, while pinning is not strict
        pinOnly(store, "0123456789ABCDEF0123456789ABCDEF");
        trustManager().validateServerCertificate(localhost, chain, "RSA");

        Bundle metaData = new Bundle();
        metaData.putBoolean("com.lanrilor.certpinning.strict", true);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
        assertThrows(SSLPinningCertificateException.class,
                () -> trustManager().validateServerCertificate(localhost, chain, "RSA"));
        pinOnly(store, pin(chain[0].getPublicKey().getEncoded()));
        trustManager().validateServerCertificate(localhost, chain, "RSA");
    }
}
