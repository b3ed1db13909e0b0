package com.lanrilor.certpinning;

import androidx.annotation.Keep;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanrilor.certpinning.repository.PinningStore;
import com.lanrilor.net.HttpRequestUrl;

import java.security.cert.X509Certificate;

/**
 * A generic interface for the consuming of our SSLPinning functionality.
 *
 */
@Keep
public interface SSLPinningContext {
    /**
     * AutoDiscoveryTrustManager casts its Context to this interface, so the Context it receives
     * must implement it.
     */
    @NonNull
    PinningStore getRepository();

    /**
     * Invoked on the main thread when a request is refused because the server certificate
     * failed pinning validation.
     *
     * @param hostname            String representing a host.
     * @param leafX509Certificate X509Certificate leaf certificate of the server chain.
     */
    @MainThread
    void onSSLPinningRequestFailure(@NonNull String hostname, @Nullable X509Certificate leafX509Certificate);

    /**
     * Invoked on the main thread when the server certificate does not match the public keys
     * pinned for the host.
     *
     * @param hostname            String representing a host.
     * @param leafX509Certificate X509Certificate invalid certificate that failed validation.
     */
    @MainThread
    void onSSLPinningValidationFailure(@NonNull String hostname, @Nullable X509Certificate leafX509Certificate);

    @NonNull
    byte[] getAppHmac();

    /**
     * May return null; callers must handle the absence of a device service URI.
     */
    @Nullable
    HttpRequestUrl getDeviceServiceUri();
}
