/*
 * Keeps key material in a keystore loaded empty at construction, while sdkCertificateStore keeps
 * metadata that maps each identifier to triples whose second and optional third parts form the
 * keystore alias. Reads take the read side of a shared ReentrantReadWriteLock and writes take the
 * write side, so metadata and keystore are seen changing together. setEntry and removeEntry notify
 * registered listeners on the main dispatcher after releasing the lock. Storing a certificate
 * response and exporting a PKCS12 store are handed to a CertificateDataStore resolved through
 * Koin.
 */
package com.lanrilor.storage

import com.lanrilor.app.RuntimeMarker
import com.lanrilor.util.AuditLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.PrivateKey
import java.security.cert.CertificateException
import java.security.cert.CertificateExpiredException
import java.security.cert.CertificateNotYetValidException
import java.security.cert.X509Certificate
import java.util.Collections
import java.util.HashSet
import java.util.concurrent.locks.ReadWriteLock
import java.util.concurrent.locks.ReentrantReadWriteLock

@RuntimeMarker
class DefaultSDKKeyStore(val sdkCertificateStore: SDKCertificateStore) : SDKKeyStore {
    private val TAG = DefaultSDKKeyStore::class.java.simpleName
    private val keyStore: KeyStore = KeyStore.getInstance("AWKeyStore")

    /**
     * Guards both keyStore and sdkCertificateStore; because the lock is reentrant, a thread
     * holding the write side may also take the read side, which clear depends on.
     */
    private val lock: ReadWriteLock = ReentrantReadWriteLock()

    /**
     * KeyStore methods throw KeyStoreException until load has been called, so the store is loaded
     * here with no stream and no password.
     */
    init {
        keyStore.load(null, null)
    }

    /**
     * The alias is second and third joined by a hyphen, or second alone when third is null; for
     * example (7, "wifi", "key1") gives "wifi-key1" and (7, "root", null) gives "root".
     */
    private fun buildKeyStoreAlias(entryAliasInfo: Triple<Int, String, String?>): String = entryAliasInfo.third?.let { "${entryAliasInfo.second}-${it}" } ?: entryAliasInfo.second

    override fun getKeyStoreByUsage(usage: SDKKeyStore.CertificateUsage): KeyStore? {
        try {
            lock.readLock().lock()
            sdkCertificateStore.getCertDetailsOnUsage(usage)?.let {
                // Copies each matching entry into a fresh in-memory PKCS12 store under the same
                // alias, with no protection parameter, so callers get a standalone keystore; any
                // exception is logged and yields null, as does a usage with no recorded details.
                val keyStore = KeyStore.getInstance("PKCS12")
                keyStore.load(null)
                it.forEach { certAliasInfo ->
                    val keyStoreAlias = buildKeyStoreAlias(certAliasInfo)
                    keyStore.setEntry(keyStoreAlias, this.keyStore.getEntry(keyStoreAlias, null), null)
                }
                return keyStore
            }
        } catch (e: Exception) {
            AuditLog.warn(TAG, "Unable to retrieve certificates with key usage $usage", e)
        }finally {
            lock.readLock().unlock()
        }
        return null
    }

    override fun getCACertificates(): List<X509Certificate>? {
        try {
            lock.readLock().lock()
            // Returns null rather than an empty list when no CA details exist; only
            // KeyStoreException is caught here.
            val caCertificates = sdkCertificateStore.getCertDetailsOnUsage(SDKKeyStore.CertificateUsage.CA_CERTIFICATE) ?: return null
            val result: MutableList<X509Certificate> = ArrayList()
            caCertificates.forEach { caCertAliasInfo ->
                val keyStoreAlias = buildKeyStoreAlias(caCertAliasInfo)
                result.add(keyStore.getCertificate(keyStoreAlias) as X509Certificate)
            }
            return result
        } catch (e: KeyStoreException) {
            AuditLog.warn(TAG, "Unable to retrieve CA certificates from keyStore", e)
        }finally {
            lock.readLock().unlock()
        }
        return null
    }

