package com.lanrilor.certpinning;

import androidx.annotation.Keep;

import com.lanrilor.sdk.context.SDKContext;

import javax.net.ssl.TrustManager;

/**
 * Simple way to create the trust manager for a host and trust type.
 */
@Keep
public class SSLPinningTrustManagerFactory {

    /**
     *
     * @param sdkContext  SDK Context.
     * @param hostName The server host name.
     * @param trustType trust type.
     * @return The X509 trust manager.
     */
    public static TrustManager getPinningTrustManager(SDKContext sdkContext, String hostName, TrustType trustType) {
        // Throws ClassCastException unless the context's pinning manager is a PinningManager.
        return ((PinningManager) sdkContext.getPinningManager()).createTrustManager(hostName, trustType);
    }
}
