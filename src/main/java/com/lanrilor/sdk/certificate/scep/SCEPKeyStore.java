package com.lanrilor.sdk.certificate.scep;

import java.security.KeyStore;

/** The key store an enrollment produced and the password that protects it. */
public final class SCEPKeyStore {

    private final KeyStore keyStore;
    private final char[] password;

    public SCEPKeyStore(KeyStore keyStore, char[] password) {
        this.keyStore = keyStore;
        this.password = password;
    }

    public KeyStore getKeyStore() {
        return keyStore;
    }

    public char[] getPassword() {
        return password;
    }
}
