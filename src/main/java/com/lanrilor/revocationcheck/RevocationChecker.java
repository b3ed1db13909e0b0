package com.lanrilor.revocationcheck;

import java.security.cert.X509Certificate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A pluggable revocation check that is configured once through init and then checks chains.
 */
public interface RevocationChecker {

    /**
     * 'Initialize' to pass any setup parameter
     *
     * @param config {@link RevocationCheckConfig}
     */
    void init(@NotNull RevocationCheckConfig config);


    /**
     * Handles check logic
     *
     * @param chain            List of certificates
     * @param previousResponse Response of a previous check
     * @return {@link RevocationCheckResponse}
     */
    @NotNull
    RevocationCheckResponse check(@NotNull X509Certificate[] chain,
                                  @Nullable RevocationCheckResponse previousResponse)
            throws CheckerInitializationException, EmptyCertificateChainException;

    /**
     * Static helper that fills in default arguments for check.
     */
    final class DefaultImpls {
        public static RevocationCheckResponse check(
                RevocationChecker checker, X509Certificate[] chain, RevocationCheckResponse previousResponse, int bitField,
                Object obj) throws CheckerInitializationException, EmptyCertificateChainException {
            // A non-null trailing object is always rejected, so callers must pass null.
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: check");
            }
            // Bit 2 set means the caller left previousResponse out, so it falls back to null even
            // if one was passed.
            if ((bitField & 2) != 0) {
                previousResponse = null;
            }
            return checker.check(chain, previousResponse);
        }
    }

}
