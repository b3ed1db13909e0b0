package com.lanrilor.revocationcheck;

import org.jetbrains.annotations.NotNull;

/**
 * Receives the revocation outcome for one certificate together with its chain role.
 */
public interface CheckCallback {

    /**
     * Callback to return the certificate revocation status
     *
     * @param role        Certificate role based on chain position
     * @param certificate certificate status
     */
    void onResult(@CertificateRole.Role int role, @NotNull RevocationCheckResponse certificate);
}
