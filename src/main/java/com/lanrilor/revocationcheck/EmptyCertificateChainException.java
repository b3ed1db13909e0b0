package com.lanrilor.revocationcheck;

/**
 * Thrown by a {@link RevocationChecker} given a chain without certificates.
 */
public class EmptyCertificateChainException extends IllegalArgumentException {
    public EmptyCertificateChainException() {
        super("certificate chain is empty");
    }
}
