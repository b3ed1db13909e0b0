package android.webkit;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;

/**
 * The client-certificate request of the WebView of Android 4.x (a hidden framework class, which
 * android-all lacks): answered with a key and chain, or cancelled.
 */
public abstract class ClientCertRequestHandler {

    public abstract void proceed(PrivateKey privateKey, X509Certificate[] chain);

    public abstract void cancel();
}
