package com.lanrilor.crypto.openssl;

/**
 * The native crypto library could not be loaded or initialised.
 */
public class OpenSSLLoadException extends Exception {

    private final LibLoadState state;

    public OpenSSLLoadException(LibLoadState state, Throwable cause) {
        super(String.valueOf(state), cause);
        this.state = state;
    }
}
