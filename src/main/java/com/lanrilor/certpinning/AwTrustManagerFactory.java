package com.lanrilor.certpinning;

import com.lanrilor.sdk.context.SDKContextManager;

import javax.net.ssl.TrustManager;

final class AwTrustManagerFactory {

    private final static String logTag = "AWSSLTrustManagerFactory";

    private AwTrustManagerFactory() {
    }

    /**
     * Creates a trust manager for SSL Certificate pinning
     *
     * @param hostName The server host name.
     * @param trustType trust type.
     * @return The X509 trust manager.
     */
    static TrustManager createTrustManager(TrustType trustType, String hostName) {
        TrustManager trustManager = null;
        // A trust type without a case here returns null.
        switch (trustType) {
            case TRUST_WITH_AW_ROOT:
                trustManager = TrustServiceHelper.createTrustServiceManager();
                break;
            case PINNED_HOST_KEYS:
                trustManager = new PinningTrustManager2(hostName);
                break;
            case AUTO_DISCOVERY:
                // Uses the global SDK context's Context, which AutoDiscoveryTrustManager casts to
                // SSLPinningContext.
                trustManager = new AutoDiscoveryTrustManager(SDKContextManager.getInstance().getContext(), hostName);
                break;
            default:
                break;
        }

        return trustManager;
    }
}
