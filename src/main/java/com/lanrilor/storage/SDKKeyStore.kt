package com.lanrilor.storage

import org.json.JSONException
import org.json.JSONObject
import java.io.IOException
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.PrivateKey
import java.security.cert.Certificate
import java.security.cert.CertificateException
import java.security.cert.X509Certificate

/**
 * SDK KeyStore interface enables application to store & retrieve the SSL assets from third party key store implementation.
 */
interface SDKKeyStore {

    /**
     * Get all the X509 CA certificates
     * @return The list of CA certificates
     */
    fun getCACertificates(): List<X509Certificate>?

    /**
     * Get the list of KeyStore.Entry corresponding to the given identifier
     * @param identifier A String type identifier to map KeyStore.Entry
     * @return List of KeyStore.Entry corresponding to the given identifier
     */
    fun getEntries(identifier: String): List<Entry>?

    /**
     * Get list of identifiers present in the store
     * @return Identifiers present in the store
     */
    fun getAllIdentifiers(): Set<String>

    /**
     * Method to set the entry to store based on specified identifier
     * @param identifier Identifier to uniquely identify Entry in Certificate store
     * @param entry Entry to store
     */
    fun setEntry(identifier: String, entry: Entry)

    /**
     * Add a listener to get notified about Entry updates
     * @param listener to notify entry updates
     */
    fun addListener(listener: Listener)

    /**
     * Remove listener for updates about store entries
     * @param listener to remove
     */
    fun removeListener(listener: Listener)

    /**
     * Method to get the keystore from the keystore identified by its certificate usage
     *
     * @param type the usage of the intended certificate store
     * @return the keystore based on usage. This is used for SSL handshakes
     */
    fun getKeyStoreByUsage(type: CertificateUsage): KeyStore?

    /**
     * @return true if an Entry corresponding the identifier exists in Certificate store or else false
     */
    fun hasEntry(identifier: String): Boolean

    /**
     * Method to validate if certificate stored against certificate alias is valid and not expired
     *
     * @param identifier unique alias for a set of certificates(leaf certificate + intermediates)
     * @return true if keystore entry exists and cert is valid. If entry doesnot exist or expired will return false
     */
    fun isCertificateValid(identifier: String) : Boolean

    /**
     * Enum to specify different types of certificates to use with application TLS handshakes
     */
    enum class CertificateUsage(val certificateUsage: Int) {
        CA_CERTIFICATE(1),
        AUTHENTICATION_CERTIFICATE(2),
        SIGNING_CERTIFICATE(3),
        ENCRYPTION_CERTIFICATE(4)
    }

    /**
     * Unit to add to Certificate store
     * @param alias Alias to uniquely identify Entry in Certificate store
     */
    sealed class Entry(val alias: String?) {
        /**
         * Unit to add leaf certificates to Certificate store
         * @param alias Alias to uniquely identify Entry in Certificate store
         * @param certificate Leaf certificate to store
         */
        class CertificateEntry(alias: String? = null, val certificate: X509Certificate):Entry(alias)

        /**
         * Unit to add private key and certificate chain to Certificate store
         * @param alias Alias to uniquely identify Entry in Certificate store
         * @param privateKey Private key to store
         * @param certificateChain Certificate chain to store
         */
        class PrivateKeyEntry(alias: String, val privateKey: PrivateKey, val certificateChain: Array<Certificate>):Entry(alias)
    }

    /**
     * Listener interface to notify the changes made in key store to consumer
     */
    interface Listener {
        /**
         * Implement this method to get notified about alias level changes
         * @param alias to notify changed entries
         */
        fun onAliasChanged(alias:String)
    }

    /**
     *Method to get leaf certificates from the keychain based on the client cert identifier.
     */
    @Deprecated("Replaced by [getLeafCertificates]")
    fun getCertificate(identifier: String): X509Certificate?

    /**
     *Method to store the certificate coming from response in keychain.
     */
    @Deprecated("Replaced by [SDKKeyStoreUtils().parseCertificateResponseAndStore()]")
    @Throws(
        CertificateException::class,
        KeyStoreException::class,
        JSONException::class,
        NoSuchAlgorithmException::class,
        IOException::class
    )
    fun storeCertificate(identifier: String, certificateResponse: JSONObject)

    /**
     * Method to get the keychain PKCS12 keystore from the keychain identified by its identifier.
     */
    @Deprecated("Replaced by [SDKKeyStoreUtils().getPKCS12()]")
    @Throws(CertificateException::class, KeyStoreException::class)
    fun getPKCS12(identifier: String): KeyStore?

    /**
     *Method to clear all certs and keys in the keychain.
     */
    fun clear()

    /**
     *Method to check if a keystoreEntry exists in the keychain or not.
     */
    @Deprecated("Replaced by [hasEntry]")
    fun hasCertificate(identifier: String): Boolean

    /**
     * Method to identify if the entry is a keystoreEntry
     */
    fun isKeyStoreEntry(identifier: String) : Boolean

    /**
     * Method to remove the entry identified by the given identifier from the store
     */
    fun removeEntry(identifier: String) : Boolean

    /**
     * Method to remove a certificate from the client certificate keychain.
     */
    @Deprecated("Replaced by [removeEntry]")
    fun removeCertificate(identifier: String)
}
