package com.lanrilor.revocationcheck;

/**
 * Thrown by a {@link RevocationChecker} asked to check before it was given its configuration.
 */
public class CheckerInitializationException extends IllegalStateException {
    public CheckerInitializationException() {
        super("revocation checker used before init");
    }
}
