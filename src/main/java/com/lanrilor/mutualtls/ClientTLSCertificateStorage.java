package com.lanrilor.mutualtls;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;

/**
 * Storage responsible for managing the certificate and private key
 * used in mutual SSL/TLS connections.
 */
public interface ClientTLSCertificateStorage {

    /**
     * Useful for getting certificate related information.
     * @return KeyStore to which one can pass to {@link javax.net.ssl.KeyManagerFactory#init(KeyStore, char[])}
     */
    @NotNull
    KeyStore getKeyStore();

    /**
     * Store the certificate with a given alias.
     *
     * @param alias the alias to match the certificate
     * @param privateKey The private key for the given certificate
     * @param certChain certificate chain to store in the keystore
     * @param renewalPolicy the renewal policy of this certificate specifying how often this certificate must be rotated
     */
    void storeCertificate(@NotNull String alias, @NotNull PrivateKey privateKey, @NotNull Certificate[] certChain,
                          @Nullable CertificateRenewalPolicy renewalPolicy) throws ClientTLSCertificateStorageException;

    /**
     * Remove a certificate & private key for a given alias.
     *
     * @param alias the alias to match the certificate
     */
    void removeCertificate(@NotNull String alias) throws ClientTLSCertificateStorageException;

    /**
     * @param host the host to which connection is made via https
     * @return The alias ,for which the client cert & key are stored, to which the given host is associated
     */
    @Nullable
    String getCertificateAlias(@NotNull String host);

    /**
     * Clear all client certificates & private keys from storage.
     */
    void clear() throws ClientTLSCertificateStorageException;

    /**
     * Stores the renewal policy of the certificate chain associated to the alias.
     *
     * @param alias clientAlias to associate the policy with
     * @param renewalPolicy the renewal policy
     */
    void setRenewalPolicy(@NotNull String alias, @NotNull CertificateRenewalPolicy renewalPolicy) throws ClientTLSCertificateStorageException;

    /**
     * @return the renewal policy of the certificate chain for the specified alias or null if not found
     */
    @Nullable
    CertificateRenewalPolicy getRenewalPolicy(@NotNull String alias);
}