    override fun getEntries(identifier: String): List<SDKKeyStore.Entry>? {
        try {
            lock.readLock().lock()
            return sdkCertificateStore.getEntryInfo(identifier)?.let { certAliasInfoList ->
                val listOfEntries: MutableList<SDKKeyStore.Entry> = ArrayList()
                certAliasInfoList.forEach {
                    // Same alias rule as buildKeyStoreAlias.
                    val keyStoreAlias = it.third?.let { alias -> "${it.second}-${alias}" } ?: it.second
                    // A null key means the alias holds only a certificate; otherwise the entry is
                    // rebuilt together with its full certificate chain.
                    val key = keyStore.getKey(keyStoreAlias, null)
                    if (key == null) {
                        // CertificateEntry
                        listOfEntries.add(SDKKeyStore.Entry.CertificateEntry(keyStoreAlias, keyStore.getCertificate(keyStoreAlias) as X509Certificate))
                    } else {
                        // PrivateKeyEntry
                        listOfEntries.add(SDKKeyStore.Entry.PrivateKeyEntry(keyStoreAlias, key as PrivateKey, keyStore.getCertificateChain(keyStoreAlias)))
                    }
                }
                listOfEntries
            }
        } catch (e: Exception) {
            AuditLog.warn(TAG, "Unable to retrieve entries with Identifier $identifier", e)
        }finally {
            lock.readLock().unlock()
        }
        return null
    }

    /**
     * Synchronized because add and remove run without the keystore lock while fireKeyStoreChanged
     * reads the set from a coroutine.
     */
    private val listeners: MutableSet<SDKKeyStore.Listener> = Collections.synchronizedSet(HashSet())
    override fun addListener(listener: SDKKeyStore.Listener) {
        listeners.add(listener)
    }

    /**
     * throws a KeyStoreException while operating on keyStore object (based on the Type of Entry - PrivateKeyEntry/CertificateEntry)
     */
    override fun setEntry(identifier: String, entry: SDKKeyStore.Entry) {
        try {
            lock.writeLock().lock()
            when(entry) {
                is SDKKeyStore.Entry.PrivateKeyEntry -> {
                    // Private-key aliases always join identifier and entry alias, whereas
                    // certificate aliases fall back to the bare identifier when the alias is null,
                    // matching buildKeyStoreAlias.
                    val keyStoreAlias = "${identifier}-${entry.alias}"
                    keyStore.setKeyEntry(keyStoreAlias, entry.privateKey, null, entry.certificateChain)
                    // Metadata is written only after the keystore accepts the entry; usage is
                    // classified from the first certificate of the chain.
                    sdkCertificateStore.addCertificateInfo(identifier, entry.alias)
                    sdkCertificateStore.addCertificateUsageInfo(identifier, entry.alias, entry.certificateChain[0])
                }
                is SDKKeyStore.Entry.CertificateEntry -> {
                    val keyStoreAlias = if(entry.alias != null )"${identifier}-${entry.alias}" else identifier
                    keyStore.setCertificateEntry(keyStoreAlias, entry.certificate)
                    sdkCertificateStore.addCertificateInfo(identifier, entry.alias)
                    sdkCertificateStore.addCertificateUsageInfo(identifier, entry.alias, entry.certificate)
                }
            }
        } catch (e: KeyStoreException) {
            AuditLog.warn(TAG, "Unable to store key-entry with Identifier $identifier", e)
            // Rethrown after logging, so listeners are notified only when the write succeeded.
            throw e
        }
        finally {
            lock.writeLock().unlock()
        }
        fireKeyStoreChanged(identifier)
        AuditLog.debug(TAG, "Successfully saved entry with Identifier $identifier to SDK KeyStore")
    }

    @Throws(CertificateException::class, KeyStoreException::class, JSONException::class, NoSuchAlgorithmException::class, IOException::class)
    override fun storeCertificate(identifier: String, certificateResponse: JSONObject) {
        // Resolved from Koin on every call rather than held in a field; the work is fully
        // delegated and takes none of this class's lock.
        val complianceLogger = org.koin.java.KoinJavaComponent.get<CertificateDataStore>(CertificateDataStore::class.java)
        complianceLogger.storeCertificate(identifier, certificateResponse)

    }

    override fun getAllIdentifiers(): Set<String> {
        try {
            lock.readLock().lock()
            return sdkCertificateStore.getAllIdentifiers()
        }finally {
            lock.readLock().unlock()
        }
    }

    override fun removeListener(listener: SDKKeyStore.Listener) {
        listeners.remove(listener)
    }

