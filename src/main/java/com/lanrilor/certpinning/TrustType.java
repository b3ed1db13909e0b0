package com.lanrilor.certpinning;

/**
 * How a message's server certificate is trusted: the platform's trust store, the trust service's
 * root, the pinned keys of the host, or the bundled auto discovery keys.
 */
public enum TrustType {
    DEFAULT,
    TRUST_WITH_AW_ROOT,
    PINNED_HOST_KEYS,
    AUTO_DISCOVERY
}
