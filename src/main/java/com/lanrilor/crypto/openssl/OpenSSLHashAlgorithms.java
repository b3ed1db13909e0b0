package com.lanrilor.crypto.openssl;

/**
 * Digest algorithms the native wrapper hashes files with, by their OpenSSL digest names.
 */
public enum OpenSSLHashAlgorithms {
    FIPS_SHA_256("SHA256"), UNKNOWN_ALGORITHM("");

    private final String nativeName;

    OpenSSLHashAlgorithms(String nativeName) {
        this.nativeName = nativeName;
    }

    public static String toNativeValue(OpenSSLHashAlgorithms algorithm) {
        return algorithm.nativeName;
    }
}
