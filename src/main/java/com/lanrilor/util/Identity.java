package com.lanrilor.util;

/**
 * The device's secure-channel identity: its signed certificate and private key files.
 */
public class Identity {
    public final String certificatePath;
    public final String privateKeyPath;

    public Identity(String certificatePath, String privateKeyPath) {
        this.certificatePath = certificatePath;
        this.privateKeyPath = privateKeyPath;
    }
}