    /**
     * True only when every entry's certificate, or the first chain certificate for key entries, is
     * inside its validity period right now; an identifier without entries gives false.
     */
    override fun isCertificateValid(identifier: String): Boolean {
        getEntries(identifier)?.let {
            try {
                for (entry in it) {
                    when (entry) {
                        is SDKKeyStore.Entry.PrivateKeyEntry -> {
                            (entry.certificateChain[0] as X509Certificate).checkValidity()
                        }
                        is SDKKeyStore.Entry.CertificateEntry -> {
                            entry.certificate.checkValidity()
                        }
                        else -> {
                        }
                    }
                }
                return true
            } catch (e: CertificateExpiredException) {
                return false
            } catch (e: CertificateNotYetValidException) {
                return false
            }
        }
        return false
    }

    override fun removeCertificate(identifier: String) {
        removeEntry(identifier)
    }

    override fun clear() {
        try {
            AuditLog.debug(TAG, "Clearing SDK KeyStore")
            // The write lock is held across the whole loop; removeEntry re-enters it and
            // getAllIdentifiers takes the read side, which the owning thread is allowed to do, so
            // no other thread sees a half-cleared store.
            lock.writeLock().lock()
            getAllIdentifiers().forEach { removeEntry(it)}
        } finally {
            lock.writeLock().unlock()
        }
    }

    override fun hasCertificate(identifier: String): Boolean = isKeyStoreEntry(identifier)


    override fun hasEntry(identifier: String): Boolean = try {
        lock.readLock().lock()
        // More than one triple counts as an entry whatever the aliases are.
        sdkCertificateStore.getEntryInfo(identifier)?.let { list ->
            if (list.size > 1) {
                true
            }
            // Null of alias for single entry signifies it's a certificate, not key-entry
            else{
                list[0].third != null
            }
        } ?: false
    }finally {
        lock.readLock().unlock()
    }

    override fun getPKCS12(identifier: String): KeyStore? {
        val complianceLogger =
            org.koin.java.KoinJavaComponent.get<CertificateDataStore>(CertificateDataStore::class.java)
        return complianceLogger.getKeyStore(identifier)
    }

    /**
     * Only the first entry is examined; for a key entry the first certificate of its chain is
     * returned.
     */
    override fun getCertificate(identifier: String): X509Certificate? = getEntries(identifier)?.let {
        if (it.isEmpty()) {
            null
        } else {
            when (it[0]) {
                is SDKKeyStore.Entry.PrivateKeyEntry -> (it[0] as SDKKeyStore.Entry.PrivateKeyEntry).certificateChain[0] as X509Certificate
                is SDKKeyStore.Entry.CertificateEntry -> (it[0] as SDKKeyStore.Entry.CertificateEntry).certificate
            }
        }
    }

    override fun removeEntry(identifier: String): Boolean {
        var result : Boolean = false
        try {
            lock.writeLock().lock()
            // Each recorded triple is deleted from the keystore and then from metadata by its
            // first field, so result holds the outcome of the last deleteCertificate call; with no
            // metadata the method returns false without notifying listeners.
            sdkCertificateStore.getEntryInfo(identifier)?.let {
                for (certAliasInfo in it) {
                    val keyStoreAlias = buildKeyStoreAlias(certAliasInfo)
                    keyStore.deleteEntry(keyStoreAlias)
                    result = sdkCertificateStore.deleteCertificate(certAliasInfo.first)
                    AuditLog.debug(TAG, "remove entry with Identifier $identifier from SDK KeyStore ${result}")
                }
            } ?: return false
        } catch (e: KeyStoreException) {
            AuditLog.warn(TAG, "Unable to remove certificates from keyStore with Identifier $identifier", e)
        }finally {
            lock.writeLock().unlock()
        }
        // Also reached after a logged KeyStoreException, so listeners are notified even when
        // deletion stopped partway.
        fireKeyStoreChanged(identifier)
        return result
    }

    override fun isKeyStoreEntry(identifier: String): Boolean {
        // Unlike hasEntry, this takes no lock and treats any recorded metadata, even a lone
        // certificate, as present.
        return sdkCertificateStore.getEntryInfo(identifier)?.let {
            true
        }?: false
    }


    private fun fireKeyStoreChanged(identifier: String) {
        // Listeners run later on the main dispatcher, not on the caller's thread; the set is
        // copied under its own monitor so a concurrent add or remove cannot disturb the iteration.
        CoroutineScope(Dispatchers.Main).launch {
            synchronized(listeners) { listeners.toList() }.forEach {
                it.onAliasChanged(identifier)
            }
        }
    }
}
